package nl.gallafen.train.model;

public enum StationProperty implements Property, TypedEnum {
    /**
     * Each constant records the class of value the property holds, returned by getValueType.
     */
    NAME(String.class),
    DESCRIPTION(String.class),
    TYPE(StationType.class),
    COMMENT(String.class),
    BLOCKS(StationBlockRefs.class);
    
    /** The value type. */
    private final Class type;
    
    /**
     * Constructor.
     * @param type the type
     */
    StationProperty(Class type) {
        this.type = type;
    }
    
    public Class getType() {
        return type;
    }

    @Override
    public Class getValueType() {
        return type;
    }
    
    @Override
    public boolean isReadOnly() {
        // Only the name cannot be edited; no station property is visible.
        return this == NAME;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * The value classes are already the boxed ones.
     */
    public Class getBoxedType() {
        return getType();
    }
}
