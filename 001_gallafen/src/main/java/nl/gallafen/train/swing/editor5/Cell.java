package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;

/**
 * One cell of an {@link ItemGrid}: a component that shows one item.
 */
public interface Cell {

	JComponent getComponent();

	void setPopupMenu(JPopupMenu popupMenu);

	/**
	 * Whether this cell is the one the grid's actions apply to.
	 */
	boolean isActive();

	boolean isFocused();

	/**
	 * Moves the keyboard focus to this cell.
	 * 
	 * @return {@code true} if the cell took the focus.
	 */
	boolean focus();

	ItemData getItem();

	void setItem(Item2 item);

	void readState(ConfigElement state);

	void writeState(ConfigElement state);

	/**
	 * Releases the listeners and resources of the cell.
	 */
	void dispose();
}
