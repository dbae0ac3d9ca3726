package nl.gallafen.train.layout;

import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Describes a tile that holds a {@link TileConnections}.
 */
public interface TileConnectionsHolder extends TileHolder {

    /**
     * Gets the viewing symbol.
     *
     * @return Viewing symbol.
     */
    public TurntablePosition getSymbol();

    /**
     * Gets the relative rotation to the parent turntable.
     *
     * @return Rotation, as number of steps.
     */
    public int getRotation();

    /**
     * Gets the offset of the tile's steps against the turntable's own steps.
     *
     * @return Offset, as number of steps; the same as the rotation.
     */
    default int getOffset() {
        return getRotation();
    }

    /**
     * Gets the turntable connections model.
     *
     * @return {@link TileConnections} for the item.
     */
    public TileConnections getConnections();

    /**
     * Forgets the pivot the tile was drawn around.
     */
    public void reset();

    /**
     * Sets the point and angle the tile is drawn around.
     *
     * @param x X of the pivot.
     * @param y Y of the pivot.
     * @param angle Angle of the pivot.
     */
    public void setPivot(double x, double y, double angle);

    /**
     * The reservation of the turntable, which its painter marks.
     */
    public Reservation getModel();

    /**
     * Gets the anchors the tile is placed on.
     *
     * @return The anchors, as {@link #getAnchors()}.
     */
    default AnchorBase toBase() {
        return getAnchors();
    }

    /**
     * Gets the anchors of the tile.
     *
     * @return The {@link TileConnections} of the item.
     */
    @Override
    default AnchorBase getAnchors() {
        // The connections model serves as the anchors, so a null model gives null anchors.
        return getConnections();
    }

    /**
     * Gets the viewing symbol.
     *
     * @return {@link Limits} of the model being shown.
     */
    @Override
    default Limits getView() {
        // The symbol doubles as the view limits.
        return getSymbol();
    }
}
