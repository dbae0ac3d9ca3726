package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TurnoutDoubleClickListener
extends MouseAdapter {
	final TurnoutPanel owner;

	TurnoutDoubleClickListener(final TurnoutPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// Only the second click of a double click opens the selection; single clicks are ignored.
		if (e.getClickCount() == 2) {
			owner.openSelection();
		}
	}
}
