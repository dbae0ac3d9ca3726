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
}
