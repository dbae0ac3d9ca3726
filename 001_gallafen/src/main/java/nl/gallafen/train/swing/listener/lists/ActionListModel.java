package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.StationEvent;
import nl.gallafen.train.swing.data.lists.ActionList;
import nl.gallafen.train.swing.listener.StartupEventHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The actions of the layout, kept current by their item events.
 */
public final class ActionListModel extends PartListModel implements StartupEventHandler, ActionList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final StartupEvent startupEvent ) {

		removeItem( startupEvent );
	}

	@Override
	public void onChanged( final StartupEvent startupEvent ) {

		changeItem( startupEvent );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ActionProvider provider, final StartupEvent startupEvent, final StationEvent update ) {

		changeItem( startupEvent );
	}
}
