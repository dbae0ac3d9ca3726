package nl.gallafen.train.model.accessory;

import nl.gallafen.train.model.ShiftTableConfig;

/**
 * A shift table accessory as the layout tree shows it.
 */
public interface ShiftTable {

	/**
	 * @return the name the shift table is shown by
	 */
	String getDisplayName();

	/**
	 * @return the positions the shift table can shift to
	 */
	ShiftTableConfig getConfig();
}
