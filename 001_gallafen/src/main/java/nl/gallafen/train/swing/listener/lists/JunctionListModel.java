package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.JunctionHost;
import nl.gallafen.train.model.JunctionSignal;
import nl.gallafen.train.model.JunctionUpdate;
import nl.gallafen.train.swing.listener.JunctionSignalHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The junctions of the layout, kept current by their item events.
 */
public final class JunctionListModel extends PartListModel implements JunctionSignalHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final JunctionSignal junctionSignal ) {

		removeItem( junctionSignal );
	}

	@Override
	public void onChanged( final JunctionSignal junctionSignal ) {

		changeItem( junctionSignal );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final JunctionHost provider, final JunctionSignal junctionSignal, final JunctionUpdate update ) {

		changeItem( junctionSignal );
	}
}
