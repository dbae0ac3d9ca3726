package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

/**
 * Table model of the rows of an item table panel; each change of the rows is reported to the
 * panel as a change.
 */
@SuppressWarnings("rawtypes")
final class ItemTableModel extends ObjectTableModel {

    private static final long serialVersionUID = 1L;

    ItemTableModel(final ChangeAwarePanel owner) {
        setChangeListener(owner.getChangeListener());
    }
}
