/*
 * Reports settled table row selection changes to the owning block table panel.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final BlockTablePanel owner;


    TableSelectionListener(BlockTablePanel owner) {
        this.owner = owner;
    }


    public void valueChanged(ListSelectionEvent e) {
        // Skips events fired mid-drag, so the selector is refreshed once per final selection.
        if (!e.getValueIsAdjusting()) {
            owner.onSelectionChanged();
        }
    }
}
