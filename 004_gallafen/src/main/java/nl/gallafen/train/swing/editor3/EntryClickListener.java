package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the clicks on the rows of a table panel to the panel.
 */
class EntryClickListener extends MouseAdapter {
	final AbstractTrainTablePanel owner;

	EntryClickListener(AbstractTrainTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.onClick(e);
	}
}
