package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that switches a function of a train.
 */
final class TrainFunctionEditor
	extends ItemValueEditor
{
	public TrainFunctionEditor(ItemTablePanel panel, ListModel trains)
	{
		super(panel, ActionType.TRAIN_FUNCTION);
		useItems("train", trains);
		useNumber("function", 0, 31);
	}
}
