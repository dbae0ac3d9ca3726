package nl.gallafen.swing.input;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Checks which mouse button an event concerns.
 */
public final class MouseButtons {

	/**
	 * The secondary button is the right mouse button.
	 */
	public static boolean isSecondaryButton(final MouseEvent ev) {
		return SwingUtilities.isRightMouseButton(ev);
	}

	private MouseButtons() {
	}

}
