/**
 * Panel that shows the play time of the battle as minutes and seconds.
 */
public final class TimerPanel extends Form {

    public WordWrapField timeField;

    /**
     * Seconds on display, -1 before the first showTime.
     */
    public int shownSeconds = -1;

    public TimerPanel() {
        formId = 851994;
    }

    public final void init() {
        super.init();
        // Child 1 is the time text.
        timeField = WordWrapField.load(handle.input.readChild(1));
    }

    /**
     * Follows the field's drop timer; the text is set again only when the seconds change.
     */
    public final void tick(int delta) {
        int time = battle.dropTimer;
        // Whole seconds: 59000 and 59999 both give 59, so only a new second sets the text again.
        if (time / 1000 != shownSeconds) {
            showTime(time);
        }
    }

    public final void showTime(int time) {
        shownSeconds = time / 1000;
        timeField.setText(Utils.formatTime(time));
    }
}
