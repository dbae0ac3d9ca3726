/*
 * Shows a Turnout row's getTrackType value in a column whose value class is Tunnel, under
 * LaneProperty.TYPE with the localized lane.type header. getValue casts the row and forwards it to
 * extractType.
 */
package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.Tunnel;

public final class LaneTypeColumn extends BaseColumn {

    public LaneTypeColumn() {
        super( Messages.get( "lane.type" ), LaneProperty.TYPE );
    }

    @Override
    public Class<?> getValueClass() {
        return Tunnel.class;
    }

    /**
     * A null lane shows as Tunnel.NONE rather than failing.
     */
    public Object extractType( Turnout object ) {
        return object != null ? object.getTrackType() : Tunnel.NONE;
    }

    @Override
    public Comparator<Turnout> getComparator() {
        // Calls getTrackType on both rows directly, so sorting needs non-null rows and orders them
        // by Tunnel's compareTo.
        return ( l1, l2 ) -> l1.getTrackType().compareTo( l2.getTrackType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Turnout) object );
    }
}
