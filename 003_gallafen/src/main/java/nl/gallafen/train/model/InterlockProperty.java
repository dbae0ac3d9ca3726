package nl.gallafen.train.model;

/**
 * The properties of an interlock, as passed with a property change.
 */
public enum InterlockProperty implements PartKey {
	ADDRESS(TrackAddress.class)
	;

	private final Class valueType;

	InterlockProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}
}
