package nl.gallafen.train.board.item;

import nl.gallafen.train.model.ItemData;

/**
 * An item that shows an element of the layout.
 */
public interface DataItem extends Item {

	ItemData getData();
}
