package nl.gallafen.train.model;

/**
 * The properties of a lane, as passed with a property change.
 */
public enum SwitchProperty implements PartKey, PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	ACTIVE(Boolean.class)
	;

	private final Class valueType;

	SwitchProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}

	/** @return the class this key returns, as a table column reads it */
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
