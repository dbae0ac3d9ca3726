package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;

/**
 * Editor that uncouples a wagon.
 */
final class WagonUncoupleEditor
	extends ItemValueEditor
{
	public WagonUncoupleEditor(ItemTablePanel panel, ListModel wagons)
	{
		super(panel, ActionType.WAGON_UNCOUPLE);
		useItems("wagon", wagons);
	}
}
