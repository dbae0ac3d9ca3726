package nl.gallafen.train.model;

/**
 * The properties of a controller shown in its table, as passed with a property change.
 */
public enum ControllerProperty implements PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	ControllerProperty(Class valueType) {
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
