package nl.gallafen.swing.table;

import java.util.Comparator;

/**
 * Base class for column value providers
 *
 * @param <T> row item type
 */
public abstract class Column<T> {

    private final String name;

    /**
     * @param name column name
     */
    public Column(final String name) {
        this.name = name;
    }


    /**
     * @return column name
     */
    public final String getName() {
        return this.name;
    }


    /**
     * @param item row item
     * @return true if the cell of the item is editable
     */
    public boolean isEditable(final T item) {
        // By default no cell is editable.
        return false;
    }


    /**
     * @param item row item
     * @return true if a value may be set in the cell of the item; by default when it is editable
     */
    public boolean isSettable(final T item) {
        return isEditable(item);
    }


    /**
     * @param item row item
     * @return true if a value may be assigned to the cell of the item; by default when it is
     *         editable
     */
    public boolean isAssignable(final T item) {
        return isEditable(item);
    }


    /**
     * @param item row item
     * @return true if the cell of the item shows its value; by default always
     */
    public boolean isVisible(final T item) {
        return true;
    }


    /**
     * @return comparator or null
     */
    public Comparator getComparator() {
        return null;
    }


    /**
     * @return value class
     */
    public abstract Class getValueClass();

    /**
     * @param item row item
     * @return cell value
     */
    public abstract Object getValue(T item);


    /**
     * Convert an input value into a valid object value, can return the input item when no conversion is necessary. The
     * default implementation returns null, meaning no update is needed.
     *
     * @param item  old item
     * @param value value
     * @return conversion or null
     */
    public Object convertValue(final T item, Object value) {
        // The default returns null, so edits are ignored.
        return null;
    }


    /**
     * @return true if the item initiates a full repaint of the table
     */
    public boolean needsRepaint(final T item) {
        // Returning true makes an in-place edit repaint the whole row.
        return false;
    }

    public Scope getScope(final T row) {
        return Scope.CELL;
    }

    public SpanType getSpanType(final T row) {
        return SpanType.CELL;
    }

    /**
     * Null by default, meaning no aggregate value.
     */
    public Object getAggregate(final T row, final Object object) {
        return null;
    }

}
