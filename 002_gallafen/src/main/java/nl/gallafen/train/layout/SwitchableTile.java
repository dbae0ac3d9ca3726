package nl.gallafen.train.layout;

import nl.gallafen.train.model.Block2;

/**
 * Tile whose connection may refer to a block.
 */
public interface SwitchableTile extends ConnectedTile {

    /**
     * Gets the block referred to by the connection of the tile.
     *
     * @return {@link Block}, <code>null</code> when none.
     */
    default Block2 getAttachedBlock() {
        TrackTile conn = (TrackTile) getConnection();
        // Only a connection that is a block reference yields a block; any other gives null.
        return conn instanceof BlockReference ? ((BlockReference) conn).getBlock() : null;
    }
}
