package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPartProperty;
import nl.gallafen.train.swing.listener.BlockSignalRefHandler;
import nl.gallafen.util.ImmutableList;

/**
 * List model of block signal references, kept current by their item events.
 */
public abstract class BlockSignalRefListModel extends PartListModel implements BlockSignalRefHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final BlockSignalRef blockSignalRef ) {

		removeItem( blockSignalRef );
	}

	@Override
	public void onChanged( final BlockSignalRef blockSignalRef ) {

		changeItem( blockSignalRef );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final ItemProvider provider, final BlockSignalRef blockSignalRef, final TrackPartProperty update ) {

		changeItem( blockSignalRef );
	}

	/**
	 * Empties the list.
	 */
	public void clear() {

		clearItems();
	}
}
