package nl.gallafen.train.model;

/**
 * The properties of a decoder shown in its table, as passed with a property change.
 */
public enum DecoderProperty implements PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	ADDRESS(InterfaceAddress.class)
	;

	private final Class valueType;

	DecoderProperty(Class valueType) {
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
