package nl.gallafen.train.board.edit;

import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.board.grid.GridModel;

/**
 * Turns the grid models of the switchboard editor into the items the switchboard stores.
 */
public final class ItemModels {

	private ItemModels() {
	}

	/**
	 * @return the stored item for one tab: its name, size, lock and the parts placed on it
	 */
	public static TabItem fromModel(GridModel model) {
		return new TabItem(model.getName(), model.getWidth(), model.getHeight(), model.isLocked(),
				model.getParts());
	}
}
