package nl.gallafen.train.control;

import nl.gallafen.train.model.PropertyKind;

/**
 * The properties of an occupancy shown in its table, as passed with a property change.
 */
public enum OccupancyProperty implements PropertyKind {
	ACTIVE(Boolean.class),
	NAME(String.class),
	DESCRIPTION(String.class)
	;

	private final Class valueType;

	OccupancyProperty(Class valueType) {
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
