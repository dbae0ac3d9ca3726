package nl.gallafen.train.swing.column;

import java.util.Comparator;

import nl.gallafen.util.Strings;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.TrackType;

/**
 * Column showing the track type of a block.
 */
public final class BlockTypeColumn extends BaseColumn {

    public BlockTypeColumn() {
        super( Strings.get( "block.type" ), ElementProperty.TYPE );
    }

    @Override
    public Class<?> getColumnClass() {
        return TrackType.class;
    }

    /**
     * A null block shows as TrackType.NONE rather than failing.
     */
    public Object extractType( Block object ) {
        return object != null ? object.getTrackType() : TrackType.NONE;
    }

    @Override
    public Comparator<Block> getComparator() {
        // The comparator has no null guard, unlike extractType.
        return ( b1, b2 ) -> b1.getTrackType().compareTo( b2.getTrackType() );
    }

    @Override
    public Object getValue( Object object ) {
        return extractType( (Block) object );
    }
}
