package nl.gallafen.train.model;

/**
 * The properties of a crossing shown in its table, as passed with a property change.
 */
public enum CrossingProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	CrossingProperty(Class valueType) {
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
