package nl.gallafen.swing.table;

/**
 * Column of a list table whose rows are plain objects. An edit is handed to
 * {@link #setValue(Object, Object)}, which gives the changed row or null when nothing changes.
 */
public abstract class ListColumn extends Column<Object> {

    public ListColumn(final String name) {
        super(name);
    }

    /**
     * Rows are read-only unless a subclass says otherwise.
     */
    public boolean isRowEditable(final Object row) {
        return false;
    }

    /**
     * The default changes nothing.
     *
     * @param row   old row
     * @param value entered value
     * @return the changed row, or null when nothing changes
     */
    public Object setValue(final Object row, final Object value) {
        return null;
    }

    @Override
    public boolean isEditable(final Object row) {
        return isRowEditable(row);
    }

    @Override
    public Object convertValue(final Object row, final Object value) {
        return setValue(row, value);
    }
}
