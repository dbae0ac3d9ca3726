package nl.gallafen.train.board.edit;

import nl.gallafen.train.item.ItemContext;
import nl.gallafen.train.model.Item2;

/**
 * Makes the layout item that a switchboard element stands for.
 */
public interface ItemFactory {

	/**
	 * @param context
	 *            what the new item reads from its surroundings
	 * @return the item of this element, or null when it has none yet
	 */
	Item2 createItem(ItemContext context);

	/**
	 * @param context
	 *            what the new item reads from its surroundings
	 * @return the class of the item that {@link #createItem(ItemContext)} makes
	 */
	Class<?> getItemClass(ItemContext context);
}
