package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActiveAction;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.swing.controls.elements.ActionSelector;
import nl.gallafen.train.swing.models.lists.ActionModel;

/**
 * Manipulate event when query if action is complete.
 *
 */
final class ActionActiveItem extends ActionListPanel {

	private final ActionSelector actionHandle ;

	final PanelContext owner ;
	
	/**
	 * Create event for querying active status of action.
	 * 
	 * @param owner input panel owner
	 * @param model available actions
	 */
	public ActionActiveItem(PanelContext owner, ActionModel model) {
		super(owner);
		
		this.owner = owner ;
			
		// The action selector is created without a layout argument, unlike the track element
		// selectors.
		this.actionHandle = ActionSelector.create("action");
		this.actionHandle.setModel(model);
		this.actionHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.ACTION_ACTIVE ;
	}

	@Override
	protected void addControls(LayoutBuilder l) {

		l.add(this.actionHandle.getLabel());
		l.addField(this.actionHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		super.setEditable(ena);
		this.actionHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public ActiveAction buildSnapshot() {
		
		// Get controlled item
		ActionElement action = (ActionElement) this.actionHandle.getSelected(); 

		// Get action spec
		BooleanState spec = getSpec(); 
	
		// The spec comes from the ActionListPanel base, so it must be set there before the
		// snapshot is taken.
		return new ActiveAction(action,spec,this.owner.getTiming());
	}

	@Override
	public void applySnapshot(Action2 value) {
		
		// Only ActiveAction values are applied; any other action leaves the controls unchanged.
		if (value instanceof ActiveAction) {
			ActiveAction aa = (ActiveAction) value ;
			
			this.actionHandle.setSelected(aa.getRef());
			// The spec is restored after the action is selected.
			setSpec(aa.getFlag());
		}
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
