/**
 * Draws an optional image into its element rectangle; the image and two flip flags are read from a
 * stream.
 */
public class ImageItem extends Element {

	public static ImageItem fromObject(Object value) {
		return (ImageItem) value;
	}

	public void paint(Graphics graphics) {
		ImageData image = this.image;
		if (image == null) {
			return;
		}

		int flags = BitFlags.buildFlags(255, this.flipX, this.flipY);

		// Unflipped images use the short draw call; flipped ones pass the full source size, so the
		// whole image is drawn into the element rectangle with the flip flags.
		if (!this.flipX && !this.flipY) {
			graphics.drawImage(image, this.left, this.top, (short) 0, (short) 0, this.width,
					this.height, flags);

			return;
		}

		graphics.drawImage(image, image.width, image.height, (short) 0, (short) 0, (short) 0, (short) 0, image.width,
				image.height, this.left, this.top, this.width, this.height, flags);
	}

	public void readFrom(DataReader reader) {
		super.readFrom(reader);

		this.image = ImageData.fromObject(reader.readValue((byte) 21, true, false));
		// Bit 0 sets flipX and bit 1 sets flipY; e.g. 3 sets both, and other bits are ignored.
		byte flags = reader.readByte();

		boolean set = false;
		if ((flags & 0x01) != 0) {
			set = true;
		}

		this.flipX = set;

		set = false;
		if ((flags & 0x02) != 0) {
			set = true;
		}

		this.flipY = set;
	}

	public ImageData image;
	public boolean flipX;
	public boolean flipY;
}
