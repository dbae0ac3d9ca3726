package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;

/**
 * Key type for a single generic/standard property of a {@link Configurable} node,
 * with the Java class of its value
 */
public enum PropertyKey implements Property, TypedEnum {
	/**
	 * Each value class says what object setValue must be given for that key.
	 */
	NAME(String.class),
	DESCRIPTION(String.class),
	INTERFACE(Slot.class),
	ADDRESS(Integer.class),
	TYPE(FeedbackType.class),
	LENGTH(Float.class),
	INVERTED(Boolean.class),
	ON_DELAY(Integer.class),
	OFF_DELAY(Integer.class),
	COMMENT(String.class);

	private final Class valueClass;

	private PropertyKey(Class objClass) {
		this.valueClass = objClass;
	}

	public Class getValueClass() {
		return valueClass;
	}

	public Class getDisplayClass() {
		return getValueClass();
	}

	public Class getType() {
		return getValueClass();
	}

	public Class getValueType() {
		return getDisplayClass();
	}

	public boolean isReadOnly() {
		// Only NAME is read-only.
		return this == NAME;
	}

	public boolean isVisible() {
		// No key is ever visible.
		return false;
	}

	/**
	 * The value classes are already the boxed ones.
	 */
	public Class getBoxedType() {
		return getType();
	}
}
