package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.SignalHandler;
import nl.gallafen.util.ImmutableList;

/**
 * List model of signal items, kept current by their item events.
 */
public abstract class SignalItemListModel extends PartListModel implements SignalHandler {

	private static final long serialVersionUID = 1L;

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

		changeItem( signal );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
