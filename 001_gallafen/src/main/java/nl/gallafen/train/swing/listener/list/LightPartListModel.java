package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.LightPartHandler;
import nl.gallafen.util.ImmutableList;

/**
 * List model of light parts, kept current by their item events.
 */
public abstract class LightPartListModel extends PartListModel implements LightPartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final LightPart lightPart ) {

		removeItem( lightPart );
	}

	@Override
	public void onChanged( final LightPart lightPart ) {

		changeItem( lightPart );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final LightPart lightPart, final TrackPartProperty update ) {

		changeItem( lightPart );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
