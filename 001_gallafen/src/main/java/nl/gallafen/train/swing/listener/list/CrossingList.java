package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.CrossingPartHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The crossings of the layout, kept current by their item events.
 */
public final class CrossingList extends PartListModel implements CrossingPartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final CrossingPart crossing ) {

		removeItem( crossing );
	}

	@Override
	public void onChanged( final CrossingPart crossing ) {

		changeItem( crossing );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final CrossingPart crossing, final TrackPartProperty update ) {

		changeItem( crossing );
	}
}
