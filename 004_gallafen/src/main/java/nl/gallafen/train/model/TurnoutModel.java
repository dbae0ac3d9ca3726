package nl.gallafen.train.model;

/**
 * Turnout item with type, speed, track and facing sensor states.
 */
public interface TurnoutModel extends StatefulItem {

    public TurnoutShape getTurnoutType ();

    public void setTurnoutType (TurnoutShape type);

    public float getMaxSpeed ();

    public void setMaxSpeed (float maxSpeed);

    public TurnoutSpeed getSpeedType ();

    public void setSpeedType (TurnoutSpeed type);

    public Sensor getTrack ();

    public void setTrack (Sensor sensor);

    public SensorStateList getFacing ();

    public void setFacing (SensorStateList facing);
}
