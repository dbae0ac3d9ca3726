package nl.gallafen.train.swing.listener.list;

import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.train.swing.listener.BlockHandler;
import nl.gallafen.util.ImmutableList;

/**
 * The blocks of the layout, kept current by their item events.
 */
public final class BlockList extends PartListModel implements BlockHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Block2 block ) {

		removeItem( block );
	}

	@Override
	public void onChanged( final Block2 block ) {

		changeItem( block );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final BlockProvider provider, final Block2 block, final BlockUpdate update ) {

		changeItem( block );
	}
}
