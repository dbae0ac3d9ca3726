/*
 * Table column with a blank header that shows each decoder locomotive's type and sorts rows by the
 * natural order of those types; the flags passed in decide editability.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.StateFlags;

/** Column for displaying locomotive type */
public final class LocationColumn extends BaseColumn {

    /** Initializes a new instance of the {@link LocationColumn} class */
    public LocationColumn(StateFlags editable) {
        super(" ", editable);
    }

    @Override
    public Class getValueClass() {
        return LocomotiveType.class;
    }

    /** Gets the locomotive type */
    public LocomotiveType valueOf(DecoderLocomotive x) {
        // There is no null check here, so every row must be a non-null locomotive.
        return x.getType();
    }

    @Override
    public Object value(Object row) {
        return valueOf((DecoderLocomotive) row);
    }

    @Override
    public Comparator<DecoderLocomotive> comparator() {
        return (a, b) -> {
            final var xa = a.getType();
            final var xb = b.getType();

            return xa.compareTo(xb);
        };
    }
}
