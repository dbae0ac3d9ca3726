package nl.gallafen.train.swing.lists.models;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.LightPartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The lights of the layout, kept current by their item events.
 */
public class LightListModel extends PartListModel implements LightPartHandler {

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
