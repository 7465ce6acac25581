import javax.microedition.midlet.MIDlet;

/**
 * Looks texts up as MIDlet properties: the filter is the running MIDlet, and a text given to
 * applyFilter is the name of a JAD or manifest property.
 */
public class TextFilterFactory {
    public static MIDlet createFilter() {
        return tetrispop.instance;
    }

    /** The value of the property named by text. */
    public static ShortString applyFilter(ShortString text, MIDlet filter) {
        // getAppProperty gives null for a property that is not set, and that null goes on to
        // fromString.
        return ShortStrings.fromString(filter.getAppProperty(ShortStrings.toJavaString(text)));
    }
}
