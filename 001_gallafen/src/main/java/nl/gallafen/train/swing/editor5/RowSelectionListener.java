/*
 * Updates the owning panel's toolbar after each selection change, skipping the events sent while
 * the selection is still adjusting.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

	final LaneCarsPanel owner;

	RowSelectionListener(LaneCarsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			owner.updateToolbarState();
		}
	}
}
