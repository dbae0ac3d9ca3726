package nl.gallafen.train.model;

/**
 * The properties of a block shown in its table, as passed with a property change.
 */
public enum BlockProperty implements PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	ADDRESS(InterfaceAddress.class)
	;

	private final Class valueType;

	BlockProperty(Class valueType) {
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
