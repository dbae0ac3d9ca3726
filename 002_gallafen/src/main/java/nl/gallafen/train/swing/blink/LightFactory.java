/*
 * Resolves only switchable tiles, each to a new PlainItem. Lane items fall through to the
 * inherited hook and resolve to null.
 */
package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.PlainItem;
import nl.gallafen.train.layout.SwitchableTile;

class LightFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    LightFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    protected PlainItem createSwitchablePart( SwitchableTile item ) {
        return new PlainItem();
    }

    @Override
    protected AbstractTrackPiece resolveSwitchable( SwitchableTile item ) {
        return createSwitchablePart( item );
    }

}
