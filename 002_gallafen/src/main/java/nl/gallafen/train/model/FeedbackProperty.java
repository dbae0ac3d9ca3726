/*
 * Editable properties of a feedback, each with two classes. The one-argument constructor uses the
 * same class for both; only OPTIONS differs, with FlagSet and InversionMode.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.FlagSet;

public enum FeedbackProperty implements Enabled {
    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ID(Identifier.class),
    OPTIONS(FlagSet.class, InversionMode.class),
    INTERFACE(Controller.class),
    ADDRESS(AddressList.class),
    INPUT_DEVICE(FeedbackDevice.class),
    TYPE(FeedbackType.class),
    LENGTH(Float.class),
    DELAY(DelayTimes.class),;
    /**
     * The six keys listed here form the core set; OPTIONS, ADDRESS, INPUT_DEVICE, TYPE and LENGTH
     * are left out.
     */
    public static final PropertyKeys CORE_KEYS = new PropertyKeys(FeedbackProperty.NAME, FeedbackProperty.DESCRIPTION,
            FeedbackProperty.COMMENT, FeedbackProperty.ID, FeedbackProperty.INTERFACE, FeedbackProperty.DELAY);

    private final Class valueType;
    private final Class elementType;

    FeedbackProperty(Class elementType) {
        this(elementType, elementType);
    }

    FeedbackProperty(Class valueType, Class elementType) {
        this.valueType = valueType;
        this.elementType = elementType;
    }

    @Override
    public Class getOwnerClass() {
        // Returns the first constructor class, so OPTIONS gives FlagSet here and InversionMode
        // from getValueClass.
        return this.valueType;
    }

    @Override
    public Class getValueClass() {
        return this.elementType;
    }

    /**
     * Each of isReady, isRunning and isEnabled holds for exactly one constant (NAME, ID and
     * INTERFACE), while isLocked is false for all.
     */
    @Override
    public boolean isReady() {
        return this == FeedbackProperty.NAME;
    }

    @Override
    public boolean isRunning() {
        return this == FeedbackProperty.ID;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return this == FeedbackProperty.INTERFACE;
    }
}
