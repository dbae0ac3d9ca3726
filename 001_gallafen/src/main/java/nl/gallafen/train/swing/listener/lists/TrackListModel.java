package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTable;
import nl.gallafen.train.model.TrackUpdate;
import nl.gallafen.train.swing.listener.RouteHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The tracks of the layout, kept current by their item events.
 */
public final class TrackListModel extends PartListModel implements RouteHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Route route ) {

		removeItem( route );
	}

	@Override
	public void onChanged( final Route route ) {

		changeItem( route );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final RouteTable provider, final Route route, final TrackUpdate update ) {

		changeItem( route );
	}
}
