package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.swing.models.lists.ActionModel;

/**
 * Manipulate event that executes an action.
 *
 */
final class ActionExecItem extends ActionBase {

	final PanelContext owner ;
	
	/**
	 * Create event to execute an action.
	 * 
	 * @param owner input panel owner
	 * @param model available actions
	 */
	public ActionExecItem(PanelContext owner, ActionModel model) {
		super(owner,model);
		
		this.owner = owner ;
	}

	public ActionType type() {
		return ActionType.ACTION_EXEC ;
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public ExecutionAction buildSnapshot() {
		// The snapshot holds only the selected action and the owner's timing.
		return new ExecutionAction(currentState(),this.owner.getTiming());
	}

	@Override
	public Action2 snapshot() {
		return buildSnapshot();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
