package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that couples a wagon.
 */
final class WagonCoupleEditor
	extends ItemValueEditor
{
	public WagonCoupleEditor(ItemTablePanel panel, ListModel wagons)
	{
		super(panel, ActionType.WAGON_COUPLE);
		useItems("wagon", wagons);
	}
}
