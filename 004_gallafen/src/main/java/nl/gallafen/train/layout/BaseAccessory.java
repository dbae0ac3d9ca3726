/*
 * Keeps an object's sequence settings as typed properties of the inherited property store. The
 * constructor seeds every key, and each getter/setter pair below reads or writes exactly one key.
 * The key used, not the accessor name, tells which setting is touched.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchDecoderAdapter;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TrainRoute;

/**
 * Common base class for objects whose sequence settings are stored as properties.
 */
public abstract class BaseAccessory extends PropertyObject implements Signal2 {
    public BaseAccessory(String name, String description, boolean active) {
        super(name, description);

        // Every key gets its value here, so each getter returns these defaults (items empty,
        // counts 1, 2 and 2, direction change DEPENDENT) until a setter replaces them.
        setBoolean2(SequenceProperty.ACTIVE, active);
        putProperty(SequenceProperty.ITEMS, TrainRoute.EMPTY);
        setInt2(SequenceProperty.REPEAT_COUNT, 1);
        setInt2(SequenceProperty.RESERVATION_COUNT, 2);
        setInt2(SequenceProperty.RESERVED_START_COUNT, 2);
        putProperty(SequenceProperty.DIRECTION_CHANGE, RouteAllowance.DEPENDENT);
        setBoolean2(SequenceProperty.SET_ACCESSORY_ALWAYS, false);
    }

    @Override
    public void setName(String value) {
        applyProperty(SequenceProperty.NAME, value);
    }

    @Override
    public void setDescription(String value) {
        applyProperty(SequenceProperty.DESCRIPTION, value);
    }

    @Override
    public void setComment(String value) {
        applyProperty(SequenceProperty.COMMENT, value);
    }

    /**
     * Read-only state is the ACTIVE flag, so it starts as the constructor's active argument.
     */
    public boolean isReadOnly() {
        return getBooleanValue(SequenceProperty.ACTIVE);
    }

    public void setReadOnly(boolean value) {
        putBoolean(SequenceProperty.ACTIVE, value);
    }

    /**
     * Gets the items of the sequence.
     * @return Value of SequenceProperty.ITEMS.
     */
    public TrainRoute getType() {
        return getTypedProperty(SequenceProperty.ITEMS, TrainRoute.class);
    }

    /**
     * Sets the items of the sequence.
     * @param value The items to set.
     */
    public void setType(TrainRoute value) {
        applyProperty(SequenceProperty.ITEMS, value);
    }

    /**
     * Offset, count and index are stored under REPEAT_COUNT, RESERVATION_COUNT and
     * RESERVED_START_COUNT, so new objects report 1, 2 and 2.
     */
    public int getOffset() {
        return getIntValue(SequenceProperty.REPEAT_COUNT);
    }

    public void setOffset(int value) {
        putInt(SequenceProperty.REPEAT_COUNT, value);
    }

    public int getCount() {
        return getIntValue(SequenceProperty.RESERVATION_COUNT);
    }

    public void setCount(int value) {
        putInt(SequenceProperty.RESERVATION_COUNT, value);
    }

    public int getIndex() {
        return getIntValue(SequenceProperty.RESERVED_START_COUNT);
    }

    public void setIndex(int value) {
        putInt(SequenceProperty.RESERVED_START_COUNT, value);
    }

    /**
     * Aspect is the DIRECTION_CHANGE setting, DEPENDENT until set.
     */
    public RouteAllowance getAspect() {
        return getTypedProperty(SequenceProperty.DIRECTION_CHANGE, RouteAllowance.class);
    }

    public void setAspect(RouteAllowance value) {
        applyProperty(SequenceProperty.DIRECTION_CHANGE, value);
    }

    /**
     * Enabled is the SET_ACCESSORY_ALWAYS flag, false by default.
     */
    public boolean isEnabled() {
        return getBooleanValue(SequenceProperty.SET_ACCESSORY_ALWAYS);
    }

    public void setEnabled(boolean value) {
        putBoolean(SequenceProperty.SET_ACCESSORY_ALWAYS, value);
    }

    /**
     * Both listener overrides only pass the call on to the inherited methods.
     */
    @Override
    public void removeListener(SwitchDecoderAdapter listener) {
        super.removeListener(listener);
    }

    @Override
    public void addListener(SwitchDecoderAdapter listener) {
        super.addListener(listener);
    }

    /**
     * The listener is handed to the inherited setController.
     */
    @Override
    public void setListener(ControllerListener listener) {
        super.setController(listener);
    }
}
