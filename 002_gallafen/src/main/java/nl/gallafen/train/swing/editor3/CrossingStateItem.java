/*
 * Edits an action that switches a crossing to a chosen state. Selecting a crossing reloads the
 * state selector for that element and signals a change. buildSnapshot turns the crossing and the
 * state into a RouteAction stamped with the owner's timing. applyAccessory restores both controls
 * from any accessory whose definition is marked as a crossing.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.swing.controls.elements.CrossingSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.models.lists.CrossingModel;

/**
 * Manipulate event that switches crossing state.
 *
 */
final class CrossingStateItem extends ListenerPanel {

	private final CrossingSelector crossingHandle ;
	private final AccessoryStateSelector stateHandle ;
	
	/**
	 * Kept so the owner's timing is read each time a snapshot is built.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to switch crossing.
	 * 
	 * @param owner input panel owner
	 * @param model available crossings
	 */
	public CrossingStateItem(PanelContext owner, CrossingModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.crossingHandle = CrossingSelector.create("crossing",owner.getLayoutContext().getLayout());
		this.crossingHandle.setModel(model);
		// A lambda is registered rather than this panel, so the state choices are rebuilt before
		// the change is reported.
		this.crossingHandle.addListener( e -> onStateChanged() );
		
		this.stateHandle = new AccessoryStateSelector(ElementType.CROSSING);
		this.stateHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.CROSSING_STATE ;
	}
	
	/**
	 * This runs when the crossing selection changes, despite its name. The null second argument
	 * loads the element's states without preselecting one.
	 */
	void onStateChanged() {

		this.stateHandle.setAccessory((RoutableItem) this.crossingHandle.getSelected(),null);
		fireChanged();
	}

	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.layoutBuilder() ;
		l.add(this.crossingHandle.getLabel());
		l.addField(this.crossingHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent()).finish();
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.crossingHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public RouteAction buildSnapshot() {
		
		// The crossing is read as a TrackElement, which RouteAction takes together with the
		// currently selected state.
		TrackElement element = (TrackElement) this.crossingHandle.getSelected();
		State state = this.stateHandle.getState();
	
		return new RouteAction(element,state,this.owner.getTiming());
	}

	@Override
	public void applyAccessory(TrackAccessory value) {

		// Acceptance is decided by the definition flag; the casts below rely on crossing
		// accessories holding a TwinSwitchable element and a CrossingState target.
		if (value.getDefinition().isCrossing()) {
			
			TwinSwitchable element = (TwinSwitchable) value.getElement();
			
			CrossingState state = (CrossingState) value.getTarget();
			
			this.crossingHandle.setSelected(element);
			// Passing the stored CrossingState preselects it among the states of the crossing that
			// was just selected.
			this.stateHandle.setAccessory(element,state);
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
