/*
 * Builds a MIDP Font from style bytes read from a stream, then measures and draws text with it,
 * adding a top padding when drawing. readFrom must run before any measuring, since font is only
 * set there. The private mappings turn the stored codes into Font face, style and size constants.
 */
import javax.microedition.lcdui.Font;

public final class StyledFont extends Widget
{
	public byte bottomPadding;
	public Font font;
	public byte styleFlags;
	public short[] metrics;
	public byte fontStyle;
	public byte topPadding;
	public final Widget readFrom(DataReader reader)
	{
		// Read order is fixed: style flags, font style, bottom padding, top padding, then the
		// metrics.
		this.styleFlags = reader.readByte();

		this.fontStyle = reader.readByte();

		byte value = reader.readByte();
		this.bottomPadding = value;

		value = reader.readByte();
		this.topPadding = value;
		short[] metrics = this.metrics;
		Vec3.read(reader, metrics);

		Font font = Font.getFont(this.awtFace(), this.awtStyle(), this.awtSize());
		this.font = font;
		return this;
	}
	public final void drawFrame(SpriteFrame frame, Graphics graphics, ShortString text, short x, short y, int width, int height)
	{
		graphics.drawText(this, text, x, y + this.topPadding, width, height);
	}

	public final int measureText(SpriteFrame frame, ShortString text, int start, int end, boolean firstFlag, boolean secondFlag)
	{
		Font font = this.font;

		String value = ShortStrings.toJavaStringRange(text, start, end);
		int width = font.stringWidth(value);
		return width;
	}

	public final int measureGlyph(SpriteFrame frame, short glyph, boolean firstFlag, boolean secondFlag, boolean thirdFlag)
	{
		Font font = this.font;
		int width = font.charWidth((char) glyph);
		return width;
	}

	private int awtFace()
	{

		// Low four bits: 1 is FACE_MONOSPACE, 2 is FACE_PROPORTIONAL and 3 is FACE_SYSTEM; other
		// values pass through unchanged.
		int face = this.styleFlags & 0x0F;

		switch (face)
		{
			case 1:
			{
				return 32;
			}
			case 2:
			{
				return 64;
			}
			case 3:
			{
				return 0;
			}
			default:
				return face;
		}
	}
	public final byte typeCode()
	{
		// Font height plus both paddings, cast to byte, so the sum wraps past 127.
		return (byte) (this.fontHeight() + this.bottomPadding);
	}

	private int awtSize()
	{

		// Bits 4-5: 16 is SIZE_SMALL, 32 is SIZE_MEDIUM and 48 is SIZE_LARGE, while 0 passes
		// through as 0, which is also SIZE_MEDIUM.
		int size = this.styleFlags & 0x30;
		switch (size)
		{
			case 16:
			{
				return 8;
			}
			case 32:
			{
				return 0;
			}
			case 48:
			{
				return 16;
			}
			default:
				return size;
		}
	}
	public final byte kindCode()
	{
		byte padding = this.bottomPadding;
		return padding;
	}
	private int awtStyle()
	{

		int style = 0;
		if (this.fontStyle == 0)
		{
			style = 0;
		} else
		{
			// Bits 1, 2 and 4 map to STYLE_BOLD, STYLE_ITALIC and STYLE_UNDERLINED; other bits are
			// dropped.
			if ((this.fontStyle & 0x01) != 0)
			{
				style = 1;
			}

			if ((this.fontStyle & 0x02) != 0)
			{
				style |= 2;
			}

			if ((this.fontStyle & 0x04) != 0)
			{
				style |= 4;
			}
		}
		return style;
	}

	private int fontHeight()
	{
		Font font = this.font;

		int height = font.getHeight();
		return height + this.topPadding;
	}

	public StyledFont()
	{
		// 35 is 0x23: face 3 gives FACE_SYSTEM, and size bits 0x20 give SIZE_MEDIUM.
		this.styleFlags = 35;

		this.fontStyle = 0;

		short[] metrics = Vec3.create();
		this.metrics = metrics;
	}

}
