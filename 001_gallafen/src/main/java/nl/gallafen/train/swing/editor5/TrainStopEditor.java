package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that stops a train.
 */
final class TrainStopEditor
	extends ItemValueEditor
{
	public TrainStopEditor(ItemTablePanel panel, ListModel trains)
	{
		super(panel, ActionType.TRAIN_STOP);
		useItems("train", trains);
	}
}
