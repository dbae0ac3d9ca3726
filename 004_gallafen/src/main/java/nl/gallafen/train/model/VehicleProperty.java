/*
 * Lists the properties of a locomotive, each tagged with the boxed class its value has, so
 * getType, getValueType and getBoxedType all return the same class.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge2;

public enum VehicleProperty implements Property, TypedEnum, PropertyKind {
    NAME(String.class),
    DESCRIPTION(String.class),
    ACTIVE(Boolean.class),
    TYPE(TrainPurpose.class),
    LENGTH(Float.class),
    MAX_SPEED(Float.class),
    CONTROL_CAR(Boolean.class),
    DETECTED(Boolean.class),
    PERMISSIONS(Permissions.class),
    COMMENT(String.class),
    GAUGE(Gauge2.class);
    
    /** The value type. */
    private final Class type;
    
    /**
     * Constructor.
     * @param type the type
     */
    VehicleProperty(Class type) {
        this.type = type;
    }
    
    public Class getType() {
        return type;
    }

    public Class getValueType() {
        return type;
    }
    
    /**
     * NAME is the only read-only property, and isName tests the same constant.
     */
    public boolean isReadOnly() {
        return this == NAME;
    }

    @Override
    public boolean isVisible() {
        // ACTIVE is the only visible property here, while the station and route property enums
        // show none.
        return this == ACTIVE;
    }

    @Override
    public boolean isName() {
        return this == NAME;
    }

    /**
     * The value classes are already the boxed ones.
     */
    public Class getBoxedType() {
        return getType();
    }
}
