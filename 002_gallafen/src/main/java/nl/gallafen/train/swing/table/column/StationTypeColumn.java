/*
 * Table column that shows each station's type and sorts rows by the natural order of station
 * types.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationType;
import nl.gallafen.util.Messages;

/** Column for displaying station type */
public final class StationTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link StationTypeColumn} class */
    public StationTypeColumn() {
        super(Messages.get("station.type"), StationField.TYPE);
    }

    @Override
    public Class getValueClass() {
        return StationType.class;
    }

    /** Gets the station type */
    public Object stationType(StationData data) {
        // A null row displays OTHER.
        return data != null ? data.getType() : StationType.OTHER;
    }

    @Override
    public Object value(Object row) {
        return stationType((StationData) row);
    }

    @Override
    public Comparator<StationData> comparator() {
        return (a, b) -> {
            // The comparator has no null fallback, so the rows and their types must be non-null.
            final var ta = a.getType();
            final var tb = b.getType();

            return ta.compareTo(tb);
        };
    }
}
