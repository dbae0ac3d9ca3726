/*
 * Lists the properties of a sequence, each with the class of its value, which getType,
 * getValueType and getBoxedType all return. NAME is the only read-only constant and ACTIVE the
 * only visible one.
 */
package nl.gallafen.train.model;

public enum SequenceProperty implements Property, TypedEnum {
	NAME(String.class),
	DESCRIPTION(String.class),
	ACTIVE(Boolean.class),
	COMMENT(String.class),
	ITEMS(TrainRoute.class),
	REPEAT_COUNT(Integer.class),
	RESERVATION_COUNT(Integer.class),
	RESERVED_START_COUNT(Integer.class),
	SET_ACCESSORY_ALWAYS(Boolean.class),
	DIRECTION_CHANGE(RouteAllowance.class);

	private final Class type;
	
	private SequenceProperty(Class type) {
		this.type = type;
	}
	
	public Class getType() {
		return type;
	}

	public Class getValueType() {
		return getType();
	}

	public boolean isReadOnly() {
		return this == NAME;
	}

	public boolean isVisible() {
		return this == ACTIVE;
	}

	/**
	 * The value classes are already the boxed ones.
	 */
	public Class getBoxedType() {
		return getType();
	}
}
