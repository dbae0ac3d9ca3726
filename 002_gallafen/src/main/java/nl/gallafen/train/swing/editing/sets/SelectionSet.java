package nl.gallafen.train.swing.editing.sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

import nl.gallafen.swing.list.ItemListModel;

/**
 * The items a selector offers: of the items it is given, those that its restriction lets through,
 * or all of them while it has none.
 */
public final class SelectionSet extends ItemListModel {

	private static final long serialVersionUID = 1L;

	private Predicate restriction;

	/**
	 * Offers only the items that the restriction lets through, from the next {@link #setItems}
	 * on.
	 */
	public void restrictTo( final Predicate restriction ) {

		this.restriction = restriction;
	}

	/**
	 * Drops the restriction, so the next {@link #setItems} offers all items.
	 */
	public void clear() {

		this.restriction = null;
	}

	@Override
	public void setItems( final Collection items ) {

		final Collection shown = new ArrayList();
		for ( final Object item : items ) {
			if ( this.restriction == null || this.restriction.test( item ) ) {
				shown.add( item );
			}
		}
		clearItems();
		super.setItems( shown );
	}

	/**
	 * Forgets the items and the restriction.
	 */
	public void dispose() {

		this.restriction = null;
		clearItems();
	}
}
