/*
 * Edits an action that switches a decoupler, optionally for a limited duration in seconds.
 * Selecting a decoupler reloads the state selector. buildSnapshot produces a plain RouteAction, or
 * a Cell wrapping a DecouplerTiming when a positive duration is set. applyAccessory restores the
 * controls from either form, so a stored action round-trips. Both forms carry the owner's timing.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.FloatRangeField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.swing.controls.elements.DecouplerSelector;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;
import nl.gallafen.train.swing.models.lists.DecouplerModel;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Set decoupler to specified state.
 *
 */
final class DecouplerStateItem extends ListenerPanel {

	private final DecouplerSelector decouplerHandle ;
	private final AccessoryStateSelector stateHandle ;
	private final FloatRangeField durationHandle;

	/**
	 * Kept so the owner's timing is read each time a snapshot is built.
	 */
	final PanelContext owner ;
	
	/**
	 * Create event to switch decoupler.
	 * 
	 * @param owner input panel owner
	 * @param model available decoupler model
	 */
	public DecouplerStateItem(PanelContext owner, DecouplerModel model) {
		super(owner);
		
		this.owner = owner ;
		
		this.decouplerHandle = DecouplerSelector.create("decoupler",owner.getLayoutContext().getLayout());
		this.decouplerHandle.setModel(model);
		// A lambda reloads the decoupler's states before the change is reported, instead of only
		// notifying.
		this.decouplerHandle.addListener( e -> onStateChanged() );
		
		this.stateHandle = new AccessoryStateSelector(ElementType.DECOUPLER);
		this.stateHandle.addListener(this);
		
		// The field measures seconds. Its value decides between the immediate and the delayed form
		// in buildSnapshot.
		this.durationHandle = new FloatRangeField("function.duration",0,3600,1,0,TimeUnit2.S);
		this.durationHandle.addListener(this);
	}

	public ActionType type() {
		return ActionType.DECOUPLER_STATE ;
	}
	
	void onStateChanged() {

		this.stateHandle.setAccessory((RoutableItem)this.decouplerHandle.getSelected(),null);
		fireChanged();
	}


	@Override
	public void buildLayout() {
		
		LayoutBuilder l = this.extendedLayoutBuilder() ;
		l.add(this.decouplerHandle.getLabel());
		l.addField(this.decouplerHandle.getComponent());
		l.add(this.stateHandle.getLabel());
		l.add(this.stateHandle.getComponent());
		l.add(this.durationHandle.getLabel());
		l.add(this.durationHandle.getComponent());
	}

	@Override
	public void setEditable(boolean ena) {
		
		this.decouplerHandle.setEditable(ena);
		this.stateHandle.setEditable(ena);
		
		// The duration field is enabled or disabled along with the editable state of the two
		// selectors.
		this.durationHandle.setEnabled(ena);
	}

	/**
	 * Get current state.
	 * @return current state
	 */
	public TrackAccessory buildSnapshot() {
		
		DecouplerFeedbacks element = (DecouplerFeedbacks) this.decouplerHandle.getSelected();
		// The state is read as a DecouplerOutput, the type that DecouplerTiming is built from.
		DecouplerOutput state = (DecouplerOutput) this.stateHandle.getState();
		
		// An unset field counts as 0, so leaving it empty yields an immediate RouteAction.
		float duration = this.durationHandle.isSet() ? this.durationHandle.getValue() : 0 ;
		
		// Only a positive duration wraps the state in a DecouplerTiming inside a Cell, for
		// example 5 seconds; 0 gives an immediate action.
		if (duration > 0) {
			DecouplerTiming delayed = new DecouplerTiming(state,duration);
			return new Cell(element,delayed,this.owner.getTiming());
		} else {
			return new RouteAction(element,state,this.owner.getTiming());
		}
	}

	@Override
	public void applyAccessory(TrackAccessory value) {

		// The definition flag decides acceptance; a value whose definition is not a decoupler
		// leaves the controls unchanged.
		if (value.getDefinition().isDecoupler()) {
			
			DecouplerFeedbacks element = (DecouplerFeedbacks) value.getElement();
			
			this.decouplerHandle.setSelected(element);
			
			// A Cell marks a delayed action. Its inner DecouplerTiming supplies both the state and
			// the delay; for example, a stored state X for 5 seconds restores X in the selector
			// and 5 in the field.
			if (value instanceof Cell) {
				Cell c = (Cell) value ;
				
				// The cast assumes every decoupler Cell holds a DecouplerTiming.
				DecouplerTiming d = c.getDelayed();
				
				this.stateHandle.setAccessory(element,d.getElement());
				this.durationHandle.setValue(d.getDelay());
				
			} else {
				this.stateHandle.setAccessory(element,(DecouplerOutput) value.getTarget());
				// Clearing the field, rather than setting 0, leaves it unset. buildSnapshot reads
				// an unset field as 0 and so rebuilds an immediate RouteAction.
				this.durationHandle.clear();
			}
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
