public class ActionScreen extends SoundActor {
	public Scroller view;

	public final void onRedraw() {
		super.onRedraw();
		this.view.paint();

	}

	public void onInit() {
		super.onInit();
		// Item 3 holds the scroller; it is fetched again on each init.
		this.view = Scroller.cast( this.resources.getChild( 3 ) );
	}

	public void onHide() {
		// Cleared on hide, so redraw and show must not run before the next onInit.
		this.view = null;
		super.onHide();
	}

	public void onShow() {
		super.onShow();
		this.view.updateScroll();
	}

	public ActionScreen( int id, int resourceId ) {
		super( id, resourceId );
	}
}
