/*
 * Forwards each selection change to the panel, which tells its handler. Events that leave no row
 * selected are ignored; events sent while the selection is still adjusting are not filtered out.
 */
package nl.gallafen.train.swing.itemtable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.train.model.Configurable2;

class SelectionChangeListener implements ListSelectionListener {

    final ItemTablePanel panel;

    SelectionChangeListener(ItemTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        Configurable2 selectedItem = panel.getSelectedItem();
        if (selectedItem != null) {
            panel.notifySelected(selectedItem);
        }
    }
}
