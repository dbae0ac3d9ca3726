/*
 * Table column that shows each turnout's track type, a Tunnel value, and sorts rows by the natural
 * order of those values.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.Messages;

/** Column for displaying lane type */
public final class LaneTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link LaneTypeColumn} class */
    public LaneTypeColumn() {
        super(Messages.get("lane.type"), LaneProperty.TYPE);
    }

    @Override
    public Class getValueClass() {
        return Tunnel.class;
    }

    /** Gets the lane type */
    public Object laneType(Turnout turnout) {
        // A null turnout displays Tunnel.NONE.
        return turnout != null ? turnout.getTrackType() : Tunnel.NONE;
    }

    @Override
    public Object value(Object row) {
        return laneType((Turnout) row);
    }

    @Override
    public Comparator<Turnout> comparator() {
        return (a, b) -> {
            final var sa = a.getTrackType();
            final var sb = b.getTrackType();

            // The comparator reads track types without null checks, so the rows must be non-null.
            return sa.compareTo(sb);
        };
    }
}
