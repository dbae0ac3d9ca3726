package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.SignalHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The entry signals a lane side offers, kept current by the signal events of the item provider.
 */
public final class EntryListModel extends PartListModel implements SignalHandler {

	private static final long serialVersionUID = 1L;

	public void clear() {

		clearItems();
	}

	@Override
	public void onRemoved( final Signal signal ) {

		removeItem( signal );
	}

	@Override
	public void onChanged( final Signal signal ) {

		changeItem( signal );
	}

	@Override
	public void onStarted( final ImmutableList signals ) {

		setItems( signals );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final Signal signal, final TrackPartProperty update ) {

		onChanged( signal );
	}
}
