package nl.gallafen.train.model;

/**
 * The states of a feedback track that its listeners are told of, as passed with a property change.
 */
public enum LocationProperty implements StateData {
	ACTIVE(Boolean.class),
	STATE(LocationState.class)
	;

	private final Class valueType;

	LocationProperty(Class valueType) {
		this.valueType = valueType;
	}

	@Override
	public Class getType() {
		return this.valueType;
	}

	@Override
	public boolean isName() {
		return false;
	}
}
