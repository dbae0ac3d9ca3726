package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.FlagSet;

/**
 * Property keys of a lane, each with the class of its stored value and the class used to edit
 * it. The order is the order in which the layout protocol sends a lane's properties.
 */
public enum LaneProperty implements Enabled {
    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ID(Identifier.class),
    /**
     * OPTIONS values are FlagSet of LaneOption.
     */
    OPTIONS(FlagSet.class, LaneOption.class),
    INTERFACE(Controller.class),
    TYPE(Tunnel.class),
    ACTIVE(Boolean.class),
    LENGTH(Float.class),
    DIRECTION(LaneDirection.class),
    MAX_COUNT(Integer.class),
    WEIGHT(Integer.class),
    WAIT(WaitingChance.class),
    FEEDBACKS(SpanList.class),
    PREV_SIDE_INFO(LaneSideInfo.class),
    NEXT_SIDE_INFO(LaneSideInfo.class),
    DYNAMIC_SPEED(Float.class);

    /**
     * The main key is the last one, so a store sized by these keys holds every lane property.
     */
    public static final PropertyKeys CORE_PROPERTIES = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, INTERFACE,
            DYNAMIC_SPEED);

    private final Class valueType;
    private final Class elementType;

    LaneProperty(Class elementType) {
        this(elementType, elementType);
    }

    LaneProperty(Class valueType, Class elementType) {
        this.valueType = valueType;
        this.elementType = elementType;
    }

    @Override
    public Class getOwnerClass() {
        return valueType;
    }

    @Override
    public Class getValueClass() {
        return elementType;
    }

    /**
     * As for the other property keys: NAME is ready, ID is running, INTERFACE is enabled, and
     * none is locked.
     */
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
        return false;
    }

    @Override
    public boolean isEnabled() {
        return this == INTERFACE;
    }

    /**
     * @return true for the keys of the lane's two side infos
     */
    public boolean isSideInfo() {
        return this == PREV_SIDE_INFO || this == NEXT_SIDE_INFO;
    }
}
