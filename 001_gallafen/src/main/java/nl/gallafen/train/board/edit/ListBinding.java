package nl.gallafen.train.board.edit;

import nl.gallafen.train.core.items.TextItem;

/**
 * Makes the item of a feedback element and holds the text it shows on the grid.
 */
public interface ListBinding extends ItemFactory {

	TextItem getTextItem();
}
