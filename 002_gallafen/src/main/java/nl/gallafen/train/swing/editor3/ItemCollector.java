/*
 * Folds a tree of cells into one condition. Leaves give their own conditions, and inner cells
 * combine the non-empty results of their children. reduce walks the tree recursively and drops
 * null or none-typed values. An empty inner cell yields Condition2.TRUE, and a single result
 * passes through unchanged. Several results are merged into a Combination that keeps the cell's
 * own combination kind, or is an OR combination when the cell has none. The Object overrides cast
 * and forward to the typed methods.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.swing.table.CollectorBase;
import nl.gallafen.swing.table.Cell;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/** Collects condition values from tree cells */
final class ItemCollector extends CollectorBase {

    /** Initializes a new instance of the {@link ItemCollector} class */
    ItemCollector(EditorContext owner) {
        super();
        this.owner = owner;
    }

    private static final long serialVersionUID = -7887115740955236050L;

    public boolean isActive(Condition2 value) {
        // A condition is active only when its type is not bounded.
        return !value.getType().isBounded();
    }

    /** Gets the elements of the specified combined value */
    public ImmutableList collectValues(Condition2 value) {
        if (value instanceof Combination) {
            return ((Combination) value).getElements();
        }

        // A value that is not a combination has no elements and contributes an empty list.
        return ImmutableList.empty();
    }

    /** Gets default empty value */
    public Condition2 emptyValue() {
        return Condition2.TRUE;
    }

    /** Constructs or updates meta-value with value from the specified cell */
    protected Condition2 reduce(Cell cell) {
        if (cell.isLeaf()) {
            return (Condition2) cell.getValue();
        }

        final int size = cell.size();

        // An inner cell with no children counts as empty and yields TRUE; a single child is
        // reduced directly, so no one-element combination is built.
        if (size == 0) {
            return emptyValue();
        } else if (size == 1) {
            return reduce(cell.child(0));
        }

        final var it = ConnectionSet.create(size);

        for (int i = 0; i < size; ++i) {
            final var value = reduce(cell.child(i));
            // Null and none-typed child results are skipped, so they never appear inside a
            // combination.
            if (!isEmpty(value)) {
                it.add(value);
            }
        }

        final int count = it.size();

        // Example: if three children reduce to two none-typed values and one condition, count is
        // 1, and that one condition is returned as it is.
        if (count == 0) {
            return emptyValue();
        } else if (count == 1) {
            return (Condition2) it.getFirst();
        }

        // The cell's own value decides the combination kind; a value that is not a combination
        // falls back to an OR combination.
        return merge((Condition2) cell.getValue(), it);
    }

    /** Determines whether the value represents empty or null value */
    public boolean isEmpty(Condition2 value) {
        return value == null || value.getType().isNone();
    }

    /** Combines values */
    public Condition2 merge(Condition2 value, List it) {
        final var u = ImmutableList.copyOfList(it);

        if (value instanceof Combination) {
            return ((Combination) value).withElements(u);
        }

        return Combination.orCombination.withElements(u);
    }

    /** Constructs or updates meta-value with value from the specified cell */
    @Override
    protected Object compute(Cell cell) {
        return reduce(cell);
    }

    @Override
    public Object merge(Object value, List it) {
        return merge((Condition2) value, it);
    }

    @Override
    public Object initialValue() {
        return emptyValue();
    }

    @Override
    public ImmutableList toList(Object value) {
        return collectValues((Condition2) value);
    }

    @Override
    public boolean isEmpty(Object value) {
        return isEmpty((Condition2) value);
    }

    @Override
    public boolean isActive(Object value) {
        return isActive((Condition2) value);
    }

    final EditorContext owner;
}
