package nl.gallafen.train.model;

/**
 * The properties of a node of the layout, as passed with a property change.
 */
public enum NodeEventArgs implements PartKey {
	ADDRESS(TrackAddress.class)
	;

	private final Class valueType;

	NodeEventArgs(Class valueType) {
		this.valueType = valueType;
	}

	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}
}
