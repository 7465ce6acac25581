/**
 * Splash shown for a fixed time; then it sends -54, which pops it and shows the screen below.
 */
public class PlayScreen extends BaseScreen {

	/** Time left, in milliseconds. */
	public int remaining;
	public int duration;

	public PlayScreen(int id, int resourceId, int duration) {
		super(id, resourceId);
		this.duration = duration;
	}

	/** The time counts from each show. */
	public void onShow() {
		super.onShow();
		remaining = duration;
	}

	public void onDrag(int time, int elapsed) {
		// Once remaining reaches 0 the countdown stops, so -54 is sent only once per show.
		if (remaining > 0) {
			remaining -= elapsed;
			if (remaining <= 0) {
				hasKey(-54);
			}
		}
	}
}
