package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the time settings dialog when the clock display is clicked.
 */
class ClockMouseListener extends MouseAdapter {

	final ClockPanel owner;

	ClockMouseListener(final ClockPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		owner.openTimeDialog();
	}
}
