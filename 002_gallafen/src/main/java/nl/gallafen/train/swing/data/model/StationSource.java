package nl.gallafen.train.swing.data.model;

import java.util.Collections;

import nl.gallafen.train.swing.list.ItemListModel;

/**
 * The stations that an editor offers to choose from, in the order they were given.
 */
public final class StationSource extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Empties the list, so that it holds on to none of the items it showed.
	 */
	public void release() {
		setItems(Collections.emptyList());
	}
}
