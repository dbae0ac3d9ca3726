/*
 * Relays each change of the shift table model to the controller that installed this listener.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listens to changes of the table model. **/
class ShiftTableChangeListener implements ChangeListener {

    /** the controller. */
    final ShiftTableController controller;

    ShiftTableChangeListener(ShiftTableController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Change listeners are told first; the icon is then redrawn with the new table and the
        // selected connection.
        controller.markChanged();
        controller.onTableChanged();
    }

}
