/*
 * Read-only column that shows each row's step number, its zero-based index plus one, so row 0
 * shows 1.
 */
package nl.gallafen.train.swing.editor3;

class StepColumn extends ConnectionColumn {
    final ConnectionsPanel owner;
    final ConnectionTableModel2 model;

    StepColumn(ConnectionTableModel2 tableModel, String key,
            Class columnClass, ConnectionsPanel owner) {
        super(key, columnClass);
        model = tableModel;
        this.owner = owner;
    }

    public Object getStep(ConnectionState s) {
        return s.getIndex() + 1;
    }

    /**
     * Overrides the base rule, so the step stays read-only even on active rows.
     */
    @Override
    public boolean canEdit(ConnectionState s) {
        return false;
    }

    @Override
    public Object getValue(Object target) {
        return getStep((ConnectionState) target);
    }

    @Override
    public boolean isEditable(Object target) {
        return canEdit((ConnectionState) target);
    }

}
