/*
 * Column showing the type of the station each allowance row refers to, reported as StationType
 * through getColumnClass.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationType;

/**
 * Class StationTypeColumn.
 */
class StationTypeColumn extends StationAllowanceColumn {

	/**
	 * Reference on outer instance.
	 */
	final StationPermissionsPanel owner;

	/**
	 * Constructor of class StationTypeColumn.
	 */
	StationTypeColumn(final StationPermissionsPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public StationType getValue(final StationAllowance allowance) {
		final var station = allowance.getStation();
		// A row without a station shows StationType.OTHER instead of null.
		return station != null ? station.getType() : StationType.OTHER;
	}

	@Override
	public Class<?> getColumnClass() {
		return StationType.class;
	}
}
