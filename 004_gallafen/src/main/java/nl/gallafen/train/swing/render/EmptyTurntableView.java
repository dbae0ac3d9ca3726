/*
 * Answers drawTurntable for the static icon painters: offset 0, never occupied, and no centre,
 * track or connectors, so spokes stay straight.
 */
package nl.gallafen.train.swing.render;

import java.awt.geom.Point2D;

import nl.gallafen.train.model.Sensor;

final class EmptyTurntableView implements TurntableView {
    public boolean isOccupied() {
        return false;
    }

    public int getOffset() {
        return 0;
    }

    public Point2D getCenter() {
        return null;
    }

    public Sensor getTrack() {
        return null;
    }

    public Selector getConnections() {
        return null;
    }
}
