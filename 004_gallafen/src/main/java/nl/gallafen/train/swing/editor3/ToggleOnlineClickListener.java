/*
 * Turns a double-click into a toggle of the panel's interface online state; single clicks do
 * nothing.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleOnlineClickListener extends MouseAdapter {

	final InterfacePanel panel;

	ToggleOnlineClickListener(InterfacePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			panel.toggleOnline();
		}
	}
}
