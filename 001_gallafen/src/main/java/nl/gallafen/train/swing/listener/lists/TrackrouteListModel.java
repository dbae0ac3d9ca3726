package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;
import nl.gallafen.train.swing.listener.WagonItemHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.train.swing.source.item.TrackRouteList;
import nl.gallafen.util.ImmutableList;

/**
 * The track routes of the layout, kept current by their item events.
 */
public final class TrackrouteListModel extends PartListModel implements WagonItemHandler, TrackRouteList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final WagonItem wagonItem ) {

		removeItem( wagonItem );
	}

	@Override
	public void onChanged( final WagonItem wagonItem ) {

		changeItem( wagonItem );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Wagon provider, final WagonItem wagonItem, final WagonUpdate update ) {

		changeItem( wagonItem );
	}
}
