package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener used to track mouse clicks for a panel.
 * The listener will stop or start the route of the locomotive,
 * depending on its current state and the shift key.
 */
class LocomotiveClickListener extends MouseAdapter {

	final LocomotiveEditor owner;

	LocomotiveClickListener(LocomotiveEditor editor) {
		owner = editor;
	}

	/**
	 * This method is invoked when a mouse button has been clicked.
	 *
	 * @param event the event that occurred.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// The click is ignored while inactive; handleMouseClick decides between stopping and
		// starting and reads the Shift key.
		if (owner.isActive()) {
			owner.handleMouseClick(event);
		}
	}
}
