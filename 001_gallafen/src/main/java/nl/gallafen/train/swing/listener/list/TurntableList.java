package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.TurntablePartHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The turntables of the layout, kept current by their item events.
 */
public final class TurntableList extends PartListModel implements TurntablePartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final TurntablePart turntable ) {

		removeItem( turntable );
	}

	@Override
	public void onChanged( final TurntablePart turntable ) {

		changeItem( turntable );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final TurntablePart turntable, final TrackPartProperty update ) {

		changeItem( turntable );
	}
}
