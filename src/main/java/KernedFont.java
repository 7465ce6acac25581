/**
 * Class for monospaced and kerned bitmap fonts. A font whose first header byte
 * is greater than 3 carries a kerning pair table and is drawn with kerning.
 */
public final class KernedFont extends Widget {

	/**
	 * Table of map codes supported by this font.
	 */
	public short[] codes;

	/**
	 * Table of kerning information. Each pair is stored as a 32-bit integer,
	 * with the higher 16 bits storing the first character's code, and the lower
	 * 16 bits containing the second character.
	 */
	public int[][] kerningPairs;

	/**
	 * The number of kerning pair entries in the font.
	 */
	public short kerningCount;

	/**
	 * 17 bytes of header data describing the font as a whole.
	 */
	public byte[] header = null;

	/**
	 * Create a new font instance, and set the default values.
	 */
	public KernedFont() {
		kerningPairs = null;
	}

	public final Widget parse(DataReader source) {
		// Each row of the codes table holds one glyph's map code in column 7; findCodeIndex
		// binary-searches that column, so rows must be sorted by unsigned code, ascending.
		codes = ShortGrid.fromData(source.readArray(DataReader.SHORTS, false, false));
		// The horizontal offsets table is skipped without being read, so only the codes table and
		// header are kept from the glyph data.
		source.skip(); // skip horizontal offsets table

		header = source.readBytes(17);
		// Only a first header byte above 3 means a kerning table follows the header; for values 0
		// to 3 the stream ends after the 17 header bytes.
		if (kerningMode() > 3) {
			kerningCount = source.readShort();
			// With a count of 0 or less kerningPairs stays null and the loop below does not run,
			// so findKerning must rely on kerningCount, never on the array length.
			if (kerningCount > 0) {
				kerningPairs = new int[kerningCount][];
			}

			// Pairs must arrive sorted by their packed key (first code in the high 16 bits),
			// because findKerning binary-searches them in stored order.
			for (int i = 0; i < kerningCount; i++) {
				kerningPairs[i] = IntArrays.asIntArray(source
						.readArray(DataReader.INTS, false, false));
			}
		}
		return this;
	}
	/**
	 * Render a string on screen.
	 *
	 * @param atlas
	 *            The sprite frames used to render the font.
	 * @param canvas
	 *            The canvas that will draw the font.
	 * @param msg
	 *            The ShortString object that stores the message being displayed.
	 * @param baseX
	 *            The starting X position for the string to be drawn.
	 * @param baseY
	 *            The starting Y position for the string to be drawn.
	 * @param offset
	 *            The starting offset in the ShortString object.
	 * @param count
	 *            How many characters to print. A value of 0 won't print
	 *            anything, and a negative value means all the remaining
	 *            characters will be printed out.
	 */
	public final void drawFrame(SpriteFrame atlas, Graphics canvas, ShortString msg, short baseX, short baseY,
			int offset, int count) {

		if (count < 0) {
			// A negative count means "to the end", for example length 10 and offset 4 gives count
			// 6.
			count = msg.length() - offset;
		}
		if (count == 0) { // no letters to render
			return;
		}

		int index = offset;
		boolean first = true;

		if (kerningMode() > 3) {
			// Kerned path: each glyph is drawn only once its successor is known, so the pair
			// adjustment can be added after it; the last character is drawn after the loop.
			int i = offset + 1;
			short code = mapChar(msg.charAt(offset));// get first character
			for (; count > 1; count--) {
				short prev = code;
				code = mapChar(msg.charAt(i++));

				// Code 0 is what mapChar returns for line breaks and 255; such characters take no
				// room and get no kerning.
				if (prev != 0) {
					int glyph = findCodeIndex(prev);
					if (glyph != CharClass.toInt(CharClass.none())) {
						baseX = drawGlyph(atlas, canvas, glyph, baseX, baseY, first);
						first = false;

						// Kerning is applied only after a glyph was actually drawn, so a missing
						// glyph also drops its pair adjustment.
						int pair = findKerning(prev, code);
						if (pair != -1) {
							baseX += IntArrays.second(kerningPairs[pair]);
						}
					}
				}
			}

			// The final character has no successor, so no kerning is added and the returned
			// position is ignored.
			if (code != 0) { // "not space" char
				int glyph = findCodeIndex(code);
				if (glyph != CharClass.toInt(CharClass.none())) {
					drawGlyph(atlas, canvas, glyph, baseX, baseY, first);
				}
			}
		} else { // font is monospaced
			// Monospaced path: count was already checked to be nonzero, so the do-while runs count
			// times; "first" stays true until a glyph is really drawn.
			do {
				short code = mapChar(msg.charAt(index++));
				if (code == 0) {
					continue;
				} // it's "space" char
				int glyph = findCodeIndex(code);
				if (glyph == CharClass.toInt(CharClass.none())) {
					continue;
				} // no char data

				baseX = drawGlyph(atlas, canvas, glyph, baseX, baseY, first);
				first = false;
			} while (--count != 0);
		}
	}

	/**
	 * @return The second byte of the header.
	 */
	public final byte typeCode() {
		return header[1];
	}

	/**
	 * Get the first byte of the header. Values above 3 mean the font has a
	 * kerning table.
	 *
	 * @return The first header byte.
	 */
	private byte kerningMode() {
		// The first header byte is used only as the kerning switch.
		return header[0];
	}

	/**
	 * @return The third byte of the header.
	 */
	public final byte kindCode() {
		return header[2];
	}

	/**
	 * Measure the width of a string.
	 *
	 * @param atlas
	 *            The frame data to use when getting measurement values.
	 * @param str
	 *            The text to measure.
	 * @param offset
	 *            The starting offset of the measurement in the text.
	 * @param count
	 *            The number of characters to measure. A negative value means
	 *            all the remaining characters will be measured.
	 * @param endWidth
	 *            Whether the last character uses its alternative width.
	 * @param first
	 *            Whether the first measured character is the first of the line.
	 * @return The final measurement for this string.
	 */
	public final int measureText(SpriteFrame atlas, ShortString str, int offset, int count,
			boolean endWidth, boolean first) {

		int measureTotal = 0;

		// Same convention as drawFrame, and a count that comes out at zero or below returns width
		// 0.
		if (count < 0) {
			count = str.length() - offset;
		}
		if (count <= 0) {
			return measureTotal;
		}

		// skip trailing line breaks and characters without glyphs
		short evalCode;
		// Trailing characters 255, line feeds and codes without glyphs are trimmed so they add no
		// width; count can reach 0, and then only the first character is measured.
		do {
			evalCode = str.charAt(offset + count - 1);
		} while ((evalCode == 255 || evalCode == 10
				|| findCodeIndex(evalCode) == CharClass.toInt(CharClass.none())) && --count > 0);

		int i = offset + 1;
		evalCode = str.charAt(offset);
		while (count-- > 1) {
			short prev = evalCode;
			evalCode = str.charAt(i++);

			// Every character but the last is measured with isEnd false, so the alternative width
			// can apply only to the final one.
			measureTotal += measureGlyph(atlas, prev, first, false,
					endWidth);
			if (kerningMode() > 3) {
				int pair = findKerning(mapChar(prev), mapChar(evalCode));
				if (pair != -1) {
					// The kerning value is cast to short so a negative adjustment in the pair's
					// second value comes out signed.
					measureTotal += (short) IntArrays.second(kerningPairs[pair]);
				}
			}
			// Only the first character measured can be treated as the line's first; every later
			// glyph adds its left offset.
			first = false;
		}

		measureTotal += measureGlyph(atlas, evalCode, first, true,
				endWidth);
		return measureTotal;
	}

	/**
	 * Binary search for a character code in the table of codes.
	 *
	 * @param evalCode
	 *            16-bits code of the character.
	 * @return The index in the table of codes where the code can be found, or
	 *         the "no character" value if it's not found.
	 */
	private int findCodeIndex(short evalCode) {
		int low = 0;
		// Bounds span all rows; an empty table gives high -1 and the search returns "no character"
		// at once.
		int high = ShortGrid.rowCount(codes) - 1;

		int key = CharClass.toInt(evalCode);
		while (low <= high) {
			int mid = (low + high) >> 1;
			// Codes are compared unsigned so values at or above 0x8000 sort after the smaller ones
			// and are not treated as negative.
			int parsed = toUnsigned(ShortGrid.getCell(mid, 7, codes));
			if (key == parsed) {
				return mid;
			} else if (key < parsed) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		return CharClass.toInt(CharClass.none());
	}

	private static int toUnsigned(short val) {
		return val & 0xFFFF;
	}

	/**
	 * Retrieve the width of a single character.
	 *
	 * @param atlas
	 *            The frame data the font uses.
	 * @param evalCode
	 *            16-bits code of the character to measure.
	 * @param first
	 *            When false, the character's left offset is added.
	 * @param isEnd
	 *            Whether this is the last character measured.
	 * @param endWidth
	 *            Together with isEnd, selects the alternative width.
	 * @return The width of the character, or 0 if it has no glyph.
	 */
	public final int measureGlyph(SpriteFrame atlas, short evalCode, boolean first, boolean isEnd,
			boolean endWidth) {
		int measureValue = 0;
		short[] frames = atlas.frameData;
		// The raw code is mapped first, so line breaks and 255 become 0 and non-breaking spaces
		// become spaces before the lookup.
		int glyph = findCodeIndex(mapChar(evalCode));
		if (glyph == CharClass
				.toInt(CharClass.none())) {
			return 0;
		}

		if (isEnd && endWidth) {
			measureValue = ShortGrid.getCell(glyph, 2, frames);
		} else {
			measureValue = ShortGrid.getCell(glyph, 6, frames);
		}

		// Column 4 is added for every glyph but the first, which matches drawGlyph shifting the
		// first glyph left by the same amount.
		if (!first) {
			measureValue += ShortGrid.getCell(glyph, 4, frames);
		}
		return measureValue;
	}

	/**
	 * Render a single character frame onscreen.
	 *
	 * @param atlas
	 *            The frame data for the image being used.
	 * @param canvas
	 *            The canvas that will draw the glyph (character).
	 * @param index
	 *            The index of the glyph in the frame data.
	 * @param baseX
	 *            The X position at which to draw the character.
	 * @param baseY
	 *            The Y position at which to draw the character.
	 * @param first
	 *            Whether this is the first character drawn.
	 * @return The X position after the new character has been drawn.
	 */
	private short drawGlyph(SpriteFrame atlas, Graphics canvas, int index, short baseX,
			short baseY, boolean first) {
		short[] parsed = atlas.frameData;
		short width = ShortGrid.getCell(index, 6, parsed);
		short slant = ShortGrid.getCell(index, 4, parsed);

		if (first) {
			// The first glyph is moved left by column 4, and the return value adds it back, so the
			// first glyph's advance equals its column-6 width.
			baseX -= slant;
		}

		short height = ShortGrid.getCell(index, 7, parsed);
		atlas.drawFrame(index, canvas, baseX, baseY, width, height, false, false);

		// The result is truncated to short, and a very long line wraps around.
		return (short) (baseX + width + slant);
	}

	// Line breaks and 255 map to 0 (nothing drawn), 160 and 30 map to a space.
	private short mapChar(short evalCode) {
		int scanVal = CharClass.toInt(evalCode);
		if (scanVal == CharClass
				.toInt((short) 10)
				|| scanVal == CharClass
				.toInt((short) 13)
				|| scanVal == 255) {
			evalCode = 0;
		} else if (scanVal == CharClass
				.toInt((short) 160)
				|| scanVal == CharClass
				.toInt((short) 30)) {
			evalCode = 32;
		}
		return evalCode;
	}

	// Binary search for the kerning pair of two characters, -1 if there is none.
	private int findKerning(short code1, short code2) {
		// The key packs code1 into the high 16 bits and code2 into the low 16, for example 0x0041
		// and 0x0056 give 0x00410056; code2 is masked so its sign cannot spread into the high
		// half.
		int key = (code2 & 0xffff) | ((code1 << 16) & ~0xffff);

		int low = 0;
		// The search is bounded by kerningCount, so with no table, a count of 0, this returns -1
		// without touching the null array.
		int high = kerningCount - 1;
		while (low <= high) {
			int mid = (low + high) >> 1;
			int parsed = IntArrays.first(kerningPairs[mid]);

			if (key == parsed) {
				return mid;
			}
			if (key < parsed) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		return -1;
	}
}
