/**
 * Picks the game's locale code once and caches it. A forced setting is parsed first, and the
 * device's microedition.locale property is used when that gives auto. The result is mapped onto
 * localeTable, by exact code or else by language bits, with the use-last code when nothing fits.
 */
public final class LocaleConfig {
    public static short[] localeTable = {
        3,
        10,
        12,
        13,
        4109,
        15,
        20,
        29,
        30,
        4126,
        32,
        4138,
        8234,
        1,
    };

    /**
     * Zero means the locale is not yet computed. getLocale never leaves it zero, so later calls
     * return the cached value.
     */
    public static short locale = 0;

    private static short tableSize() {
        return 13;
    }

    public static short getLocale() {
        if (locale != 0) {
            return locale;
        }
        // parseLocale edits its argument in place, so it gets a copy and raw stays intact for the
        // "auto-" check below.
        ShortString raw = new ShortString(Game.encodeText(ShortStrings.fromString("Force-Locale")));
        locale = parseLocale(new ShortString(raw));
        // The use-last result skips table matching entirely.
        if (locale == RESULT_USE_LAST) {
            return locale;
        } else if (locale == RESULT_AUTO) {
            locale = readSystemLocale();
        }
        locale = matchLocale(locale);
        // This is reached when neither the forced text nor the system locale found a table entry;
        // the text after the five-char "auto-" prefix is then tried on its own.
        if (locale == RESULT_AUTO && raw.substring(0, 5).matches(ShortStrings.fromString("auto-"))) {
            locale = matchLocale(parseLocale(raw.substring(5, -1)));
        }
        if (locale == RESULT_AUTO) {
            locale = RESULT_USE_LAST;
        }
        return locale;
    }

    // An exact match wins; otherwise the last entry with the same language bits is taken.
    private static short matchLocale(short code) {
        short result = RESULT_AUTO;
        for (int i = 0; i < tableSize(); ++i) {
            if (code == localeTable[i]) {
                result = localeTable[i];
                break;
            }
            int language1 = code & languageMask;
            int language2 = localeTable[i] & languageMask;
            if (language1 == language2) {
                result = localeTable[i];
            }
        }
        return result;
    }

    private static short parseLocale(ShortString raw) {
        // Text shorter than two chars means auto.
        if (raw.length() < 2) {
            return RESULT_AUTO;
        }
        raw.toLowerCase();
        byte[] separators = new byte[]{32, 95, 45};
        // Only the first occurrence of each separator is removed.
        for (byte separator : separators) {
            int index = raw.indexOf((short) separator);
            if (index != -1) {
                raw.removeChars(index, 1);
            }
        }
        if (raw.matches(ShortStrings.fromString("menu"))) {
            return RESULT_USE_LAST;
        } else if (raw.matches(ShortStrings.fromString("deat"))) {
            return 4106;
        } else if (raw.matches(ShortStrings.fromString("dede"))) {
            return 8202;
        } else if (raw.matches(ShortStrings.fromString("enau"))) {
            return 4108;
        } else if (raw.matches(ShortStrings.fromString("enca"))) {
            return 8204;
        } else if (raw.matches(ShortStrings.fromString("engb"))) {
            return 12300;
        } else if (raw.matches(ShortStrings.fromString("enus"))) {
            return 16396;
        } else if (raw.matches(ShortStrings.fromString("esco"))) {
            return 4109;
        } else if (raw.matches(ShortStrings.fromString("eses"))) {
            return 8205;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 4126;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 8222;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 4138;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 8234;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 8234;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 4138;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 8234;
        }
        // No full region code matched, so only the first two chars are matched as a bare language.
        raw.assign(raw.substring(0, 2));
        if (raw.matches(ShortStrings.fromString(""))) {
            return 10;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 12;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 13;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 15;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 20;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 29;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 30;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 32;
        } else if (raw.matches(ShortStrings.fromString(""))) {
            return 42;
        }
        return RESULT_AUTO;
    }

    private static short readSystemLocale() {
        // The property read is guarded against both exceptions and null, so parseLocale always
        // gets text.
        String text = "NULL";
        try {
            text = System.getProperty("microedition.locale");
        } catch (Exception e) {
        }
        if (text == null) {
            text = "NULL";
        }
        return parseLocale(ShortStrings.fromString(text));
    }

    private static final int RESULT_USE_LAST = 0x0002;
    private static final int RESULT_AUTO = 0x0001;
    /**
     * Masks the low 12 bits of a code, its language part.
     */
    private static final int languageMask = 4095;

}
