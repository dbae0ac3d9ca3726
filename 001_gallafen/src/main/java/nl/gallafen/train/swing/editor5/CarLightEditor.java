package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that switches the light of a car on or off.
 */
final class CarLightEditor
	extends ItemValueEditor
{
	public CarLightEditor(ItemTablePanel panel, ListModel cars)
	{
		super(panel, ActionType.CAR_LIGHT);
		useItems("car", cars);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
