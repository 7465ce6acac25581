/**
 * Moves a group of pieces on a GameMap as one shape. The walker keeps a position and a rotation
 * step 0..3, and each piece is placed relative to that position. Turning tries up to five offset
 * pairs from one of two static tables, chosen by selectTable from getDirection, and takes the
 * first pair that canMoveTo allows. updateShapes writes the pieces into the map, and next and prev
 * link walkers inside EntityList.
 */
public abstract class PathWalker
{

	public int[] offsets;
	public static int[] forwardDeltas;
	public boolean moving;
	public boolean finished;
	public GameMap map;
	public PathWalker next;
	public PathWalker prev;
	public EntityManager shapes;
	public byte direction;
	public int step;
	public static int[] backwardDeltas;
	public int posX;
	public int posY;

	public PathWalker(GameMap map, int pieceCount)
	{
		this.map = map;
		this.posX = -1;
		this.posY = -1;
		this.step = 0;
		this.direction = -1;
		this.createShapes(pieceCount);
		// The head is dereferenced here, so pieceCount must be at least 1.
		shapes.getHead().baseY = 0;
		shapes.getHead().baseX = 0;
	}

	/**
	 * Must run before turn or tryStep, since offsets stays null until it does. getDirection
	 * returns -1 in this class, so only a subclass returning 0 gets the backward table.
	 */
	public final void selectTable()
	{
		int[] table;
		if (this.getDirection() == 0)
		{
			table = backwardDeltas;
		} else
		{
			table = forwardDeltas;
		}
		offsets = table;
	}

	public final void createShapes(int pieceCount)
	{
		this.shapes = new EntityManager();

		int remaining = pieceCount - 1;

		// Counts down from pieceCount - 1 to 0, so exactly pieceCount entries are created; zero or
		// less creates none.
		while (remaining >= 0)
		{
			this.shapes.createEntry(this.map, this);

			--remaining;
		}

	}

	public final void releaseShapes()
	{
		this.shapes.reset();

		this.shapes = null;
	}

	public byte getDirection()
	{
		return -1;
	}

	public abstract boolean canMoveTo(int dx, int dy, int rotation);

	/**
	 * Returns true only if every piece accepts the move, and false for a shape with no pieces.
	 */
	public final boolean collidesAt(int dx, int dy)
	{
		Piece piece = this.shapes.getHead();
		if (piece != null)
		{
			while (piece != null)
			{
				if (!piece.canMove(dx, dy))
				{
					return false;
				}

				piece = piece.nextPiece;
			}

			return true;
		} else
		{
			return false;
		}
	}

	public final Piece getShapes()
	{
		return this.shapes.getHead();
	}

	public final void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
		for (Piece piece = this.shapes.getHead(); piece != null; piece = piece.nextPiece)
		{
			// Piece coordinates from getX and getY are offsets from the walker's position.
			piece.setPosition(this.posX + piece.getX(), this.posY + piece.getY());
		}

	}

	public final void resetStep()
	{
		this.step = 0;
	}

	public final void moveBy(int dx, int dy)
	{
		this.posX += dx;
		this.posY += dy;
		Piece piece = this.shapes.getHead();

		while (piece != null)
		{
			piece.translate(dx, dy);

			piece = piece.nextPiece;
		}

	}

	public final boolean turn(boolean clockwise)
	{

		if (clockwise)
		{
			int nextStep;
			// Steps wrap in 0..3: clockwise from 3 gives 0, and anticlockwise from 0 gives 3.
			if (this.step >= 3)
			{
				nextStep = 0;
			} else
			{
				nextStep = this.step + 1;
			}

			if (this.tryStep(nextStep))
			{
				return true;
			}
		} else
		{
			int previousStep;
			if (this.step <= 0)
			{
				previousStep = 3;
			} else
			{
				previousStep = this.step - 1;
			}

			if (this.tryStep(previousStep))
			{
				return true;
			}
		}
		return false;
	}

	public final boolean updateShapes()
	{

		boolean withinLimit = true;
		this.moving = true;
		this.finished = false;
		Piece piece = this.shapes.getHead();

		while (piece != null)
		{
			int row = piece.row;
			// Pieces on row 40 or beyond are not placed; any placed piece with a row of 20 or more
			// makes the result false.
			if (row < 40)
			{
				int column = piece.column;
				this.map.placePiece(row, column, piece);
				if (row >= 20)
				{
					withinLimit = false;
				}
			}

			piece = piece.nextPiece;
		}

		return withinLimit;
	}

	public final void reset()
	{
		this.setPosition(this.map.getCenterX(), 19);
		this.finished = false;
		this.moving = false;
	}

	public final void destroy()
	{
		this.releaseShapes();
	}

	public final boolean hasDirection(byte value)
	{
		if (this.direction == value)
		{
			return true;
		}
		return false;
	}

	public boolean tryStep(int newStep)
	{
		// Each attempt compares the kick for the old step with the kick for the new one. E.g. with
		// the forward table, step 0 to 1 on attempt 1 reads (0,0) at index 2 and (1,0) at index
		// 12, giving dx = -1 and dy = 0.
		for (int attempt = 0; attempt < 5; ++attempt)
		{
			int currentX = this.getDeltaX(attempt, this.step);
			int currentY = this.getDeltaY(attempt, this.step);
			int dx = currentX - this.getDeltaX(attempt, newStep);
			int dy = currentY - this.getDeltaY(attempt, newStep);
			if (this.canMoveTo(dx, dy, newStep))
			{
				// step changes only on success, so a turn that fails all five attempts leaves the
				// shape where it was.
				this.step = newStep;
				this.setPosition(this.posX + dx, this.posY + dy);
				return true;
			}
		}

		return false;
	}

	public final int getDeltaX(int attempt, int rotation)
	{
		// Pairs are stored rotation by rotation, 5 attempts each; rotation 1, attempt 2 gives
		// index (5 + 2) * 2 = 14.
		int index = (rotation * 5 + attempt) * 2;
		return this.offsets[index];
	}

	public final int getDeltaY(int attempt, int rotation)
	{
		int index = (rotation * 5 + attempt) * 2 + 1;
		return this.offsets[index];
	}

	// Offset tables: 4 rotations x 5 attempts x (dx, dy)
	static
	{
		int[] forward = new int[40];
		forward[0] = 0;
		forward[1] = 0;
		forward[2] = 0;
		forward[3] = 0;
		forward[4] = 0;
		forward[5] = 0;
		forward[6] = 0;
		forward[7] = 0;
		forward[8] = 0;
		forward[9] = 0;
		forward[10] = 0;
		forward[11] = 0;
		forward[12] = 1;
		forward[13] = 0;
		forward[14] = 1;
		forward[15] = 1;
		forward[16] = 0;
		forward[17] = -2;
		forward[18] = 1;
		forward[19] = -2;
		forward[20] = 0;
		forward[21] = 0;
		forward[22] = 0;
		forward[23] = 0;
		forward[24] = 0;
		forward[25] = 0;
		forward[26] = 0;
		forward[27] = 0;
		forward[28] = 0;
		forward[29] = 0;
		forward[30] = 0;
		forward[31] = 0;
		forward[32] = -1;
		forward[33] = 0;
		forward[34] = -1;
		forward[35] = 1;
		forward[36] = 0;
		forward[37] = -2;
		forward[38] = -1;
		forward[39] = -2;
		forwardDeltas = forward;

		int[] backward = new int[40];
		backward[0] = 0;
		backward[1] = 0;
		backward[2] = -1;
		backward[3] = 0;
		backward[4] = 2;
		backward[5] = 0;
		backward[6] = -1;
		backward[7] = 0;
		backward[8] = 2;
		backward[9] = 0;
		backward[10] = -1;
		backward[11] = 0;
		backward[12] = 0;
		backward[13] = 0;
		backward[14] = 0;
		backward[15] = 0;
		backward[16] = 0;
		backward[17] = -1;
		backward[18] = 0;
		backward[19] = 2;
		backward[20] = -1;
		backward[21] = -1;
		backward[22] = 1;
		backward[23] = -1;
		backward[24] = -2;
		backward[25] = -1;
		backward[26] = 1;
		backward[27] = 0;
		backward[28] = -2;
		backward[29] = 0;
		backward[30] = 0;
		backward[31] = -1;
		backward[32] = 0;
		backward[33] = -1;
		backward[34] = 0;
		backward[35] = -1;
		backward[36] = 0;
		backward[37] = 1;
		backward[38] = 0;
		backward[39] = -2;
		backwardDeltas = backward;
	}
}
