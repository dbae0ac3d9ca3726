package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonType;

/** Column for displaying wagon type */
public final class TrackColumn extends BaseColumn {

    /** Initializes a new instance of the {@link TrackColumn} class */
    public TrackColumn(StateFlags editable) {
        // The header is a single space, so the column has no visible title.
        super(" ", editable);
    }

    @Override
    public Class getValueClass() {
        return WagonType.class;
    }

    /** Gets the wagon type */
    public WagonType valueOf(TrainVehicle x) {
        // The row must be non-null; the wagon type is read from getWagonSettings().
        return x.getWagonSettings();
    }

    @Override
    public Object value(Object row) {
        return valueOf((TrainVehicle) row);
    }

    @Override
    public Comparator<TrainVehicle> comparator() {
        // Orders by the natural order of WagonType; both rows must be non-null.
        return (a, b) -> {
            final var xa = a.getWagonSettings();
            final var xb = b.getWagonSettings();

            return xa.compareTo(xb);
        };
    }
}
