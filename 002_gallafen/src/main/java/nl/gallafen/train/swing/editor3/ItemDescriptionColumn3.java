/*
 * Text column showing the description of the station each allowance row refers to. Sorting uses
 * the shared description comparator.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.ItemComparators;
import nl.gallafen.train.model.StationAllowance;

/**
 * Class ItemDescriptionColumn3.
 */
class ItemDescriptionColumn3 extends StationAllowanceColumn {

	/**
	 * Reference on outer instance.
	 */
	final StationPermissionsPanel owner;

	/**
	 * Constructor of class ItemDescriptionColumn3.
	 */
	ItemDescriptionColumn3(final StationPermissionsPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public String getValue(final StationAllowance allowance) {
		final var station = allowance.getStation();
		// A row without a station shows a dash.
		return station != null ? station.getDescription() : "-";
	}

	@Override
	public Comparator<StationAllowance> comparator() {
		// Stations are compared, not the shown strings, so where rows without a station land is up
		// to ItemComparators.DESCRIPTION.
		return (item1, item2) -> ItemComparators.DESCRIPTION.compare(item1.getStation(), item2.getStation());
	}

}
