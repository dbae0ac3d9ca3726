package nl.gallafen.train.model;

/**
 * The properties of a booster, as passed with a property change.
 */
public enum BoosterProperty implements PartKey {
	NAME(String.class),
	DESCRIPTION(String.class),
	TYPE(BoosterType.class)
	;

	private final Class valueType;

	BoosterProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return this == NAME;
	}
}
