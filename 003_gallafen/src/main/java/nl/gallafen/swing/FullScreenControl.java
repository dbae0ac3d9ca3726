package nl.gallafen.swing;

import java.awt.Window;

/**
 * Full-screen control of one window.
 */
public interface FullScreenControl {

	public Window getWindow();

	public boolean isFullScreen();

	/** Asks to switch the window into full-screen mode or back. */
	public void toggle();

	public void setFullScreen(boolean on);

	/** Leaves full-screen mode and releases the window. */
	public void exitFullScreen();

	/** Sets the callbacks for the transitions of the window. */
	public void addListener(FullScreenListener2 callbacks);
}
