package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Holds CarRow objects for the lane car table.
 */
class CarTableModel extends ObjectTableModel<CarRow> {

    private static final long serialVersionUID = -2893866843329238288L;

    public CarTableModel() {
    }
}
