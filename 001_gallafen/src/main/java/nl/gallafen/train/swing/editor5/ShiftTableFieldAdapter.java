package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.form.field.FieldAdapter;

/** Listens to changes to the connection count field. **/
class ShiftTableFieldAdapter extends FieldAdapter {

    /** the controller. */
    final ShiftTableController controller;

    ShiftTableFieldAdapter(ShiftTableController controller) {
        this.controller = controller;
    }

    @Override
    public void valueChanged(ComponentFactory e) {
        // Any edit to the count field resizes the table to the new value.
        controller.applyConnectionCount();
    }

}
