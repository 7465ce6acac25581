/**
 * Message with up to two soft keys: the text and the key labels are numbered texts, and a key
 * with code 0 is hidden.
 */
public class DialogScreen extends SoundActor {

	public int textId;
	public int leftCode;
	public int leftLabel;
	public int rightCode;
	public int rightLabel;

	public DialogScreen(int id, int resourceId, int textId, int leftCode, int leftLabel, int rightCode, int rightLabel) {
		super(id, resourceId);
		this.textId = textId;
		this.leftCode = leftCode;
		this.leftLabel = leftLabel;
		this.rightCode = rightCode;
		this.rightLabel = rightLabel;
	}

	/** Item 3 of the resource holds the text. */
	public void onRedraw() {
		super.onRedraw();
		// The text is set before the soft keys are set up.
		WordWrapField.load(resources.getChild(3)).setText(Utils.numberText(textId));
		// The mode is set even for code 0. A label is added only for a key that shows.
		mainHolder.setMode(leftCode);
		if (leftCode != 0) {
			mainHolder.addText(Utils.numberText(leftLabel));
		}
		subHolder.setMode(rightCode);
		if (rightCode != 0) {
			subHolder.addText(Utils.numberText(rightLabel));
		}
	}
}
