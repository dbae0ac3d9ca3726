package nl.gallafen.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tells the kinds of mouse events apart.
 */
public final class MouseEvents {

	private MouseEvents() {
		// Only static methods
	}

	/**
	 * @return whether the event is a click of the primary (left) button that does not open a popup
	 */
	public static boolean isPrimaryClick(MouseEvent event) {
		return SwingUtilities.isLeftMouseButton(event) && !event.isPopupTrigger();
	}
}
