package nl.gallafen.train.swing.listener.model;

import java.util.Collection;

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

	public final void clear() {

		clearItems();
	}

	public final Object get( final int index ) {

		return getItem( index );
	}

	/**
	 * Whether the selection holds the same items as the collection, in the same order.
	 */
	public final boolean sameItems( final Collection items ) {

		return this.items.sameElements( items );
	}
}
