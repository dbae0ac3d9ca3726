/*
 * Enumerates the properties an accessory can carry, each with the class of its value and the class
 * used to edit it, plus flags that single out the name, id and interface keys.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.FlagSet;

public enum AccessoryProperty implements Enabled {

    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ID(Identifier.class),
    /**
     * OPTIONS is the only key whose two classes differ: the value is a FlagSet, edited as
     * BoosterOption flags.
     */
    OPTIONS(FlagSet.class, BoosterOption.class),
    INTERFACE(Controller.class),
    ADDRESS(Address.class),
    TYPE(BoosterType.class),
    RELAY(Relay.class),
    FEEDBACK(RailItem.class),
    LIMITS(BoosterLimits.class);

    /**
     * Six of the eleven keys form this set; OPTIONS, ADDRESS, TYPE, RELAY and FEEDBACK are left
     * out.
     */
    public static final PropertyKeys ACCESSORY_PROPERTY_SET
            = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, INTERFACE, LIMITS);

    private final Class valueClass;
    private final Class editorClass;

    AccessoryProperty(Class valueClass) {
        this(valueClass, valueClass);
    }

    AccessoryProperty(Class valueClass, Class editorClass) {
        this.valueClass = valueClass;
        this.editorClass = editorClass;
    }

    @Override
    public Class getOwnerClass() {
        return valueClass;
    }

    /**
     * Returns the editor class, so for OPTIONS callers get BoosterOption rather than FlagSet.
     */
    @Override
    public Class getValueClass() {
        return editorClass;
    }

    @Override
    public boolean isReady() {
        return this == NAME;
    }

    @Override
    public boolean isRunning() {
        return this == ID;
    }

    @Override
    public boolean isLocked() {
        // No key is locked.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return this == INTERFACE;
    }
}
