package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that switches a decoupler on or off.
 */
final class DecouplerEditor
	extends ItemValueEditor
{
	public DecouplerEditor(ItemTablePanel panel, ListModel decouplers)
	{
		super(panel, ActionType.DECOUPLER_STATE);
		useItems("decoupler", decouplers);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
