/**
 * The classes of the pack's type codes (see DataReader). Codes without a class are the value
 * types that DataReader builds itself.
 */
public final class Resources {

	public static Class[] types;

	/**
	 * Fills the table; must run before any resource is read.
	 */
	public static void load() {
		// 128 slots indexed directly by the byte code; a negative code throws
		// ArrayIndexOutOfBoundsException before any lookup.
		types = new Class[128];
		types[4] = ItemList.class;
		types[5] = DataScreen.class;
		types[7] = DataBlock.class;
		types[8] = KernedFont.class;
		types[9] = StyledFont.class;
		types[10] = SoundClip.class;
		types[11] = SpriteFrame.class;
		types[21] = ImageHolder.class;
		types[33] = ByteBlock.class;
		types[67] = Element.class;
		types[68] = Component.class;
		types[69] = Container.class;
		types[70] = ImageItem.class;
		types[71] = PaletteSprite.class;
		types[72] = Scroller.class;
		types[73] = WordWrapField.class;
		types[74] = TextFormatterLabel.class;
		types[75] = RangeList.class;
		types[76] = DataWidget.class;
		types[77] = Style.class;
		types[78] = Font2.class;
		types[97] = OptionItem.class;
	}

	/**
	 * A new, unread object of the class of type; null for a value type, whose body makes the
	 * value.
	 */
	public static Object create(byte type) {
		Class c = types[type];
		// A code with no class is a value type, so null tells the reader to build the value
		// itself.
		if (c == null) {
			return null;
		}
		try {
			return c.newInstance();
		} catch (Exception e) {
			// Any failure to instantiate is rethrown unchecked, carrying only the type code.
			throw new IllegalStateException("type " + type);
		}
	}
}
