package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.swing.listener.LocomotiveHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The occupancies of the layout, kept current by their item events.
 */
public final class OccupancyListModel extends PartListModel implements LocomotiveHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Locomotive locomotive ) {

		removeItem( locomotive );
	}

	@Override
	public void onChanged( final Locomotive locomotive ) {

		changeItem( locomotive );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final BlockHolder provider, final Locomotive locomotive, final PropertyName update ) {

		changeItem( locomotive );
	}
}
