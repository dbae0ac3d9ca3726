package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;

import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemState;

/**
 * Editor that sets a feedback active or inactive.
 */
final class FeedbackStateEditor
	extends ItemValueEditor
{
	public FeedbackStateEditor(ItemTablePanel panel, ListModel feedbacks)
	{
		super(panel, ActionType.FEEDBACK_STATE);
		useItems("feedback", feedbacks);
		useStates("item.state", (Object[]) ItemState.values());
	}
}
