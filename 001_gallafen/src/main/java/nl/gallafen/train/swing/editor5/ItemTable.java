package nl.gallafen.train.swing.editor5;

/**
 * A table of items that its buttons, columns and listeners act on: editing rows, refreshing and
 * following the selection.
 */
interface ItemTable {

	void appendItem();

	void insertItem();

	void removeItem();

	boolean isAutoRefresh();

	/**
	 * Reads the items again from their source.
	 */
	void reload();

	void refresh();

	void update();

	boolean isValidSelection();

	void selectionChanged();

	void notifySelectionChanged();
}
