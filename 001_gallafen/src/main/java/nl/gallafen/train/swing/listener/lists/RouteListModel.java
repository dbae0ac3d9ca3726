package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.data.lists.RouteList;
import nl.gallafen.train.swing.listener.TrackPartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The track parts of the layout, kept current by their item events.
 */
public final class RouteListModel extends PartListModel implements TrackPartHandler, RouteList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final TrackPart trackPart ) {

		removeItem( trackPart );
	}

	@Override
	public void onChanged( final TrackPart trackPart ) {

		changeItem( trackPart );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final TrackPart trackPart, final TrackPartProperty update ) {

		changeItem( trackPart );
	}
}
