package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

/**
 * Property keys of a car route, each with the class of its stored value and the class used to
 * edit it.
 */
public enum CarProperty2 implements StateFlags {
	NAME(String.class),
	DESCRIPTION(String.class),
	COMMENT(String.class),
	ID(Identifier.class),
	OPTIONS(FlagSet.class),
	ACTIVE(Boolean.class),
	REPEAT_COUNT(Integer.class),
	ITEMS(CarRouteItems.class);

	/**
	 * A car route is not attached to an interface; its items are its main property.
	 */
	public static final PropertyKeys PROPERTY_SET = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, ITEMS);

	private final Class valueType;

	private CarProperty2(Class valueType) {
		this.valueType = valueType;
	}

	@Override
	public Class getOwnerClass() {
		return valueType;
	}

	@Override
	public Class getValueClass() {
		return valueType;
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
		return this == ACTIVE;
	}
}
