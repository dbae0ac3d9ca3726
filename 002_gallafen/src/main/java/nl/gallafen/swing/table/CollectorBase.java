package nl.gallafen.swing.table;

import java.io.Serializable;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * Base of the collectors that compute one value from a tree of cells: a subclass says how a cell
 * is turned into a value, how values are merged and which values are empty or active.
 */
public abstract class CollectorBase implements Serializable {

    private static final long serialVersionUID = 1L;

    protected CollectorBase() {
        super();
    }

    /**
     * Computes the value of the given cell and the cells nested under it.
     */
    public final Object collect(Cell cell) {
        return cell == null ? initialValue() : compute(cell);
    }

    /** Computes the value of the specified cell */
    protected abstract Object compute(Cell cell);

    /** Merges the given values into the specified value */
    public abstract Object merge(Object value, List values);

    /** Gets the value of an empty tree */
    public abstract Object initialValue();

    /** Gets the elements of the specified value */
    public abstract ImmutableList toList(Object value);

    /** Determines whether the value is empty */
    public abstract boolean isEmpty(Object value);

    /** Determines whether the value is active */
    public abstract boolean isActive(Object value);
}
