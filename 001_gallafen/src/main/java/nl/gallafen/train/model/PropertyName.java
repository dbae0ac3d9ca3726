package nl.gallafen.train.model;

/**
 * Locomotive properties, each with the class of its value.
 */
public enum PropertyName implements PropertyKind {

    NAME(String.class),
    DESCRIPTION(String.class),
    ADDRESS(Integer.class),
    ACTIVE(Boolean.class),
    TYPE(LocomotiveType.class),
    CONFIGURATION(Object.class),
    SPEED_INFO(SpeedTable.class),
    SPEED_INFO_BACKWARDS(SpeedTable.class);

    private final Class type;

    PropertyName(Class type) {
        this.type = type;
    }

    @Override
    public Class getType() {
        return type;
    }

    @Override
    public boolean isName() {
        return this == NAME;
    }
}
