package nl.gallafen.train.swing.crud;

import nl.gallafen.util.ImmutableList;

/**
 * An editor panel that lists items of the layout and lets them be added, changed and removed.
 */
public interface Panel {

	/**
	 * The items the panel lists, in its order.
	 */
	ImmutableList getItems();
}
