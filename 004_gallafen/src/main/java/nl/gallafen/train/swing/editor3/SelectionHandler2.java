/*
 * Refreshes the owning step panel's buttons once a selection change has settled, skipping the
 * intermediate events sent while the selection is still being adjusted.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler2 implements ListSelectionListener {

    SelectionHandler2(RouteBlockStepPanel page) {
	this.owner = page;
    }

    public void valueChanged(ListSelectionEvent e) {
	if (!e.getValueIsAdjusting()) {
	    owner.updateButtons();
	}
    }

    final RouteBlockStepPanel owner;

}
