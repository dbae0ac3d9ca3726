/*
 * Edits a block-active value: a block chosen from the given BlockList plus an active state kept by
 * the ActiveItemEditor base. addFields places the block selector, and setActive toggles the base's
 * fields before the selector. buildState combines the block, getActiveState and the panel's
 * selected type index into a BlockActive. setValue loads a BlockActive back through setSelected
 * and setActiveState, and getEditorKey returns BLOCK_ACTIVE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockActive;
import nl.gallafen.train.model.ItemState;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.combo.BlockEditorFactory;

final class BlockActiveEditor
	extends ActiveItemEditor
{
	private final BlockEditorFactory blockModel;
	final ItemTablePanel panel;

	public BlockActiveEditor(ItemTablePanel panel, BlockList blocks)
	{
		super(panel);
		this.panel = panel;
		this.blockModel = BlockEditorFactory.create("block", panel.getContext().getTrackStyle());
		this.blockModel.setSource(blocks);
		this.blockModel.addListener(this);
	}

	public ActionKind getEventType()
	{
		return ActionKind.BLOCK_ACTIVE;
	}

	@Override
	protected void addFields(LayoutBuilder layout)
	{
		layout.add(blockModel.getLabel());
		layout.addRight(blockModel.getField());
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		blockModel.setEnabled(active);
	}

	public BlockActive buildState()
	{
		final Block2 block = (Block2) blockModel.getSelected();
		final ItemState state = getActiveState();
		return new BlockActive(block, state, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		// Values of any other class are ignored, so neither the block nor the active state
		// changes.
		if (value instanceof BlockActive)
		{
			final BlockActive blockActive = (BlockActive) value;
			blockModel.setSelected(blockActive.getBlock());
			setActiveState(blockActive.getState());
		}
	}

	@Override
	public TrainValue getValue()
	{
		return buildState();
	}

	@Override
	public Object getEditorKey()
	{
		return getEventType();
	}
}
