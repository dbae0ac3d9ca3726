package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * Base class for the tiles of the track plan.
 *
 * The side of a tile is the orientation kept by {@link BaseItem}: getSide, getRegion, getStartShape
 * and getOrientation2 read the same value, so rotate, reverse and setReversed turn it as well. A tile
 * can be linked to a block, lane or turnout route through a {@link Connection}.
 */
public abstract class AbstractTrackPiece extends BaseItem {

    /**
     * The block, lane or turnout route this tile is linked to, or null.
     */
    private Connection connection;

    /**
     * A new tile has no side yet.
     */
    protected AbstractTrackPiece() {
        this(Direction.NONE);
    }

    protected AbstractTrackPiece(final Direction side) {
        super(side);
    }

    /**
     * The copy keeps the side and bounds of the source but starts without a connection.
     */
    protected AbstractTrackPiece(final AbstractTrackPiece other) {
        super(other);
    }

    public Direction getSide() {
        return getOrientation2();
    }

    public void setSide(final Direction side) {
        setOrientation(side);
        onChanged();
    }

    /**
     * The side the tile was created with (the region handed to the constructor).
     */
    public final Direction getRegion() {
        return getOrientation2();
    }

    public final Direction getStartShape() {
        return getOrientation2();
    }

    protected final void setStartShape(final Direction shape) {
        setOrientation(shape);
    }

    /**
     * Whether an item put on this tile is taken up by it; a plain tile takes up none.
     */
    public boolean accept(final BoardItem item) {
        return false;
    }

    public Connection getConnection() {
        return connection;
    }

    /**
     * Links this tile to the connection; null unlinks it. Returns false when the tile already had
     * this connection, true when the link changed (the tile is then redrawn).
     */
    public boolean connect(final Connection newConnection) {
        if (connection == newConnection) {
            return false;
        }
        connection = newConnection;
        syncRoute();
        onChanged();
        return true;
    }

    /**
     * Brings a new connection in line with the part of the tile; a plain tile has nothing to bring
     * in line.
     */
    protected void syncRoute() {
    }
}
