/*
 * Edits an action that puts one aspect element into a chosen accessory state. Picking an aspect
 * reloads the state selector for that element and signals a change. buildSnapshot turns the aspect
 * and the state into a RouteAction stamped with the owner's current timing. applyAccessory
 * restores both controls from any accessory whose definition is marked as an aspect.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.controls.elements.ElementSelector;
import nl.gallafen.train.swing.models.lists.AspectModel;

/**
 * Set track aspect to specified state.
 *
 */
public final class AspectStateItem extends ListenerPanel {

	private final ElementSelector aspectHandle ;
	private final AccessoryStateSelector stateHandle ;
	
	final PanelContext owner ;
	
	/**
	 * Create event to switch aspect.
	 * 
	 * @param owner input panel owner
	 * @param model aspect model
	 */
	public AspectStateItem(PanelContext owner, AspectModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.aspectHandle = ElementSelector.create("aspect",owner.getLayoutContext().getLayout());
		this.aspectHandle.setModel(model);
		// A lambda is registered instead of this panel, so a new aspect reloads the state selector
		// before listeners are told of the change.
		this.aspectHandle.addListener( e -> onAspectChanged() );

		this.stateHandle = new AccessoryStateSelector(ElementType.ASPECT);
		this.stateHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.ASPECT_STATE ;
	}

	void onAspectChanged() {
		// The available states depend on the selected element. A null second argument loads them
		// with no preselected target, and fireChanged then reports the edit.
		this.stateHandle.setAccessory((RoutableItem) this.aspectHandle.getSelected(),null);
		fireChanged();
	}
	
	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.aspectHandle.getLabel());
		l.addField(this.aspectHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent()).finish();
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.aspectHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public RouteAction buildSnapshot() {
		
		TrackElement element = (TrackElement) this.aspectHandle.getSelected();
		State state = this.stateHandle.getState();
	
		return new RouteAction(element,state,this.owner.getTiming());
	}

	@Override
	public void applyAccessory(TrackAccessory value) {

		// Acceptance is decided by the definition flag, not by the class. The casts below rely on
		// an aspect accessory holding an AspectElement and a Block target.
		if (value.getDefinition().isAspect()) {
			
			AspectElement element = (AspectElement) value.getElement();
			
			Block block = (Block) value.getTarget();
			
			this.aspectHandle.setSelected(element);
			// Element and block are passed to the state selector together, so the stored target is
			// preselected among that element's states.
			this.stateHandle.setAccessory(element,block);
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
