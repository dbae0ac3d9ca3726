package nl.gallafen.train.model;

/**
 * The properties of an action, as passed with a property change.
 */
public enum ActionProperty implements PartKey {
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	ActionProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return this == NAME;
	}
}
