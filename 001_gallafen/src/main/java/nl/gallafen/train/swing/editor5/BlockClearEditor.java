package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that clears a block of its train.
 */
final class BlockClearEditor
	extends ItemValueEditor
{
	public BlockClearEditor(ItemTablePanel panel, ListModel blocks)
	{
		super(panel, ActionType.BLOCK_CLEAR);
		useItems("block", blocks);
	}
}
