package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.PermissionEntry;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selection.BlockSelector;
import nl.gallafen.train.swing.render.ColumnRenderer;

/**
 * Item panel that grants or denies blocks, using a block selector and column renderer.
 */
public final class BlockPermissionPanel extends AbstractItemPanel {

	public BlockPermissionPanel(MainFrame station)
	{
		// The block selector is grouped by the station's block group setting.
		super(station, BlockSelector.forName("block", station.getTrackStyle()), new ColumnRenderer(false));
	}

	protected BlockAccess createAccess(ImmutableList list, boolean allow)
	{
		return BlockAccess.of(list, allow);
	}

	protected DirectedBlock directedBlock(Block2 block)
	{
		return DirectedBlock.of(block);
	}

	@Override
	protected PermissionEntry createEntry(TrainGroup group)
	{
		// The group is cast to Block2, so only blocks may reach this panel.
		return this.directedBlock((Block2) group);
	}

	@Override
	protected PermissionSet buildValue(ImmutableList list, boolean allow)
	{
		// The allow flag tells whether the listed blocks are permitted or denied.
		return this.createAccess(list, allow);
	}
}
