package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.swing.listener.list.PartListModel;

/**
 * The texts of the layout, kept current by their item events.
 */
public final class TextListModel extends PartListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the changed text again, or appends it when it is not listed yet.
	 */
	public void onChanged( final Object text ) {

		changeItem( text );
	}

	public void onRemoved( final Object text ) {

		removeItem( text );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
