package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.data.lists.CrossingList;
import nl.gallafen.train.swing.listener.CrossingPartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The crossings of the layout, kept current by their item events.
 */
public final class CrossingListModel extends PartListModel implements CrossingPartHandler, CrossingList,
		nl.gallafen.train.swing.models.lists.CrossingList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final CrossingPart crossingPart ) {

		removeItem( crossingPart );
	}

	@Override
	public void onChanged( final CrossingPart crossingPart ) {

		changeItem( crossingPart );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final CrossingPart crossingPart, final TrackPartProperty update ) {

		changeItem( crossingPart );
	}
}
