package nl.gallafen.train.swing.listener.list;

import nl.gallafen.swing.list.ItemListModel;

/**
 * List model kept current by the item events of one kind of layout part.
 */
public abstract class PartListModel extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the item out of the list; an item that is not listed is ignored.
	 */
	protected final void removeItem( final Object item ) {

		final int index = items.indexOf( item );

		if ( index >= 0 ) {

			items.remove( item );
			fireIntervalRemoved( this, index, index );

			onChanged();
		}
	}

	/**
	 * Shows the changed item again, or appends it when it is not listed yet.
	 */
	protected final void changeItem( final Object item ) {

		final int index = items.indexOf( item );

		if ( index >= 0 ) {

			fireContentsChanged( this, index, index );
		}
		else {

			items.add( item );
			final int last = items.size() - 1;
			fireIntervalAdded( this, last, last );

			onChanged();
		}
	}
}
