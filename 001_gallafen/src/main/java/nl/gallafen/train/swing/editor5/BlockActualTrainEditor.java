/*
 * Edits an occupied-block action that names only a block, chosen from the given BlockList.
 * buildState wraps the selected block and the panel's selected type index in an OccupiedBlock3,
 * and createValue returns it. setValue selects the target of a given OccupiedBlock3 and ignores
 * any other action. getKey returns BLOCK_ACTUAL_TRAIN.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.OccupiedBlock3;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.BlockList;
import nl.gallafen.train.swing.combo.BlockEditorFactory;

final class BlockActualTrainEditor
	extends AbstractActionEditor
{
	private final BlockEditorFactory blockModel;
	final ItemTablePanel panel;

	public BlockActualTrainEditor(ItemTablePanel panel, BlockList blocks)
	{
		super(panel);
		this.panel = panel;
		this.blockModel = BlockEditorFactory.create("block", panel.getContext().getTrackStyle());
		this.blockModel.setSource(blocks);
		this.blockModel.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.BLOCK_ACTUAL_TRAIN;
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
		// Unlike BlockActiveEditor, no super.setActive call is made here, so only the block
		// selector is toggled.
		blockModel.setEnabled(active);
	}

	public OccupiedBlock3 buildState()
	{
		// With nothing selected the cast yields null, and that null is passed into the
		// OccupiedBlock3 unchanged.
		Block2 block = (Block2) blockModel.getSelected();
		return new OccupiedBlock3(block, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(Action2 value)
	{
		if (value instanceof OccupiedBlock3)
		{
			final OccupiedBlock3 actualTrain = (OccupiedBlock3) value;
			blockModel.setSelected(actualTrain.getTarget());
		}
	}

	@Override
	public Action2 createValue()
	{
		return buildState();
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
