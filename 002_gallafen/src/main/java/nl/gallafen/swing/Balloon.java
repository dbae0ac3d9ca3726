package nl.gallafen.swing;

import javax.swing.Popup;

/**
 * A message balloon shown over a component until it is hidden.
 */
public final class Balloon {

	private final Popup popup;
	private boolean showing;

	Balloon(Popup popup) {
		this.popup = popup;
	}

	void show() {
		popup.show();
		showing = true;
	}

	/**
	 * @return whether the balloon is on the screen
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Takes the balloon from the screen; hiding it twice does nothing.
	 */
	public void hide() {
		if (showing) {
			showing = false;
			popup.hide();
		}
	}
}
