package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that sets the speed of a car.
 */
final class CarSpeedActionEditor
	extends ItemValueEditor
{
	public CarSpeedActionEditor(ItemTablePanel panel, ListModel cars)
	{
		super(panel, ActionType.CAR_SPEED);
		useItems("car", cars);
		useNumber("speed", 0, 400);
	}
}
