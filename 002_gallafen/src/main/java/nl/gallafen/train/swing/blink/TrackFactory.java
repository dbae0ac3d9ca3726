/*
 * Turns board items into new, empty track pieces through the ElementResolver dispatch: a
 * SwitchableTile becomes a TrainItem2 and a LaneTileSupport becomes a GroupTile.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.GroupTile;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.layout.TrainItem2;

class TrackFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    TrackFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    /**
     * The item argument is not read. Each call returns a new TrainItem2, so repeated resolves
     * never share a piece.
     */
    protected TrainItem2 createSwitchablePart( SwitchableTile item ) {
        return new TrainItem2();
    }

    /**
     * A new GroupTile is returned for every lane item, whatever its contents.
     */
    protected GroupTile createLanePart( LaneTileSupport item ) {
        return new GroupTile();
    }

    @Override
    protected AbstractTrackPiece resolveLane( LaneTileSupport item ) {
        return createLanePart( item );
    }

    @Override
    protected AbstractTrackPiece resolveSwitchable( SwitchableTile item ) {
        return createSwitchablePart( item );
    }

}
