package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that sets the speed of a train.
 */
final class TrainSpeedEditor
	extends ItemValueEditor
{
	public TrainSpeedEditor(ItemTablePanel panel, ListModel trains)
	{
		super(panel, ActionType.TRAIN_SPEED);
		useItems("train", trains);
		useNumber("speed", 0, 400);
	}
}
