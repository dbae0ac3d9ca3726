/*
 * Passes row selection changes in the shift table to its controller, which shows the selected
 * connection in the icon.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Listens to selection changes. **/
class ShiftTableSelectionListener implements ListSelectionListener {

    /** the controller. */
    final ShiftTableController controller;

    ShiftTableSelectionListener(ShiftTableController controller) {
        this.controller = controller;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignores events raised before the controller's constructor sets ready, which it does only
        // after initTable.
        if (controller.isReady()) {
            controller.onRowSelected();
        }
    }

}
