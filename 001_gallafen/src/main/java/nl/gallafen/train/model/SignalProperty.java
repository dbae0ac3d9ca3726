package nl.gallafen.train.model;

/**
 * The properties of a signal shown in its table, as passed with a property change.
 */
public enum SignalProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	SignalProperty(Class valueType) {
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
