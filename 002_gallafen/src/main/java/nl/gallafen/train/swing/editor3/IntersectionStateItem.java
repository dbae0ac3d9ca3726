/*
 * Edits an action that sets an intersection to a mode chosen with a ControlModeSelector.
 * buildSnapshot reads the intersection, cast to InterfaceConfig, and the mode, cast to
 * IntersectionState, into an IntersectionStateAction stamped with the owner's timing.
 * applySnapshot sets both selectors back from a stored action.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionStateAction;
import nl.gallafen.train.swing.controls.elements.IntersectionSelector;
import nl.gallafen.train.swing.controls.state.ControlModeSelector;
import nl.gallafen.train.swing.models.lists.IntersectionModel;

/**
 * Manipulate event that switches an intersection state.
 *
 */
final class IntersectionStateItem extends ActionPanel {

	private final IntersectionSelector intersectionHandle = IntersectionSelector.create("intersection");
	private final ControlModeSelector stateHandle ;
	
	/**
	 * Kept so the owner's timing is read each time a snapshot is built.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to switch intersection state.
	 * 
	 * @param owner input panel owner
	 * @param model available intersections
	 */
	public IntersectionStateItem(PanelContext owner, IntersectionModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.intersectionHandle.setModel(model);
		this.intersectionHandle.addListener(this);
		
		this.stateHandle = new ControlModeSelector("item.state");
		this.stateHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.INTERSECTION_STATE ;
	}

	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.intersectionHandle.getLabel());
		l.addField(this.intersectionHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.intersectionHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public IntersectionStateAction buildSnapshot() {
	
		// The cast relies on the intersection model holding InterfaceConfig values.
		InterfaceConfig interfc = (InterfaceConfig) this.intersectionHandle.getSelected();
		// The mode selector's value is read as an IntersectionState.
		IntersectionState state = (IntersectionState) this.stateHandle.getSelected();
	
		return new IntersectionStateAction(interfc,state,this.owner.getTiming());
	}

	@Override
	public void applySnapshot(Action2 value) {

		// Values of any other Action2 type leave both selectors unchanged.
		if (value instanceof IntersectionStateAction) {
			IntersectionStateAction act = (IntersectionStateAction) value ;
			
			// getRef gives back the intersection and getState gives back the mode, the two values
			// buildSnapshot passed in.
			this.intersectionHandle.setSelected(act.getRef());
			this.stateHandle.setSelected(act.getState());
		}
	}

	@Override
	public Action2 snapshot() {
		// Returns the typed IntersectionStateAction to callers that work with the Action2 type.
		return buildSnapshot();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
