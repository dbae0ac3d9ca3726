package nl.gallafen.train.model;

/**
 * The properties of a sensor shown in its table, as passed with a property change.
 */
public enum SensorProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	SensorProperty(Class valueType) {
		this.valueType = valueType;
	}

	@Override
	public Class getType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return this == NAME;
	}
}
