package nl.gallafen.train.swing.model.list;

import java.util.List;
import java.util.Objects;

import nl.gallafen.train.model.Element2;

/**
 * The items a table panel selects, kept in the order in which the table rows name them.
 */
public class ItemListModel extends nl.gallafen.swing.list.ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}

	/**
	 * @param items items in order
	 * @return true when the list holds the same items in the same order
	 */
	public boolean matches(List items) {

		if (items.size() != getSize()) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != getItem(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the item at the given position.
	 */
	public Object get(int index) {

		return getItem(index);
	}

	/**
	 * @return the position of the first element with the given name, or -1 when there is none.
	 */
	public int indexOfName(String name) {

		for (int i = 0; i < getSize(); i++) {
			Object item = getItem(i);
			if (item instanceof Element2 && Objects.equals(((Element2) item).getName(), name)) {
				return i;
			}
		}
		return -1;
	}
}
