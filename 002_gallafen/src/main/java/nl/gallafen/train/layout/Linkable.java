package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * Board item that can be linked to a block, lane or turnout route.
 */
public interface Linkable {

    /**
     * The connection of this item, or null when it is not linked.
     */
    Connection getConnection();

    /**
     * Links the item to the connection; null unlinks it. Returns true when the item took the
     * connection.
     */
    boolean connect(Connection connection);

    /**
     * The compass side of the tile this item faces; the route resolver collects only the signals
     * whose side is the travel side.
     */
    Direction getSide();

    /**
     * The side at which a path leaves this item: its own side going forward, the opposite side
     * going backward.
     */
    default Direction nextSide(boolean forward) {
        return forward ? getSide() : getSide().opposite();
    }
}
