/*
 * Updates the block trains panel's buttons once a table selection change is final, skipping the
 * events sent while the selection is still being adjusted.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * listen to table selection
 *
 */
class SelectionHandler implements ListSelectionListener {
	SelectionHandler(BlockTrainsPanel blockTrains) {
		this.owner = blockTrains;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			owner.updateButtons();
		}
	}

	final BlockTrainsPanel owner;
}
