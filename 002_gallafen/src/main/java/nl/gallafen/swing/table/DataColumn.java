package nl.gallafen.swing.table;

/**
 * Column whose cells are read from and written to the row object; writing a cell gives the row
 * that changed, or null when the value was not taken.
 */
public abstract class DataColumn<T> extends Column<T> {

    public DataColumn(final String name) {
        super(name);
    }

    /**
     * Writes the value into the row.
     * @return the row that changed, or null when nothing changed
     */
    public abstract T setValue(T row, Object value);

    /**
     * What an edit of the cell changes; by default the cell alone.
     */
    public CellType getCellType(final T row) {
        return CellType.CELL;
    }

    @Override
    public SpanType getSpanType(final T row) {
        return getCellType(row).getSpanType();
    }

    @Override
    public Scope getScope(final T row) {
        return getSpanType(row).getScope();
    }
}
