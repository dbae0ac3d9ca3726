package nl.gallafen.train.layout;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;

/**
 * Base class for turnout objects.
 */
public abstract class AbstractTurnout extends Turnout implements TurnoutModel {

    private volatile ImageFile image = ImageFile.EMPTY;
    private volatile int blinkRate;
    private volatile int delay;
    private volatile AccessoryColor direction;
    /**
     * The turnout type supplies the state mapping to the superclass and is also stored as a
     * property; length starts at 0 and the feedback list starts empty.
     */
    public AbstractTurnout(String name, String description, TurnoutState state, TurnoutShape type) {
        super(name, description, state, type.getMapping());

        putProperty(ObjectProperty.TURNOUT_TYPE, type);
        setFloat2(ObjectProperty.LENGTH, 0);
        putProperty(ObjectProperty.TURNOUT_SPEED_TYPE, TurnoutSpeed.STANDARD);
        putProperty(ObjectProperty.STATE_FEEDBACKS, SensorStateList.EMPTY);
    }

    /**
     * Gets the item type of this object.
     * @return ItemType.TURNOUT
     */
    @Override
    public ItemType getAspect() {
        return ItemType.TURNOUT;
    }

    /**
     * Gets the class identifying the type used for the state.
     * @return TurnoutState.class.
     */
    @Override
    public Class getType() {
        return TurnoutState.class;
    }

    /**
     * Gets the type of turnout managed by this object.
     * @return TurnoutShape attribute value.
     */
    public TurnoutShape getTurnoutType() {
        return getTypedProperty(ObjectProperty.TURNOUT_TYPE, TurnoutShape.class);
    }

    /**
     * Sets the type of turnout to this object.
     * @param value The new type of the object.
     */
    public void setTurnoutType(TurnoutShape value) {
        applyProperty(ObjectProperty.TURNOUT_TYPE, value);
    }

    /**
     * Gets the length attribute of the turnout.
     * @return Value of the length attribute.
     */
    public float getMaxSpeed() {
        return getFloatValue(ObjectProperty.LENGTH);
    }

    /**
     * Stores the value as LENGTH.
     */
    public void setMaxSpeed(float value) {
        putFloat(ObjectProperty.LENGTH, value);
    }

    /**
     * Gets the speed type of the turnout.
     * @return speed type of the turnout.
     */
    public TurnoutSpeed getSpeedType() {
        return getTypedProperty(ObjectProperty.TURNOUT_SPEED_TYPE, TurnoutSpeed.class);
    }

    /**
     * Sets/updates the speed type of the turnout.
     * @param value The new speed type to set.
     */
    public void setSpeedType(TurnoutSpeed value) {
        applyProperty(ObjectProperty.TURNOUT_SPEED_TYPE, value);
    }

    /**
     * Gets the occupancy feedback sensor of the turnout.
     * @return The occupancy feedback sensor.
     */
    public Sensor getTrack() {
        return getTypedProperty(ObjectProperty.OCCUPANCY_FEEDBACK, Sensor.class);
    }

    public void setTrack(Sensor value) {
        applyProperty(ObjectProperty.OCCUPANCY_FEEDBACK, value);
    }

    /**
     * Gets the state feedback sensors of the turnout.
     * @return The state feedback sensors.
     */
    public SensorStateList getFacing() {
        return getTypedProperty(ObjectProperty.STATE_FEEDBACKS, SensorStateList.class);
    }

    public void setFacing(SensorStateList value) {
        applyProperty(ObjectProperty.STATE_FEEDBACKS, value);
    }

    /**
     * Checks the state feedback sensors of the turnout.
     * @return True if the state feedback list is not empty.
     */
    @Override
    public boolean isOccupied() {
        return !getFacing().isEmpty();
    }

    @Override
    protected void setAttribute(ObjectProperty attr, Object value) {
        // On a type change the initial and current states are re-read from their codes before the
        // type is stored, and the mapping is replaced only after, so it always matches the new
        // type.
        if (attr == ObjectProperty.TURNOUT_TYPE) {
            setValue(ObjectProperty.INITIAL_STATE, (Object)typeOf(getInitialState().getCode()));
            setState(typeOf(getState().getCode()));
            super.setAttribute(attr, value);
            setValue(ObjectProperty.STATE_MAPPING, (Object)getTurnoutType().getMapping());
        } else {
            super.setAttribute(attr, value);
        }
    }

    @Override
    public TurnoutState typeOf(int v) {
        return TurnoutState.fromCode(v);
    }

    @Override
    public State stateOf(int v) {
        return typeOf(v);
    }

    @Override
    protected void setAttributeValue(Property attr, Object value) {
        // Every property reaching this object must be an ObjectProperty, or the cast throws
        // ClassCastException.
        setAttribute((ObjectProperty)attr, value);
    }

    public ImageFile getImage() {
        return image;
    }

    public void setImage(ImageFile image) {
        this.image = image;
    }

    public int getBlinkRate() {
        return blinkRate;
    }

    public void setBlinkRate(int blinkRate) {
        this.blinkRate = blinkRate;
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public AccessoryColor getDirection() {
        return direction;
    }

    @Override
    public void setDirection(AccessoryColor direction) {
        this.direction = direction;
    }
}
