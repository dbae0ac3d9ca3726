package nl.gallafen.train.swing.listener.model;

import nl.gallafen.swing.list.ItemListModel;

/**
 * The items a combo or panel offers for selection, shared by the controls that show them.
 */
public class ListSelection extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns the position of the item in the list, or -1 if it is not listed.
	 */
	public int indexOf( final Object item ) {

		return items.indexOf( item );
	}
}
