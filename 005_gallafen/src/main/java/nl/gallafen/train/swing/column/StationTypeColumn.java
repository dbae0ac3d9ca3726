/*
 * Shows a Station row's getStationType value as a StationType cell, under StationProperty.TYPE.
 * getValue casts the row and forwards it to extractType, which maps a null row to
 * StationType.OTHER.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Station;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;

public final class StationTypeColumn extends BaseColumn {

    public StationTypeColumn() {
        super( Messages.get( "station.type" ), StationProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return StationType.class;
    }

    public Object extractType( Station object ) {
        return object != null ? object.getStationType() : StationType.OTHER;
    }

    @Override
    public Comparator<Station> getComparator() {
        // Reads the type from both rows directly, so sorting needs non-null rows and follows
        // StationType's compareTo.
        return ( s1, s2 ) -> s1.getStationType().compareTo( s2.getStationType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Station) object );
    }
}
