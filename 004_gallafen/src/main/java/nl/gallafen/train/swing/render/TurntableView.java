/*
 * Supplies drawTurntable with offset, occupancy, bridge track, a mutable centre point and
 * connectors.
 */
package nl.gallafen.train.swing.render;

import java.awt.geom.Point2D;

import nl.gallafen.train.model.Sensor;

public interface TurntableView {
    boolean isOccupied();

    Point2D getCenter();

    int getOffset();

    Sensor getTrack();

    Selector getConnections();
}
