package nl.gallafen.swing.table;

/**
 * Column over rows of type R with values of type V. An edit is handed to
 * {@link #setValue(Object, Object)}, which gives the changed row or null when nothing changes.
 */
public abstract class ModelColumn<R, V> extends Column<R> {

    public ModelColumn(final String name) {
        super(name);
    }

    /**
     * @return the class of the values shown in this column
     */
    public abstract Class<?> getColumnClass();

    @Override
    public Class getValueClass() {
        return getColumnClass();
    }

    @Override
    public abstract V getValue(R row);

    /**
     * The default changes nothing, so the column is read-only unless a subclass says otherwise.
     *
     * @param row   old row
     * @param value entered value
     * @return the changed row, or null when nothing changes
     */
    public R setValue(final R row, final Object value) {
        return null;
    }

    /**
     * An edit marks only its own cell as changed unless a subclass says otherwise.
     */
    public SelectionMode getSelectionMode(final R row) {
        return SelectionMode.CELL;
    }

    @Override
    public Scope getScope(final R row) {
        return getSelectionMode(row).getScope();
    }

    @Override
    public Object convertValue(final R row, final Object value) {
        return setValue(row, value);
    }
}
