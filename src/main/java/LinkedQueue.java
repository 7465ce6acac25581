/**
 * Queue of pieces linked through their own nextPiece and prevPiece; new pieces go to the tail.
 */
public final class LinkedQueue {
	public Piece head;
	public Piece tail;

	public final void add(Piece piece) {
		// The piece's old links are overwritten, so a piece must leave any queue before it is
		// added.
		piece.nextPiece = null;
		piece.prevPiece = tail;
		if (tail != null) {
			tail.nextPiece = piece;
		} else {
			head = piece;
		}
		tail = piece;
	}

	public final void remove(Piece piece) {
		// The piece must be in this queue; head and tail change when it is at either end.
		if (piece.prevPiece != null) {
			piece.prevPiece.nextPiece = piece.nextPiece;
		} else {
			head = piece.nextPiece;
		}
		if (piece.nextPiece != null) {
			piece.nextPiece.prevPiece = piece.prevPiece;
		} else {
			tail = piece.prevPiece;
		}
		piece.nextPiece = null;
		piece.prevPiece = null;
	}

	/** Unlinks every piece, takes its tile off the board's sprites, and empties the queue. */
	public final void clearAll() {
		Piece piece = head;
		while (piece != null) {
			// The next piece is read before the links are cleared.
			Piece next = piece.nextPiece;
			piece.refresh();
			piece.nextPiece = null;
			piece.prevPiece = null;
			piece = next;
		}
		head = null;
		tail = null;
	}
}
