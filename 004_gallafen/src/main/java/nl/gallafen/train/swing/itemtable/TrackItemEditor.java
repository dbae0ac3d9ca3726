/*
 * Edits or creates layout accessories of several kinds, chosen by the ItemType that the edited
 * item's getAspect returns. createTrackItem switches on that kind and casts the edited item to the
 * matching model type. It asks the panel's Layout2 store for a new item seeded with that item's
 * state and type data, then copies priority and schedule. copyTo overwrites an existing item in
 * the same way for turnouts, signals and turntables, and copies only priority and schedule for the
 * other kinds. Both methods need the target to be of the edited item's kind, since the casts
 * follow that kind.
 */
package nl.gallafen.train.swing.itemtable;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntablePosition;

class TrackItemEditor extends ItemEditor {
	/**
	 * Field initializers run after super(model), so model is already set here. The form title is
	 * the label of the item's kind; AccessoryBuilder makes no editor without a model.
	 */
	private final ItemForm node = new ItemForm(((Signal)this.model).getAspect().getLabel(), null);
	final AccessoryBuilder panel;

	TrackItemEditor(AccessoryBuilder panel, Signal model) {
		super(model);
		this.panel = panel;
	}

	public ItemForm getNode() {
		// Accessories have no extra selector, so the form only receives name and description.
		if(this.fillNode(this.node)) {	}
		return this.node;
	}

	// Creates a new item of the same kind as the edited one
	public Signal createTrackItem(String name, String desc) {
		// Returns null instead of creating an item when nothing is being edited.
		if(model == null) return null;
		ItemType kind = ((Signal)model).getAspect();
		Signal item = null;
		switch(kind) {
			case TURNOUT:
				TurnoutModel turnoutItem = (TurnoutModel)model;
				// The state is read through getState and cast to TurnoutState. The mode is set
				// after creation because addTurnout takes only the state and the turnout type.
				TurnoutModel turnout = ((Layout2)panel.getStore()).addTurnout(name, desc, (TurnoutState)turnoutItem.getState(), turnoutItem.getTurnoutType());
				turnout.setMode(turnoutItem.getMode());
				item = turnout;
				break;
			case SIGNAL:
				SpeedControl signalItem = (SpeedControl)model;
				// The symbol kind goes in at creation; mode and speed are set afterwards.
				SpeedControl signal = ((Layout2)panel.getStore()).addSignal(name, desc, (SignalRules)signalItem.getState(), signalItem.getSymbolKind());
				signal.setMode(signalItem.getMode());
				signal.setSpeed(signalItem.getSpeed());
				item = signal;
				break;
			case RELAY:
				TrackSection sensorItem = (TrackSection)model;
				// Relays are created with the edited section's state and signal and get no further
				// kind-specific settings.
				item = ((Layout2)panel.getStore()).addRelay(name, desc, (SignalState)sensorItem.getState(), sensorItem.getSignal());
				break;
			// A decoupler is created from its name and description only, then receives the common
			// attributes.
			case DECOUPLER:
				item = ((Layout2)panel.getStore()).addDecoupler(name, desc);
				break;
			case TURNTABLE:
				TurntableDevice turntableItem = (TurntableDevice)model;
				// Drive and track go in at creation; lock, reversal and angle are copied
				// afterwards.
				TurntableDevice turntable = ((Layout2)panel.getStore()).addTurntable(name, desc, turntableItem.getDrive(), turntableItem.getTrack());	
				turntable.setLock(turntableItem.getLock());	
				turntable.setReversed(turntableItem.isReversed());
				turntable.setAngle(turntableItem.getAngle());
				item = turntable;
				break;
			case TRANSFER_TABLE:
				NodeState gridItem = (NodeState)model;
				// Only the transfer state is carried over at creation.
				item = ((Layout2)panel.getStore()).addTransferTable(name, desc, gridItem.getTransferState());		
				break;
			// Any other kind leaves item null, so no attributes are copied and null is returned.
			default:
				break;
		}
		if(item != null) {
			this.copyAttributes(item);
		}
		return item;
	}

	public void copyTo(Signal item) {
		// The kind is taken from the edited item, not from the target; a target of a different
		// kind makes the casts below throw ClassCastException.
		ItemType kind = ((Signal)model).getAspect();
		switch(kind) {
			case TURNOUT:
				TurnoutModel turnoutItem = (TurnoutModel)model;
				TurnoutModel turnout = (TurnoutModel)item;
				turnout.setState(turnoutItem.getState());
				turnout.setTurnoutType(turnoutItem.getTurnoutType());	
				// Unlike creation, copying also carries the maximum speed and the delay.
				turnout.setMaxSpeed(turnoutItem.getMaxSpeed());
				turnout.setDelay(turnoutItem.getDelay());
				turnout.setMode(turnoutItem.getMode());
				break;
			case SIGNAL:
				SpeedControl signalItem = (SpeedControl)model;
				SpeedControl signal = (SpeedControl)item;
				signal.setState(signalItem.getState());
				// Here getSymbolKind is passed to setRoute, while creation passes it to addSignal.
				signal.setRoute(signalItem.getSymbolKind());
				signal.setMode(signalItem.getMode());
				signal.setSpeed(signalItem.getSpeed());
				break;
			case TURNTABLE:
				TurntableDevice turntableItem = (TurntableDevice)model;
				TurntableDevice turntable = (TurntableDevice)item;
				// Copying sets the initial state; drive and track are left as they are.
				turntable.setInitialState(turntableItem.getInitialState());
				turntable.setLock(turntableItem.getLock());	
				turntable.setReversed(turntableItem.isReversed());
				turntable.setAngle(turntableItem.getAngle());
				break;
			// Relays, decouplers and transfer tables land here and receive only the common
			// attributes.
			default:
				break;
		}
		// Applied for every kind, after the kind-specific settings.
		this.copyAttributes(item);
	}
	
	@Override
	public void copyInto(Configurable2 item) {
		this.copyTo((Signal)item);
	}
	
	public Configurable2 create(String name, String desc) {
		return createTrackItem(name, desc);
	}

	/**
	 * Common attributes copied from the edited item for every kind.
	 */
	private void copyAttributes(Signal item) {
		item.setPriority(((Signal)model).getPriority());
		item.setSchedule(((Signal)model).getSchedule());	
	}
}
