package nl.gallafen.train.model;

/**
 * The properties of a relay shown in its table, as passed with a property change.
 */
public enum RelayProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	RelayProperty(Class valueType) {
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
