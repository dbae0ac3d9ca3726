package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ListItem;
import nl.gallafen.train.model.PropertyKind;

/**
 * Decides which items a filtered list model shows.
 */
public abstract class ListFilter {

	/**
	 * Whether a change of the given property can change what the filter accepts, so that the
	 * list has to be filtered again.
	 */
	public boolean acceptsChange( final PropertyKind kind ) {

		return true;
	}

	/**
	 * Whether the item is shown; list entries and layout items each go to their own check, other
	 * objects are not shown.
	 */
	public final boolean accepts( final Object item ) {

		if ( item instanceof ListItem ) return acceptsItem( (ListItem) item );
		if ( item instanceof Item2 ) return acceptsObject( (Item2) item );
		return false;
	}

	protected abstract boolean acceptsItem( ListItem item );

	protected abstract boolean acceptsObject( Item2 item );
}
