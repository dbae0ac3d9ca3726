package nl.gallafen.train.board.item;

import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * The items an editor has selected on a switchboard, with the rectangle they take.
 */
public interface Selection {

	ImmutableList getItems();

	boolean isEmpty();

	Bounds getBounds();

	/**
	 * Moves the selected items by the given offset.
	 */
	void translate(int dx, int dy);

	/**
	 * @return whether the last move of the items can be undone
	 */
	boolean canUndo();

	/**
	 * Puts the items back where they were before the last move.
	 */
	void prepareMove();

	/**
	 * Marks all selected items as removed; the layout drops them with removeSelected.
	 */
	void deleteAll();

	/**
	 * @return the element of the layout that the selected items show, of which the editor makes
	 *         its tool
	 */
	Item2 getSource();

	/**
	 * Lets go of the items.
	 */
	void dispose();
}
