package nl.gallafen.train.model;

/**
 * The properties of an intersection, as passed with a property change.
 */
public enum IntersectionProperty implements PartKey, PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	TYPE(PartKind.class)
	;

	private final Class valueType;

	IntersectionProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}

	/** @return the class the value of this property has, as {@link #getValueType()} */
	@Override
	public Class getType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return this == NAME;
	}

	@Override
	public boolean isId() {
		return false;
	}
}
