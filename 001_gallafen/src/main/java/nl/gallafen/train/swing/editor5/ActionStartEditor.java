package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.ItemActionValue;

/**
 * Editor that starts an action.
 */
final class ActionStartEditor
	extends ItemValueEditor
{
	public ActionStartEditor(ItemTablePanel panel, ListModel actions)
	{
		super(panel, ActionType.ACTION_EXEC);
		useItems("action", actions);
	}

	/**
	 * A chosen action is run as the layout runs and keeps it: as its execution.
	 */
	@Override
	public Action2 createValue()
	{
		final Action2 value = super.createValue();
		final Object action = ((ItemActionValue) value).getItem();
		return action instanceof ActionElement ? new ExecutionAction((ActionElement) action, value.getId()) : value;
	}

	@Override
	public void setValue(Action2 value)
	{
		super.setValue(value instanceof ExecutionAction
				? new ItemActionValue(ActionType.ACTION_EXEC, ((ExecutionAction) value).getRef(), null, value.getId())
				: value);
	}
}
