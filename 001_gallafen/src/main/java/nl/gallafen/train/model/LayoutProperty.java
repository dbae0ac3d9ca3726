package nl.gallafen.train.model;

/**
 * The properties of a layout shown in its table, as passed with a property change.
 */
public enum LayoutProperty implements PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	LayoutProperty(Class valueType) {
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
