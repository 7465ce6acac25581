/**
 * A screen that starts music while shown and holds its own resource slot while loaded. Screens
 * with id 6, 7 or 8 count as waiting: they never start music, skip the player rewind and are ready
 * without the player.
 */
public class SoundActor extends BaseScreen {

	public void onTick() {
		AudioState audioStore = App.instanceApp().getStore();

		boolean status = true;
		// Music starts only if it is enabled, not already pending, the screen is not waiting and
		// the player is ready. pending is set first so later ticks don't start it again.
		if (!SettingsAccessor.isMusicEnabled() || audioStore.pending || isWaiting() || !audioStore.player.isReady()) {
			status = false;
		}

		if (status) {
			audioStore.pending = true;
			audioStore.start(0, true);
		}
	}

	public void onLoad() {
		super.onLoad();
		this.handle = CacheManager.load(262152);
		if (!this.isWaiting()) {
			App.instanceApp().getStore().player.rewind();
		}
	}

	public void onHide() {
		if (this.handle != null) {
			CacheManager.release(this.handle);
			this.handle = null;
		}
		super.onHide();
	}

	public boolean isReady() {

		boolean status = false;
		if (this.handle != null && this.handle.isInputReady()) {
			status = true;
		}

		if (super.isReady()) {
			if (status) {
				if (this.isWaiting() || App.instanceApp().getStore().player.isReady()) {
					return true;
				}
			}
		}

		return false;
	}

	public void onShow() {
		super.onShow();
		// Ticks once on show so music can begin before the next regular tick.
		this.onTick();
	}

	public final boolean isWaiting() {
		if (this.screenId != 6 && this.screenId != 7 && this.screenId != 8) {
			return false;
		}
		return true;
	}

	public void onInit() {
		super.onInit();
	}

	public SoundActor(int id, int resourceId) {
		super(id, resourceId);
		this.mode = 2;
	}

	public StreamSlot handle;
}
