package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.AspectPartHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The aspects of the layout, kept current by their item events.
 */
public final class AspectList extends PartListModel implements AspectPartHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final AspectPart aspect ) {

		removeItem( aspect );
	}

	@Override
	public void onChanged( final AspectPart aspect ) {

		changeItem( aspect );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final AspectPart aspect, final TrackPartProperty update ) {

		changeItem( aspect );
	}
}
