package nl.gallafen.train.model;

import nl.gallafen.util.FlagSet;

/**
 * Property keys of an intersection, each with the class of its stored value and the class used to
 * edit it.
 */
public enum InterfaceProperty implements StateFlags {
	NAME(String.class),
	DESCRIPTION(String.class),
	COMMENT(String.class),
	ID(Identifier.class),
	/**
	 * OPTIONS values are FlagSet of IntersectionOption.
	 */
	OPTIONS(FlagSet.class, IntersectionOption.class),
	TYPE(ItemKind.class),
	TRANSITION_TIME(Float.class),
	LANES(IntersectionLanes.class);

	/**
	 * An intersection is not attached to an interface; its lanes are its main property.
	 */
	public static final PropertyKeys registry = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, null, LANES);

	private final Class valueType;
	private final Class optionType;

	private InterfaceProperty(Class valueType) {
		this(valueType, valueType);
	}

	private InterfaceProperty(Class valueType, Class optionType) {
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
	public boolean isRunning() {
		return this == ID;
	}

	@Override
	public boolean isLocked() {
		return false;
	}
}
