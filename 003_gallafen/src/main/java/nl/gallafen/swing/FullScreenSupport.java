package nl.gallafen.swing;

import java.awt.Window;

/**
 * Platform support for full-screen windows; each platform that has it gives a subclass.
 */
public abstract class FullScreenSupport {

	/** Tells whether windows can be put into full-screen mode here. */
	public abstract boolean isSupported();

	/** Creates the full-screen control for the given window. */
	public abstract FullScreenControl create(Window window);
}
