/*
 * Listens to one section and forwards its events to hooks of the owning TrainSelectionHandler on
 * the Swing event dispatch thread. The owner attaches it to the selected section and detaches it
 * when the selection moves. Most callbacks call the owner's hook directly on the EDT and queue it
 * with invokeLater elsewhere. disposed and onStatusFlag instead may change the owner's selection
 * on the calling thread, and several callbacks are ignored. The Locomotive and Configurable
 * callbacks cast their source to ControlledVehicle, which throws ClassCastException for other
 * types.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.ControlledVehicle;

/** 
 * Section Adapter for EDT Updates.
 */
class PresenterSectionListener implements StatusListener {
	final TrainSelectionHandler owner;
	
	/**
	 * Consulted only by onStatusUpdate, to decide whether onSectionDetached is called.
	 */
	final ThrottleGate filter;
	
	PresenterSectionListener (TrainSelectionHandler owner, ThrottleGate filter) {
		super();
		this.owner = owner;
		this.filter = filter;
	}
	
		
	/**
	 * The selection is cleared only when the given section is still the owner's current one,
	 * compared by reference. setSelectedSection then detaches this listener, clears the train and
	 * notifies the owner.
	 */
	public void clearSelection (ControlledVehicle section) {
		if (owner.getTrain() == section)
			owner.setSelectedSection(null);
	}
	
	
	@Override
	public void valueChanged (Configurable source, StateFlags state, Object val) {
		dispatchTyped((ControlledVehicle) source, (CarProperty) state, val);
	}

	@Override
	public void disposed (Configurable source) {
		// Disposal clears the selection synchronously on the notifying thread, not on the EDT; the
		// owner's change notifications then follow their own EDT routing.
		clearSelection((ControlledVehicle) source);
	}
	
	@Override
	public void onRange (Locomotive source, int index, int kind) {
		// Range events go to onRangeChanged, which does nothing here, so they have no effect
		// unless it is overridden.
		onRangeChanged((ControlledVehicle) source, index, kind);
	}
	

	@Override
	public void onCount (Locomotive source, int index) {
		dispatchIndexed((ControlledVehicle) source, index);
	}
	
	@Override
	public void onChange (Locomotive source, Direction2 state) {
		dispatchRerouted((ControlledVehicle) source, state);
	}

	@Override
	public void onLevel (Locomotive source, int index) {
		dispatchMoved((ControlledVehicle) source, index);
	}


	@Override
	public void onOpen (Locomotive source) {
		dispatchSectionRemoval((ControlledVehicle) source);
	}
	
	@Override
	public void onStatusValue (ControlledVehicle source, float value) {
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionUpdated(source);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionUpdated(source));
	}

	@Override
	public void onStatusUpdate (ControlledVehicle source) {
		// A status update that the filter rejects is dropped before any work is queued.
		if (filter.allow(source)) {
			if (SwingUtilities.isEventDispatchThread())
				owner.onSectionDetached(source);
			else
				SwingUtilities.invokeLater(() -> owner.onSectionDetached(source));
		}
	}
	
	@Override
	public void onStatusStart (ControlledVehicle source) {
		// Ignored.
	}
	
	@Override
	public void onStatusEnd (ControlledVehicle source) {
		// Ignored.
	}

	@Override
	public void onStatusChange (ControlledVehicle source, StatusChange change) {
		// Ignored.
	}
	
	/**
	 * Runs on the notifying thread and replaces the owner's train under the owner's lock, which
	 * detaches the train listener from the previous train.
	 */
	@Override
	public void onStatusFlag (ControlledVehicle ems, LaneControl state) {
		// Follow the train of the section.
		owner.setSelectedTrain(ems.getBrake().getLaneControl());
	}
		
	public void dispatchSectionRemoval (ControlledVehicle section) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionRemoved(section);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionRemoved(section));
	}

	
	/**
	 * The index is not passed on; onSectionMoved only learns which section moved.
	 */
	public void dispatchMoved (ControlledVehicle section, int index) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionMoved(section);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionMoved(section));
	}
	
	public void dispatchRerouted (ControlledVehicle section, Direction2 state) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionRerouted(section);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionRerouted(section));
	}

	/**
	 * The value is dropped; onSectionTyped receives only the section and the changed property.
	 */
	public void dispatchTyped (ControlledVehicle section, CarProperty state, Object val) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionTyped(section, state);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionTyped(section, state));
	}

	public void dispatchIndexed (ControlledVehicle section, int index) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionIndexed(section, index);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionIndexed(section, index));
	}
	
	@Override
	public void onStatusEvent (ControlledVehicle section, InfoKind arg, Object val) {
		// Handled in onSectionState.
		if (SwingUtilities.isEventDispatchThread())
			owner.onSectionState(section, arg);
		else
			SwingUtilities.invokeLater(() -> owner.onSectionState(section, arg));
	}
	
	public void onRangeChanged (ControlledVehicle source, int bot, int top) {
		// not handled here
	}
}
