package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.TransferTablePartHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The transfer tables of the layout, kept current by their item events.
 */
public final class TransferTableList extends PartListModel implements TransferTablePartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final TransferTablePart transferTable ) {

		removeItem( transferTable );
	}

	@Override
	public void onChanged( final TransferTablePart transferTable ) {

		changeItem( transferTable );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final TransferTablePart transferTable, final TrackPartProperty update ) {

		changeItem( transferTable );
	}
}
