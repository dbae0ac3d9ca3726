package nl.gallafen.train.model.accessory;

import nl.gallafen.train.model.TransferTableConfig;

/**
 * A transfer table accessory as the layout tree shows it.
 */
public interface TransferTable {

	/**
	 * @return the name the transfer table is shown by
	 */
	String getDisplayName();

	/**
	 * @return the positions the transfer table can move to
	 */
	TransferTableConfig getConfig();
}
