/*
 * Read-only column that shows a relay row's state only on the first row of each state group (index
 * 0) and an empty string on the rest, so each state appears once per block of rows.
 */
package nl.gallafen.train.swing.editor5;

class StateColumn2 extends nl.gallafen.swing.table.Column {

    final RelayMappingPanel owner;

    StateColumn2(final RelayMappingPanel owner,
            final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return nl.gallafen.train.model.State.class;
    }

    public Object getValue(final RelayRow row) {
        return (row.getIndex() == 0) ? row.getState() : "";
    }

    public boolean isEditable(final RelayRow row) {
        return false;
    }
    
    
    /*
     * Untyped overrides delegating to the row methods
     */
    @Override
    public Object getValue(Object e) {
        return getValue((RelayRow) e);
    }
    
    @Override
    public boolean isEditable(Object e) {
        return isEditable((RelayRow) e);
    }
}
