/**
 * Wraps an OptionItem. setMode hides and disables it for mode 0, shows it otherwise and stores the
 * mode as its code, and addText writes into its first child. display must be set before any method
 * except clear and setPaused, which checks for null.
 */
public final class ScreenHolder {

    public OptionItem display;

    public final void clear() {
        display = null;
    }

    public final void setEnabled(boolean enabled) {
        display.setEnabled(enabled);
        display.setVisible(enabled);
    }

    public final void setMode(int mode) {
        setEnabled(mode != 0);
        display.code = (short)(byte)mode;
    }

    public final WordWrapField getWindow() {
        return (WordWrapField)display.getChild(0);
    }

    public final void setPaused(boolean paused) {
        if (display != null && display.enabled) {
            display.setSelected(paused);
        }
    }

    public final void addText(ShortString text) {
        getWindow().setText(text);
    }
}
