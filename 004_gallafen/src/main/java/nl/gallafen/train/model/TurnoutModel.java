/*
 * Stateful item describing a turnout. Each property has a getter and setter: its shape, maximum
 * speed, speed class, track sensor, facing sensor states, image, lamp blink rate, delay and
 * direction colour.
 */
package nl.gallafen.train.model;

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

    public ImageFile getImage ();

    public void setImage (ImageFile image);

    /**
     * The blink rate of the turnout's lamps; 0 when they do not blink.
     */
    public int getBlinkRate ();

    public void setBlinkRate (int blinkRate);

    public int getDelay ();

    public void setDelay (int delay);

    public AccessoryColor getDirection ();

    public void setDirection (AccessoryColor direction);
}
