package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.PlatformEntry;
import nl.gallafen.train.model.PlatformUpdate;
import nl.gallafen.train.swing.data.lanes.LaneSource;
import nl.gallafen.train.swing.listener.PlatformEntryHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * The lanes of the layout, kept current by their item events.
 */
public final class LaneListModel extends PartListModel implements PlatformEntryHandler, LaneSource {

	private static final long serialVersionUID = 1L;

	@Override
	public void onEvent( final PlatformEntry entry ) {

		changeItem( entry );
	}

	@Override
	public void onStatus( final PlatformEntry entry ) {

		removeItem( entry );
	}

	@Override
	public void onEnter( final ImmutableList entries ) {

		setItems( entries );
	}

	@Override
	public void onChange( final ItemSource host, final PlatformEntry entry, final PlatformUpdate update ) {

		changeItem( entry );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}

	/**
	 * Returns the row of the first lane with the given name, or -1 when no lane has it.
	 */
	public int indexOfName( final String name ) {
		for ( int index = 0; index < getSize(); index++ ) {
			final Object item = getItem( index );
			if ( ( item instanceof ResourceItem ) && ( (ResourceItem) item ).getName().equals( name ) ) {
				return index;
			}
		}
		return -1;
	}
}
