package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.util.ImmutableList;

/**
 * List model of signal box items, kept current by their item events.
 */
public abstract class SignalBoxItemListModel extends PartListModel implements SignalBoxHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final SignalBox signalBox ) {

		removeItem( signalBox );
	}

	@Override
	public void onChanged( final SignalBox signalBox ) {

		changeItem( signalBox );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final CarFactory provider, final SignalBox signalBox, final SignalBoxUpdate update ) {

		changeItem( signalBox );
	}
}
