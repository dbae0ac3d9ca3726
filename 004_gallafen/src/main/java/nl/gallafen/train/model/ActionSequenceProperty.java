package nl.gallafen.train.model;

public enum ActionSequenceProperty implements Property, TypedEnum {
    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ITEMS(RouteItems.class),
    ACTIVATE_FEEDBACK(Sensor.class),
    RELEASE_FEEDBACK(Sensor.class),
    SET_ALWAYS(Boolean.class),
    RESET_INITIAL(Boolean.class),
    /**
     * The boxed classes describe the values stored for these properties.
     */
    RHYTHM(Integer.class);
    
    /** The value type. */
    private final Class type;
    
    /**
     * Constructor.
     * @param type the type
     */
    ActionSequenceProperty(Class type) {
        this.type = type;
    }
    
    public Class getType() {
        return type;
    }

    public Class getValueType() {
        return type;
    }
    
    public boolean isReadOnly() {
        // Like the other property enums, only NAME is read-only and nothing is visible.
        return this == NAME;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

	/**
	 * Return whether this property is a feedback.
	 * @return {@code true} if a feedback
	 */
	public boolean isFeedback() {
		// Identity comparison on the class: true exactly for ACTIVATE_FEEDBACK and
		// RELEASE_FEEDBACK.
		return type == Sensor.class;
	}

	/**
	 * The value classes are already the boxed ones.
	 */
	public Class getBoxedType() {
		return getType();
	}
}
