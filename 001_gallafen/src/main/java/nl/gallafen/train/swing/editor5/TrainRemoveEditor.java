package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that removes a train from a block.
 */
final class TrainRemoveEditor
	extends ItemValueEditor
{
	public TrainRemoveEditor(ItemTablePanel panel, ListModel trains, ListModel blocks)
	{
		super(panel, ActionType.TRAIN_REMOVE);
		useItems("train", trains);
		useStateList("block", blocks);
	}
}
