package nl.gallafen.train.swing.listener.lists;

import java.util.Collection;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.swing.data.lists.TrainList;
import nl.gallafen.train.swing.listener.LocationHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The train locations of the layout, kept current by their item events.
 */
public final class TrainListModel extends PartListModel implements LocationHandler, TrainList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Location location ) {

		removeItem( location );
	}

	@Override
	public void onChanged( final Location location ) {

		changeItem( location );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Train provider, final Location location, final TrainUpdate update ) {

		changeItem( location );
	}

	/**
	 * Adds the given items at the end of the list.
	 */
	public void addAll( final Collection items ) {

		if ( !items.isEmpty() ) {

			final int first = this.items.size();
			this.items.addAll( items );
			fireIntervalAdded( this, first, this.items.size() - 1 );
			onChanged();
		}
	}

	public void clear() {

		clearItems();
	}
}
