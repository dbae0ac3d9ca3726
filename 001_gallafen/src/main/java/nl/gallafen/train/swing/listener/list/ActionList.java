package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;
import nl.gallafen.train.swing.listener.StartupEventHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The actions of the layout, kept current by their item events.
 */
public final class ActionList extends PartListModel implements StartupEventHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final StartupEvent action ) {

		removeItem( action );
	}

	@Override
	public void onChanged( final StartupEvent action ) {

		changeItem( action );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ActionProvider provider, final StartupEvent action, final StationEvent update ) {

		changeItem( action );
	}
}
