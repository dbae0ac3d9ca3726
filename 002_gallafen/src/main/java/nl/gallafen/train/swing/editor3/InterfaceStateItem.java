/*
 * Edits an action that drives an interface controller to one of four states: offline, connect, go
 * or stop. buildSnapshot reads the chosen controller and state into an InterfaceCommand stamped
 * with the owner's timing. applySnapshot copies a stored InterfaceCommand back into both
 * selectors.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.InterfaceCommand;
import nl.gallafen.train.swing.controls.states.ItemStateSelector;
import nl.gallafen.train.swing.controls.typeselector.TypeSelector;
import nl.gallafen.train.swing.models.lists.InterfaceModel;

/**
 * Manipulate event that switches an interface state.
 *
 */
final class InterfaceStateItem extends ActionPanel {

	private final TypeSelector interfaceHandle = TypeSelector.create("interface");
	private final ItemStateSelector stateHandle ;
	
	/**
	 * Kept so the owner's timing is read each time a snapshot is built.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to switch interface state.
	 * 
	 * @param owner input panel owner
	 * @param model interface model
	 */
	public InterfaceStateItem(PanelContext owner, InterfaceModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.interfaceHandle.setModel(model);
		this.interfaceHandle.addListener(this);
		
		// The selector offers only these four actions; no other ControlAction value can be picked
		// here.
		this.stateHandle = new ItemStateSelector("item.state", 
													ControlAction.OFFLINE,
													ControlAction.CONNECT,
													ControlAction.GO,
													ControlAction.STOP);
		this.stateHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.INTERFACE_STATE ;
	}

	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.interfaceHandle.getLabel());
		l.addField(this.interfaceHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.interfaceHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public InterfaceCommand buildSnapshot() {
	
		// The casts assume the interface model holds Controller values and the selector holds
		// ControlAction values.
		Controller controller = (Controller) this.interfaceHandle.getSelected();
		// If either selector has no selection, null is passed into the command in its place.
		ControlAction state = (ControlAction) this.stateHandle.getSelected();
	
		return new InterfaceCommand(controller,state,this.owner.getTiming());
	}

	@Override
	public void applySnapshot(Action2 value) {

		// Values of any other Action2 type are ignored, and both selectors keep their current
		// choices.
		if (value instanceof InterfaceCommand) {
			InterfaceCommand st = (InterfaceCommand) value ;
			this.interfaceHandle.setSelected(st.getController());
			this.stateHandle.setSelected(st.getState());
		}
	}

	@Override
	public Action2 snapshot() {
		return buildSnapshot();
	}
	
	/**
	 * typeValue exposes the same constant as type, typed as Object for callers that only see the
	 * base type.
	 */
	@Override
	public Object typeValue() {
		return type();
	}
}
