package nl.gallafen.train.swing.listener.model;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.SignalBox;
import nl.gallafen.train.model.SignalBoxUpdate;
import nl.gallafen.train.swing.listener.SignalBoxHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The cars a car factory offers, kept current by the car events of the factory.
 */
public final class CarListModel extends PartListModel implements SignalBoxHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Drops the cars; the model is not used again after this.
	 */
	public void dispose() {

		clearItems();
	}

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

		onChanged( signalBox );
	}
}
