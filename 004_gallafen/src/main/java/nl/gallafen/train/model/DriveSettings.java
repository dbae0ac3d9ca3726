/*
 * Holds one mutable set of drive values: a gauge, two sensors, a target speed and a current speed.
 * Each is read and written under this object's own monitor. reset puts every value back to its
 * default, and copyFrom overwrites all five from another instance in one locked step.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;

public final class DriveSettings {

    public static final float FULL_SPEED = 100f;

    private Gauge driveState = Gauge.DEFAULT;
    /**
     * Null by default and after reset, until a caller sets it.
     */
    private Sensor firstSensor;
    private Sensor secondSensor;
    private float targetSpeed = FULL_SPEED;
    private float currentSpeed = FULL_SPEED;

    public synchronized void reset() {
        driveState = Gauge.DEFAULT;
        firstSensor = null;
        secondSensor = null;
        targetSpeed = FULL_SPEED;
        currentSpeed = FULL_SPEED;
    }

    /**
     * Reads the source through its synchronized getters one field at a time, so the source can
     * change between reads and the copy need not match any single moment of it; only the writes
     * into this instance share one lock. The two monitors are never held together, so two
     * instances copying from each other at once cannot deadlock.
     */
    public void copyFrom(DriveSettings source) {
        Gauge driveState = source.getDriveState();
        Sensor firstSensor = source.getFirstSensor();
        Sensor secondSensor = source.getSecondSensor();
        float targetSpeed = source.getTargetSpeed();
        float speed = source.getCurrentSpeed();
        synchronized(this) {
            this.driveState = driveState;
            this.firstSensor = firstSensor;
            this.secondSensor = secondSensor;
            this.targetSpeed = targetSpeed;
            this.currentSpeed = speed;
        }
    }

    public synchronized Gauge getDriveState() {
        return driveState;
    }

    public synchronized void setDriveState(Gauge driveState) {
        this.driveState = driveState;
    }

    public synchronized Sensor getFirstSensor() {
        return firstSensor;
    }

    public synchronized void setFirstSensor(Sensor firstSensor) {
        this.firstSensor = firstSensor;
    }

    public synchronized Sensor getSecondSensor() {
        return secondSensor;
    }

    public synchronized void setSecondSensor(Sensor secondSensor) {
        this.secondSensor = secondSensor;
    }

    public synchronized float getTargetSpeed() {
        return targetSpeed;
    }

    public synchronized void setTargetSpeed(float targetSpeed) {
        this.targetSpeed = targetSpeed;
    }

    public synchronized float getCurrentSpeed() {
        return currentSpeed;
    }

    public synchronized void setCurrentSpeed(float f) {
        currentSpeed = f;
    }
}
