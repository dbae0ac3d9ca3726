package nl.gallafen.train.model;

/**
 * The properties of a car on the track, as passed with a property change.
 */
public enum TrackProperty implements PartKey {
	ADDRESS(TrackAddress.class)
	;

	private final Class valueType;

	TrackProperty(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}

	/** @return the element class of this key, which is its value class */
	@Override
	public Class getElementType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return false;
	}

	@Override
	public boolean isId() {
		return false;
	}

	@Override
	public boolean isMultiValued() {
		return false;
	}
}
