package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.TrainDirection;

/**
 * Editor that sets the direction a train runs in.
 */
final class TrainDirectionEditor
	extends ItemValueEditor
{
	public TrainDirectionEditor(ItemTablePanel panel, ListModel trains)
	{
		super(panel, ActionType.TRAIN_DIRECTION);
		useItems("train", trains);
		useStates("direction", TrainDirection.FORWARD, TrainDirection.BACKWARD);
	}
}
