package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that places a train in a block.
 */
final class TrainPlaceEditor
	extends ItemValueEditor
{
	public TrainPlaceEditor(ItemTablePanel panel, ListModel trains, ListModel blocks)
	{
		super(panel, ActionType.BLOCK_ACTUAL_TRAIN);
		useItems("train", trains);
		useStateList("block", blocks);
	}
}
