package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.DecouplerPartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The decouplers of the layout, kept current by their item events.
 */
public final class DecouplerListModel extends PartListModel implements DecouplerPartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final DecouplerPart decouplerPart ) {

		removeItem( decouplerPart );
	}

	@Override
	public void onChanged( final DecouplerPart decouplerPart ) {

		changeItem( decouplerPart );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final DecouplerPart decouplerPart, final TrackPartProperty update ) {

		changeItem( decouplerPart );
	}
}
