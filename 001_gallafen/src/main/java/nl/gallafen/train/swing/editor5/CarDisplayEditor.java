package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that shows a car on a display.
 */
final class CarDisplayEditor
	extends ItemValueEditor
{
	public CarDisplayEditor(ItemTablePanel panel, ListModel cars, ListModel displays)
	{
		super(panel, ActionType.CAR_DISPLAY);
		useItems("car", cars);
		useStateList("display", displays);
	}
}
