package nl.gallafen.train.swing.edt;

/**
 * The editing actions of a switchboard editor, as its menus, tool bar and keys call them.
 */
public interface SwitchboardActions {

	/** Selects the area of all items, or the whole grid, as the editor is set. */
	void selectAllItems();

	/** Removes the selected items. */
	void onRemove();

	/** Removes all items of the switchboard. */
	void clearAll();

	/** Moves the items together, keeping the given number of empty cells between them. */
	void packWith(int distance);

	void undo();

	void cut();

	void copy();

	void paste();

	/** Adds the selected items to a group. */
	void onGroupSet();

	/** Takes the selected items out of their group. */
	void onGroupUnset();

	/** Turns the item under the cursor. */
	void setFlippedState(boolean clockwise);

	/** Enables the actions that fit the selection. */
	void onUpdateEnabled();
}
