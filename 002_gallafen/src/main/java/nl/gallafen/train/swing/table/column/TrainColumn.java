package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.util.Messages;

/** Column for displaying train occupying a vehicle */
public final class TrainColumn extends BaseColumn {

    /** Initializes a new instance of the {@link TrainColumn} class */
    public TrainColumn(StateFlags editable) {
        this(Messages.get("train"), editable);
    }

    /** Initializes a new instance of the {@link TrainColumn} class */
    public TrainColumn(String name, StateFlags editable) {
        super(name, editable);
    }

    @Override
    public Class getValueClass() {
        return String.class;
    }

    /** Gets the train name */
    public Object trainName(WagonDetails wagon) {
        final var train = wagon.getTrain3();

        // A wagon with no train shows "-" instead of an empty cell.
        return train != null ? train.getName() : "-";
    }

    /** Determines whether the element is visible in the collection */
    public boolean isVisible(WagonDetails wagon) {
        // Every row is always visible; nothing is filtered out.
        return true;
    }

    @Override
    public Object value(Object row) {
        return trainName((WagonDetails) row);
    }

    /** Applies a new value to the row; always returns null */
    public WagonDetails withValue(WagonDetails wagon, Object value) {
        // Edits are never applied; returning null leaves the row unchanged.
        return null;
    }

    @Override
    public Object withValue(Object row, Object value) {
        return withValue((WagonDetails) row, value);
    }

    @Override
    public boolean isVisible(Object row) {
        return isVisible((WagonDetails) row);
    }

    @Override
    public Comparator<WagonDetails> comparator() {
        // Wagons without a train sort before those with one; two wagons without a train compare as
        // equal.
        return (a, b) -> {
            final var ta = a.getTrain3();
            final var tb = b.getTrain3();

            if (ta == null) {
                return tb == null ? 0 : -1;
            } else if (tb == null) {
                return 1;
            }

            // Train names are compared case-insensitively, so "ice" and "ICE" are ordered as
            // equal.
            return AlphanumericComparator.INGORE_CASE.compare(ta.getName(), tb.getName());
        };
    }
}
