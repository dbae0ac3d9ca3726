/*
 * Check-box column that switches a connection row on or off; of the four columns it is the only
 * one editable on inactive rows.
 */
package nl.gallafen.train.swing.editor3;

class UseColumn extends ConnectionColumn {
    final ConnectionsPanel owner;
    final ConnectionTableModel2 model;

    UseColumn(ConnectionTableModel2 tableModel, String key,
            Class columnClass, ConnectionsPanel owner) {
        super(key, columnClass);
        model = tableModel;
        this.owner = owner;
    }

    public Object getUse(ConnectionState s) {
        return s.isActive();
    }

    /**
     * @return the given connection, reset or activated.
     */
    public ConnectionState setUse(ConnectionState s, Object value) {
        // Identity test against the Boolean.FALSE instance: that value resets the row, any other
        // value, null included, activates it.
        if (value == Boolean.FALSE) {
            s.reset();
        } else {
            // Activation sets the side to BOTH and clears the feedback, also on a row that was
            // already active.
            s.activate();
        }
        // Returns the row in both cases, unlike the side and feedback columns, which return null
        // when nothing changed.
        return s;
    }

    @Override
    public boolean canEdit(ConnectionState s) {
        return true;
    }

    /**
     * @return kind of a row.
     */
    public nl.gallafen.swing.table.Scope getKind(
            ConnectionState s) {
        // Every row gives ROW, whatever its state.
        return nl.gallafen.swing.table.Scope.ROW;
    }

    @Override
    public nl.gallafen.swing.table.Scope getScope(
            Object target) {
        return getKind((ConnectionState) target);
    }

    @Override
    public Object getAggregate(Object target, Object value) {
        return setUse((ConnectionState) target, value);
    }

    @Override
    public Object getValue(Object target) {
        return getUse((ConnectionState) target);
    }

    @Override
    public boolean isEditable(Object target) {
        return canEdit((ConnectionState) target);
    }

}
