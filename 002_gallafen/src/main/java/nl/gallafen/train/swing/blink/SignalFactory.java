package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.AbstractTrackPiece;
import nl.gallafen.train.layout.BlockTile;
import nl.gallafen.train.layout.LaneTileSupport;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.layout.TextLabelTile;

/**
 * Resolves switchable items to TextLabelTile and lane items to BlockTile, each a new instance.
 */
class SignalFactory extends ElementResolver {

    final SwitchboardPanel2 owner;

    SignalFactory( SwitchboardPanel2 owner ) {
        this.owner = owner;
    }

    /**
     * The item is ignored; every call returns a new instance.
     */
    protected TextLabelTile createSwitchablePart( SwitchableTile item ) {
        return new TextLabelTile();
    }

    protected BlockTile createLanePart( LaneTileSupport item ) {
        return new BlockTile();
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
