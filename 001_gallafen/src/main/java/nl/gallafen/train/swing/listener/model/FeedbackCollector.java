package nl.gallafen.train.swing.listener.model;

import java.util.Collection;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.model.Feedback;

/**
 * The feedbacks of the layout that a panel offers, collected from the items it is given.
 */
public class FeedbackCollector extends ItemListModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds the feedbacks among the given items; other items are passed over.
	 */
	public void addAll( final Collection items ) {

		for ( final Object item : items )
			add( item );
	}

	/**
	 * Adds the item at the end of the list when it is a feedback that is not listed yet.
	 */
	public void add( final Object item ) {

		if ( item instanceof Feedback && !items.contains( item ) ) {

			items.add( item );
			final int index = items.size() - 1;
			fireIntervalAdded( this, index, index );
			onChanged();
		}
	}

	/**
	 * Removes the item from the list when it is listed.
	 */
	public void remove( final Object item ) {

		final int index = items.indexOf( item );

		if ( index >= 0 ) {

			items.remove( index );
			fireIntervalRemoved( this, index, index );
			onChanged();
		}
	}

	/**
	 * Tells the views that the listed item changed.
	 */
	public void update( final Object item ) {

		final int index = items.indexOf( item );

		if ( index >= 0 ) fireContentsChanged( this, index, index );
	}

	public void clear() {

		clearItems();
	}
}
