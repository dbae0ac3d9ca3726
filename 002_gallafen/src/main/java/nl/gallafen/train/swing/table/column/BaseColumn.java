package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.util.ImmutableList;

/** Base for the table columns: a header name and the properties (or state flags) the column is
 * for */
public abstract class BaseColumn {

    private final String name;
    private final ImmutableList properties;

    /** Initializes a column that shows no property */
    protected BaseColumn(String name) {
        this(name, ImmutableList.empty());
    }

    /** Initializes a column for one property, or for the states given by one set of flags */
    protected BaseColumn(String name, Object property) {
        this(name, ImmutableList.of(property));
    }

    /** Initializes a column for the given properties */
    protected BaseColumn(String name, ImmutableList properties) {
        this.name = name;
        this.properties = properties;
    }

    /** Gets the header name */
    public final String getName() {
        return name;
    }

    /** Gets the properties of the column */
    public final ImmutableList getProperties() {
        return properties;
    }

    /** Gets the class of the cell values */
    public abstract Class getValueClass();

    /** Gets the cell value of a row */
    public abstract Object value(Object row);

    /** Determines whether the cell of the row is edited in the table; by default it is not */
    public boolean isEditable(Object row) {
        return false;
    }

    /** Applies a new value to the row; null leaves the row unchanged */
    public Object withValue(Object row, Object value) {
        return null;
    }

    /** Determines whether the row shows in this column */
    public boolean isVisible(Object row) {
        return true;
    }

    /** Gets the order of the rows by this column; null leaves them unsorted */
    public Comparator comparator() {
        return null;
    }
}
