package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.swing.listener.LocationHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The locations a lane offers for its feedbacks, kept current by the events of the layout's
 * feedbacks.
 */
public final class LaneEntryModel extends ListSelection implements LocationHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Location location ) {

		final int index = items.indexOf( location );

		if ( index >= 0 ) {

			items.remove( location );
			fireIntervalRemoved( this, index, index );

			onChanged();
		}
	}

	@Override
	public void onChanged( final Location location ) {

		final int index = items.indexOf( location );

		if ( index >= 0 ) {

			fireContentsChanged( this, index, index );
		}
		else {

			items.add( location );
			final int last = items.size() - 1;
			fireIntervalAdded( this, last, last );

			onChanged();
		}
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final Train provider, final Location location, final TrainUpdate update ) {

		onChanged( location );
	}
}
