/*
 * Table column whose value for each train is the RouteType returned by shutdown, with rows sorted
 * by the natural order of those route types.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.util.Messages;

/** Column for displaying train route type */
public final class TrainRouteTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link TrainRouteTypeColumn} class */
    public TrainRouteTypeColumn() {
        super(Messages.get("train.route.type"), TrainProperty.TYPE);
    }

    @Override
    public Class getValueClass() {
        return RouteType.class;
    }

    /** Gets route type */
    public Object routeType(Train train) {
        // A null train displays DEFAULT.
        return train != null ? train.shutdown() : RouteType.DEFAULT;
    }

    @Override
    public Object value(Object row) {
        return routeType((Train) row);
    }

    @Override
    public Comparator<Train> comparator() {
        return (a, b) -> {
            // Sorting calls shutdown on both rows without a null check, so the rows must be
            // non-null.
            final var sa = a.shutdown();
            final var sb = b.shutdown();

            return sa.compareTo(sb);
        };
    }
}
