/*
 * Describes a vehicle as a Location with a type, a Profile and a Scheduler, and lets callers read
 * and set its speed as well as its owner, settings and state values.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.util.Profile;

public interface VehicleModel extends Location {

    public Scheduler getModel();

    public VehicleType2 getVehicleType();

    public Profile getProfile();

    public float getSpeed();

    public void setSpeed(float speed);

    public SpeedLimit getOwner();

    public void setOwner(SpeedLimit owner);

    public ImageResource getSettings();

    public void setSettings(ImageResource vari);

    public FeedbackOffsets getState();

    public void setState(FeedbackOffsets state);

}
