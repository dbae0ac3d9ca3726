package nl.gallafen.train.model;

/**
 * The properties every accessory has, as offered in property selections.
 */
public enum PropertyTypes implements PropertyKind {
	NAME(String.class),
	TYPE(AccessoryType.class)
	;

	private final Class valueType;

	PropertyTypes(Class valueType) {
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
