package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.train.swing.controls.states.ItemStateSelector;
import nl.gallafen.train.swing.controls.typeselector.TypeSelector;
import nl.gallafen.train.swing.models.lists.InterfaceModel;

/**
 * Represents event when interface device is switched to specified value.
 *
 */
final class InterfaceItem extends InterfaceItemBase {

	private final TypeSelector interfaceHandle = TypeSelector.create("interface");
	private final ItemStateSelector stateHandle;

	final InterfaceContext parent ;
	
	/**
	 * Create new controller selection.
	 * 
	 * @param owner input context
	 * @param model interface model
	 */
	public InterfaceItem(InterfaceContext owner, InterfaceModel model) {
		// The owner is passed both to the base class and kept here as an InterfaceContext.
		super(owner);
		
		this.parent = owner;
		this.interfaceHandle.setModel(model);
		// This item listens to both selectors, so any change to the interface or the state reaches
		// its own listener handling.
		this.interfaceHandle.addListener(this);
		
		// Five power states are offered here; the command editor offers a different set, so a
		// condition can test states a command cannot set.
		this.stateHandle = new ItemStateSelector("item.state",ControlAction.OFFLINE,ControlAction.ONLINE,ControlAction.STOP,ControlAction.GO,ControlAction.PROGRAM);
		this.stateHandle.addListener(this);
	}

	public ComponentType type() {
		return ComponentType.INTERFACE;
	}

	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.interfaceHandle.getLabel());
		l.addField(this.interfaceHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent()).finish();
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
	public InterfaceCondition currentState() {
		
		// The casts assume the interface model holds Controller values and the state selector
		// holds ControlAction values; a null selection passes through as null.
		Controller currentInterface = (Controller) this.interfaceHandle.getSelected();
		ControlAction currentState = (ControlAction) this.stateHandle.getSelected();
		
		return new InterfaceCondition(currentInterface,currentState);
	}
	
	@Override
	public void applyState(Condition2 value) {
		
		// Values of any other condition type are ignored and leave the current selections
		// unchanged.
		if (value instanceof InterfaceCondition) {
			InterfaceCondition cd = (InterfaceCondition) value ;
			this.interfaceHandle.setSelected(cd.getController());
			this.stateHandle.setSelected(cd.getPower());
		}
	}

	@Override
	public Condition2 current() {
		return currentState();
	}
	
	@Override
	public Object typeValue() {
		return type();
	}
}
