/*
 * Text column showing the name of the station each allowance row refers to, sorted with the shared
 * name comparator.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.ItemComparators;
import nl.gallafen.train.model.StationAllowance;

/**
 * Class ItemNameColumn4.
 */
class ItemNameColumn4 extends StationAllowanceColumn {

	/**
	 * Reference on outer instance.
	 */
	final StationPermissionsPanel owner;

	/**
	 * Constructor of class ItemNameColumn4.
	 */
	ItemNameColumn4(final StationPermissionsPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public String getValue(final StationAllowance allowance) {
		final var station = allowance.getStation();
		// A row without a station shows a dash.
		return station != null ? station.getName() : "-";
	}

	@Override
	public Comparator<StationAllowance> comparator() {
		// Stations are compared, not the shown strings, so rows without a station sort as
		// ItemComparators.NAME handles null.
		return (item1, item2) -> ItemComparators.NAME.compare(item1.getStation(), item2.getStation());
	}

}
