package nl.gallafen.train.board.item;

import nl.gallafen.train.board.ItemProperties;

/**
 * An item made of other items; it takes the properties of the item it was made from.
 */
public interface ItemGroup extends Item {

	void setProperties(ItemProperties properties);

	void setPosition(int x, int y);
}
