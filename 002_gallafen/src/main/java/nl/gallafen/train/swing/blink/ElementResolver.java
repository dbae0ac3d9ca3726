/*
 * Picks a track piece for a board item by the item's type. Both hooks return null here, so each
 * subclass overrides the hooks it supports.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.SwitchableTile;

class ElementResolver {

    /**
     * SwitchableTile is tested first, so an item of both types goes only to resolveSwitchable. Any
     * other item gives null.
     */
    protected AbstractTrackPiece resolveElement( BoardItem item ) {
        if ( item instanceof SwitchableTile ) {
            return resolveSwitchable( (SwitchableTile) item );
        }
        if ( item instanceof LaneTileSupport ) {
            return resolveLane( (LaneTileSupport) item );
        }
        return null;
    }

    protected AbstractTrackPiece resolveSwitchable( SwitchableTile item ) {
        return null;
    }

    protected AbstractTrackPiece resolveLane( LaneTileSupport item ) {
        return null;
    }

}
