package nl.gallafen.train.layout;

/**
 * A tile that is linked to a block, lane or turnout route through a connection.
 */
public interface ConnectedTile {

    /**
     * The connection of this tile, or null when it is not linked.
     */
    Connection getConnection();
}
