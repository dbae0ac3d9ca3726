package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that switches a function of a car.
 */
final class CarFunctionActionEditor
	extends ItemValueEditor
{
	public CarFunctionActionEditor(ItemTablePanel panel, ListModel cars)
	{
		super(panel, ActionType.CAR_FUNCTION);
		useItems("car", cars);
		useNumber("function", 0, 31);
	}
}
