package nl.gallafen.train.swing.scroll;

import nl.gallafen.train.board.item.Item;
import nl.gallafen.train.board.item.ItemGroup;

/**
 * Turns a selected item of the switchboard into another kind of item.
 */
public interface ItemTransform {

	/**
	 * @return the new item, null when the item can't be turned into it
	 */
	ItemGroup transform(Item item);
}
