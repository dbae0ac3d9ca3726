package nl.gallafen.swing;

/**
 * Callbacks for the full-screen transitions of one window.
 */
public interface FullScreenListener2 {

	/** A transition into or out of full-screen mode has started. */
	public void onToggle();

	/** The window is now in full-screen mode. */
	public void onEnter();

	/** The window has left full-screen mode. */
	public void onExit();
}
