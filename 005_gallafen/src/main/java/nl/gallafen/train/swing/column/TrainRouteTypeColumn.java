/*
 * Shows a TrainRoute row's getRouteType value as a TrainRouteType cell, under RouteProperty.TYPE
 * with the localized train.route.type header. getValue casts the row and forwards it to
 * extractType, which maps a null row to TrainRouteType.DEFAULT.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.TrainRouteType;
import nl.gallafen.train.model.TrainRoute;

public final class TrainRouteTypeColumn extends BaseColumn {

    public TrainRouteTypeColumn() {
        super( Messages.get( "train.route.type" ), RouteProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return TrainRouteType.class;
    }

    public Object extractType( TrainRoute object ) {
        return object != null ? object.getRouteType() : TrainRouteType.DEFAULT;
    }

    @Override
    public Comparator<TrainRoute> getComparator() {
        // Calls getRouteType on both rows directly, so sorting needs non-null rows and orders them
        // by TrainRouteType's compareTo.
        return ( t1, t2 ) -> t1.getRouteType().compareTo( t2.getRouteType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (TrainRoute) object );
    }
}
