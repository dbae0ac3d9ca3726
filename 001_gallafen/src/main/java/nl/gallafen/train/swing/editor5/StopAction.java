/*
 * An action-list editor for the stop action. createValue wraps the inherited getAction result and
 * the owner's model in a StopValue, and the editor is keyed by ActionKind.ACTION_STOP.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.StopValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.source.item.ActionList;

final class StopAction extends ActionListEditor
{
	final ItemTablePanel owner;
	public StopAction(final ItemTablePanel owner, ActionList listener)
	{
		super(owner, listener);
		this.owner = owner;
	}
	public ActionKind getStateType()
	{
		return ActionKind.ACTION_STOP;
	}

    public StopValue getStop()
    {
        // The model is taken from the owner on each call.
        return new StopValue(getAction(), owner.getModel());
    }

    @Override
    public TrainValue createValue()
    {
        return getStop();
    }

    @Override
    public Object getKey()
    {
        return getStateType();
    }
}
