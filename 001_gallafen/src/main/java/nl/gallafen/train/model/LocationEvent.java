package nl.gallafen.train.model;

/**
 * The changes of a car or train that its listeners are told of, as passed with a property change.
 */
public enum LocationEvent implements PropertyKind {
	ACTIVE(Boolean.class),
	SPEED_INFO(SpeedTable.class),
	FUEL(FuelSetting.class)
	;

	private final Class valueType;

	LocationEvent(Class valueType) {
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
