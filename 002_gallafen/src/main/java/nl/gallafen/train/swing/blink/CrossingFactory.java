/*
 * Turns board items into new, empty track pieces through the ElementResolver dispatch: a
 * SwitchableTile becomes a SemaphoreTile and a LaneTileSupport becomes a CarTile.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.CarTile;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.SemaphoreTile;
import nl.gallafen.train.layout.SwitchableTile;

class CrossingFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    CrossingFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    /**
     * The item argument is not read. Each call returns a new SemaphoreTile, so repeated resolves
     * never share a piece.
     */
    protected SemaphoreTile createSwitchablePart( SwitchableTile item ) {
        return new SemaphoreTile();
    }

    /**
     * A new CarTile is returned for every lane item, whatever its contents.
     */
    protected CarTile createLanePart( LaneTileSupport item ) {
        return new CarTile();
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
