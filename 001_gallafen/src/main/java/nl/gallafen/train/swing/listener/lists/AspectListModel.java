package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.data.lists.AspectList;
import nl.gallafen.train.swing.listener.AspectPartHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The aspect parts of the layout, kept current by their item events.
 */
public final class AspectListModel extends PartListModel implements AspectPartHandler, AspectList,
		nl.gallafen.train.swing.table.list.AspectList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final AspectPart aspectPart ) {

		removeItem( aspectPart );
	}

	@Override
	public void onChanged( final AspectPart aspectPart ) {

		changeItem( aspectPart );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final AspectPart aspectPart, final TrackPartProperty update ) {

		changeItem( aspectPart );
	}
}
