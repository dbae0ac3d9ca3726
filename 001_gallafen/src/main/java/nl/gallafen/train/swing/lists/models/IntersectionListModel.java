package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.model.Depot;
import nl.gallafen.train.model.DepotEntry;
import nl.gallafen.train.model.DepotUpdate;
import nl.gallafen.train.swing.listener.DepotEntryHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The intersections of the layout, kept current by their item events.
 */
public class IntersectionListModel extends PartListModel implements DepotEntryHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onEvent( final DepotEntry entry ) {

		changeItem( entry );
	}

	@Override
	public void onStatus( final DepotEntry entry ) {

		removeItem( entry );
	}

	@Override
	public void onEnter( final ImmutableList entries ) {

		setItems( entries );
	}

	@Override
	public void onChange( final Depot host, final DepotEntry entry, final DepotUpdate update ) {

		changeItem( entry );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
