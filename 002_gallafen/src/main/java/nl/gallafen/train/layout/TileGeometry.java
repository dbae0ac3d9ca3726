package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * The directions a tile is drawn along: the drawing is turned to the orientation of the tile, and
 * the entry and heading of its track are given in that turned drawing, where straight ahead is
 * north.
 */
final class TileGeometry {

    private TileGeometry() {
    }

    /**
     * The way the drawing of the tile is turned: the orientation of a board item, or the side of a
     * linked tile.
     */
    static Direction getRotation(Object tile) {
        if (tile instanceof BoardItem)
            return ((BoardItem) tile).getOrientation2();
        if (tile instanceof Linkable)
            return ((Linkable) tile).getSide();
        return Direction.NORTH;
    }

    /**
     * The side the track of the tile leaves by, in the turned drawing: the end shape of a placed
     * piece, else straight ahead.
     */
    static Direction getHeading(Object tile) {
        if (tile instanceof Placeable)
            return ((Placeable) tile).getShape().relativeTo(getRotation(tile));
        return Direction.NORTH;
    }

    /**
     * The way the track of a placed piece starts, in the turned drawing: its start shape.
     */
    static Direction getEntry(Placeable tile) {
        return tile.getStartShape().relativeTo(getRotation(tile));
    }

    /**
     * The number of connections the tile is linked to: one when it has a connection, else none.
     */
    static int getConnectionCount(Object tile) {
        Connection connection = null;
        if (tile instanceof ConnectedTile)
            connection = ((ConnectedTile) tile).getConnection();
        else if (tile instanceof Linkable)
            connection = ((Linkable) tile).getConnection();
        return connection != null ? 1 : 0;
    }
}
