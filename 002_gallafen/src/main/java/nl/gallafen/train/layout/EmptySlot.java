package nl.gallafen.train.layout;

import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TurntablePosition;

/**
 * A turntable holder without connections, for a turntable drawn on its own (as in an icon).
 */
public final class EmptySlot implements TileConnectionsHolder {

    private TurntablePosition symbol = TurntablePosition.NONE;

    private double pivotX;
    private double pivotY;
    private double pivotAngle = Double.NaN;

    @Override
    public TurntablePosition getSymbol() {
        return symbol;
    }

    public void setSymbol(TurntablePosition symbol) {
        this.symbol = symbol;
    }

    /**
     * An empty slot is not turned against a parent turntable.
     */
    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public void reset() {
        pivotX = 0;
        pivotY = 0;
        pivotAngle = Double.NaN;
    }

    @Override
    public void setPivot(double x, double y, double angle) {
        this.pivotX = x;
        this.pivotY = y;
        this.pivotAngle = angle;
    }

    /**
     * An empty slot belongs to no turntable, so nothing reserves it.
     */
    @Override
    public Reservation getModel() {
        return Reservation.NONE;
    }

    public double getPivotX() {
        return pivotX;
    }

    public double getPivotY() {
        return pivotY;
    }

    /**
     * An empty slot has no connections model.
     */
    @Override
    public TileConnections getConnections() {
        return null;
    }
}
