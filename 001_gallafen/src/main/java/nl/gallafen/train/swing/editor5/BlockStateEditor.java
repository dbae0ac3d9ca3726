package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that sets whether a block is in use.
 */
final class BlockStateEditor
	extends ItemValueEditor
{
	public BlockStateEditor(ItemTablePanel panel, ListModel blocks)
	{
		super(panel, ActionType.BLOCK_STATE);
		useItems("block", blocks);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
