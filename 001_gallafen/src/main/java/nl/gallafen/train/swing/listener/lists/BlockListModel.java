package nl.gallafen.train.swing.listener.lists;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.BlockUpdate;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.listener.BlockHandler;
import nl.gallafen.train.swing.listener.list.PartListModel;
import nl.gallafen.util.ImmutableList;

/**
 * The blocks of the layout, kept current by their item events.
 */
public final class BlockListModel extends PartListModel implements BlockHandler, BlockList,
		nl.gallafen.train.swing.table.list.BlockList {

	private static final long serialVersionUID = 1L;

	@Override
	public void onRemoved( final Block2 block2 ) {

		removeItem( block2 );
	}

	@Override
	public void onChanged( final Block2 block2 ) {

		changeItem( block2 );
	}

	@Override
	public void onStarted( final ImmutableList items ) {

		setItems( items );
	}

	@Override
	public void onUpdated( final BlockProvider provider, final Block2 block2, final BlockUpdate update ) {

		changeItem( block2 );
	}
}
