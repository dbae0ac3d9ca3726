/*
 * Turns board items into new, empty track pieces through the ElementResolver dispatch: a
 * SwitchableTile becomes a SimpleTile and a LaneTileSupport becomes a ConnectTile.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.ConnectTile;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.SimpleTile;
import nl.gallafen.train.layout.SwitchableTile;

class CompositeFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    CompositeFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    /**
     * The item argument is not read. Each call returns a new SimpleTile, so two resolves of the
     * same item never share a piece.
     */
    protected SimpleTile createSwitchablePart( SwitchableTile item ) {
        return new SimpleTile();
    }

    /**
     * A new ConnectTile is returned for every lane item, whatever its contents.
     */
    protected ConnectTile createLanePart( LaneTileSupport item ) {
        return new ConnectTile();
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
