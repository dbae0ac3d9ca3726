package nl.gallafen.swing.table;

import java.util.Comparator;

/**
 * Each table column requires a definition for displaying attributes of a
 * row.
 */
public abstract class ColumnDefinition {
    /** Name of this column. */
    private final String name;

    /**
     * Construct a column definition.
     * 
     * @param name is the name of this column
     */
    public ColumnDefinition( final String name ) {
        this.name = name;
    }

    /**
     * Name of this column.
     */
    public final String getName() {
        return name;
    }

    /**
     * Modifiability check, to decide whether a cell must be editable.
     * 
     * @param row is the row object for which a modifiability check takes place
     * @return whether the column display of a row can be edited at cell level
     */
    public boolean isEditable( final Object row ) {
        // By default cells are read-only, whatever the row is.
        return false;
    }

    /**
     * Class type of values contained in column cells.
     * <p>
     * This class type allows assigning a default cell renderer by the table.
     * 
     * @return the class of values displayed in a column
     */
    public abstract Class<?> getValueClass();

    /**
     * Get the requested data of a given row. For display purposes.
     * 
     * @param row is the row object for which an attribute is requested
     * @return requested attribute, showing the value on its row and column
     */
    public abstract Object getValue( final Object row );

    /**
     * Set and update value. For manipulation purposes.
     * <p>
     * Decide whether a manipulated value can be accepted or not.
     * 
     * @param row is the row object for which a manipulated value is to be set
     * @return a non-null result when the value was accepted, otherwise null
     */
    public Object setValue( final Object row, final Object value ) {
        // Returning null rejects the value, so by default every edit is refused.
        return null;
    }

    /**
     * Scope target for a certain row displayed at a column.
     * <p>
     * Defaults to {@link Scope#CELL}.
     * 
     * @param row is a row in a table
     * @return the scope type of the given row in this column
     */
    public Scope getScope( Object row ) {
        return Scope.CELL;
    }

    /**
     * Whether column display contents support sorting.
     * 
     * @return a row comparator, otherwise null
     */
    public Comparator<?> getComparator() {
        // A null result means the column is not sortable.
        return null;
    }
}
