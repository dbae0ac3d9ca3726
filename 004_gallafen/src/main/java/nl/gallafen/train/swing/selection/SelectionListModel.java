package nl.gallafen.train.swing.selection;

import java.util.List;

import nl.gallafen.train.swing.view.list.SpeedLimitList;

/**
 * The distinct feedbacks of the entries of a feedback table, in table order; a block offers them
 * for its speed limits.
 */
public class SelectionListModel extends SpeedLimitList {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the feedback at the index
	 */
	public Object get(int index) {
		return getElementAt(index);
	}

	/**
	 * Whether the list holds the same feedbacks, in the same order, as the given list.
	 */
	public boolean hasSameItems(List items) {
		if (items.size() != getSize()) {
			return false;
		}
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != getElementAt(i)) {
				return false;
			}
		}
		return true;
	}
}
