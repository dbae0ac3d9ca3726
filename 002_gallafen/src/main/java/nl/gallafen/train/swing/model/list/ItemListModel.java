package nl.gallafen.train.swing.model.list;

import java.util.List;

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
}
