package nl.gallafen.train.model;

/**
 * The properties of a function shown in its table, as passed with a property change.
 */
public enum FunctionProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class),
	ADDRESS(InterfaceAddress.class)
	;

	private final Class valueType;

	FunctionProperty(Class valueType) {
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
