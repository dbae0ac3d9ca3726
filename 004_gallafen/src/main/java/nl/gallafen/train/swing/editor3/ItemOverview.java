package nl.gallafen.train.swing.editor3;

/**
 * A view of items that can open the item selected in it.
 */
interface ItemOverview {

	/**
	 * Opens the item selected in the view.
	 */
	void openSelectedItem();
}
