/*
 * Turns store change callbacks into grid updates. A negative index repaints the whole grid, an
 * index inside the existing rows repaints one cell, and an index past the last row grows the page
 * count.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.model.State;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.swing.listeners.EdtIndexedListenerBase;

class BlockSelectionListener extends EdtIndexedListenerBase
{
	final BlockGridPanel grid;

	BlockSelectionListener( BlockGridPanel owner )
	{
		super();
		this.grid = owner;
	}

	@Override
	protected void handleIndex(AccessoryStore model, int index ) {
		refreshIndex( model, index );
	}

	@Override
	protected void handleState(AccessoryStore model, int blockIndex, State status) {
		refreshIndex( model, blockIndex );
	}

	private void refreshIndex(AccessoryStore model, int blockIndex )
	{
		if (blockIndex < 0)
			grid.repaintAll( );
		else {
			int itemCount = grid.getColumnCount() ;
			// With 8 columns, index 20 falls in row 2, so a grid with pageCount 2 grows to 3.
			int pageIndex = blockIndex / itemCount;
			if (pageIndex < grid.getPageCount())
				grid.scrollToItem( blockIndex );
			else
				grid.setPageCount(pageIndex + 1);
		}
	}
}
