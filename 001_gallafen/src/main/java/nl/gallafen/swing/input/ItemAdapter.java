package nl.gallafen.swing.input;

/**
 * Lets a ComboField map a chosen combo item to editor text and be told which item was picked.
 */
public interface ItemAdapter {
	/**
	 * Called when an item is set in the combo box editor.
	 * @param item is the item being set.
	 */
	void setItem(Object item);

	/**
	 * Returns the text representation that must be set in the editor, or null to leave the editor unchanged.
	 * @param item is an item to be formatted. The value of this parameter is never null.
	 */
	String formatItem(Object item);

}
