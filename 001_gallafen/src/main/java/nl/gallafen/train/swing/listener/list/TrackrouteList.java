package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;
import nl.gallafen.train.swing.listener.WagonItemHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The trackroutes of the layout, kept current by their item events.
 */
public final class TrackrouteList extends PartListModel implements WagonItemHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final WagonItem trackroute ) {

		removeItem( trackroute );
	}

	@Override
	public void onChanged( final WagonItem trackroute ) {

		changeItem( trackroute );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Wagon provider, final WagonItem trackroute, final WagonUpdate update ) {

		changeItem( trackroute );
	}
}
