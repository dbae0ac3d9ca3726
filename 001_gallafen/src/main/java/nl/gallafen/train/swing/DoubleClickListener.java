/*
 * Toggles the monitor view's split visibility only when a click count of exactly two is reported.
 */
package nl.gallafen.train.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
	final MonitorView owner;

	DoubleClickListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2) {
			owner.toggleSplitVisibility();
		}
	}
}
