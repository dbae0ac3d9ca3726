package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that changes the type of a train.
 */
final class TrainTypeEditor
	extends ItemValueEditor
{
	public TrainTypeEditor(ItemTablePanel panel, ListModel trains, ListModel types)
	{
		super(panel, ActionType.TRAIN_CHANGE_TYPE);
		useItems("train", trains);
		useStateList("train.type", types);
	}
}
