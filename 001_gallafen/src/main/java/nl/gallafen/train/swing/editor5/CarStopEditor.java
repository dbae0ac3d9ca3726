package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that stops a car.
 */
final class CarStopEditor
	extends ItemValueEditor
{
	public CarStopEditor(ItemTablePanel panel, ListModel cars)
	{
		super(panel, ActionType.CAR_STOP);
		useItems("car", cars);
	}
}
