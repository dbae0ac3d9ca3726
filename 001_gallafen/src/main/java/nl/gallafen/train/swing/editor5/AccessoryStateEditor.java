package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.ActionType;

/**
 * Editor that sets an accessory to a state.
 */
final class AccessoryStateEditor
	extends ItemValueEditor
{
	public AccessoryStateEditor(ItemTablePanel panel, ListModel accessories)
	{
		super(panel, ActionType.ACCESSORY_CHANGE);
		useItems("accessory", accessories);
		useStates("item.state", (Object[]) AccessoryState.values());
	}
}
