package nl.gallafen.train.swing.list.model;

/**
 * Hears of the item chosen in a list or chooser, so that its details can be shown.
 */
public interface DetailListener {

	/**
	 * @param item the chosen item, or null when none is chosen
	 */
	void detailChanged(Object item);
}
