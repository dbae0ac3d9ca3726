/*
 * Names the properties of a switching route, each with a value type and an option type. The option
 * type equals the value type for every entry except OPTIONS, whose option type is AccessoryState3.
 * getOwnerClass and getType return the value type and getValueClass returns the option type. The
 * flag methods single out NAME, ID and the two feedback entries.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

public enum RouteProperty implements StateFlags, PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	COMMENT(String.class),
	ID(Identifier.class),
	/**
	 * OPTIONS values are FlagSet whose option type is given separately.
	 */
	OPTIONS(FlagSet.class, AccessoryState3.class),
	RHYTHM(Integer.class),
	ACTIVATE_FEEDBACK(RailItem.class),
	RELEASE_FEEDBACK(RailItem.class),
	ITEMS(TrackRoute.class);
	
	public static final PropertyKeys PROPERTY_SET = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, ITEMS);
	
	private final Class valueType;
	private final Class optionType;
	
	private RouteProperty(Class valueType) {
		this(valueType, valueType);
	}
		
	private RouteProperty(Class valueType, Class optionType) {
		this.valueType = valueType;
		this.optionType = optionType;
	}

	@Override
	public Class getOwnerClass() {
		return valueType;
	}
	
	@Override
	public Class getValueClass() {
		return optionType;
	}
	
	@Override
	public boolean isReady() {
		return this == NAME;
	}

	@Override
	public Class getType() {
		return valueType;
	}

	@Override
	public boolean isName() {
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

	public boolean isFeedback() {
		// Both ACTIVATE_FEEDBACK and RELEASE_FEEDBACK hold a RailItem, so this test matches
		// exactly those two.
		return valueType == RailItem.class;
	}
}
