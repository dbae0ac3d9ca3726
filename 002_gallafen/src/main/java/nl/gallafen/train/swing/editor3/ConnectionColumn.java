/*
 * Base for the connection table's columns: the header text comes from the message key, the value
 * class is fixed per column, and editability goes through canEdit, which allows only active rows
 * unless a subclass overrides it.
 */
package nl.gallafen.train.swing.editor3;

abstract class ConnectionColumn extends nl.gallafen.swing.table.Column {
    private final Class columnClass;

    public ConnectionColumn(String key, Class columnClass) {
        super(nl.gallafen.util.Messages.get(key));
        this.columnClass = columnClass;
    }

    public boolean canEdit(ConnectionState s) {
        return s.isActive();
    }

    /**
     * @return the columnClass
     */
    @Override
    public Class getValueClass() {
        return columnClass;
    }

    @Override
    public boolean isEditable(Object target) {
        // The target is the row object; any other type throws ClassCastException.
        return canEdit((ConnectionState) target);
    }

}
