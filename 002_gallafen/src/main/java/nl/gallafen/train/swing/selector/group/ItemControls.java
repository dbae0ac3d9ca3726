package nl.gallafen.train.swing.selector.group;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.swing.list.model.ItemList;

/**
 * Picks the group of the selected row of a permission table, with the buttons that add and remove
 * rows.
 */
public interface ItemControls {

	/**
	 * The listener is told when another group is picked.
	 */
	void addListener(ChangeListener listener);

	JComponent getAddButton();

	JComponent getRemoveButton();

	/**
	 * Sets the groups that can be picked.
	 */
	void setList(ItemList list);

	/**
	 * Returns the group that is picked, or null when there is none.
	 */
	TrainGroup getDefaultGroup();

	void selectGroup(TrainGroup group);

	void clearSelection();

	/**
	 * Turns the picker on while a row is selected.
	 */
	void setActive(boolean active);
}
