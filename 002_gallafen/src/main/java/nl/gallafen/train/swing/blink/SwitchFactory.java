package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.PlatformTile;
import nl.gallafen.train.layout.SignalTile;
import nl.gallafen.train.layout.SwitchableTile;

/**
 * Resolves switchable items to PlatformTile and lane items to SignalTile, each a new instance.
 */
class SwitchFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    SwitchFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    /**
     * The item is ignored; every call returns a new instance.
     */
    protected PlatformTile createSwitchablePart( SwitchableTile item ) {
        return new PlatformTile();
    }

    protected SignalTile createLanePart( LaneTileSupport item ) {
        return new SignalTile();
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
