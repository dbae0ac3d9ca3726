package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StatusListener;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.events.TrainSource;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;

/** 
 * Keeps the selected section and train and forwards their events
 * to overridable hooks on the EDT.
 */
public class TrainSelectionHandler implements TrainSource {

	// state
	// -----

	/** The currently selected section. */
	private ControlledVehicle selectedSection;

	/** The currently selected train, if any. */
	private Turnout selectedTrain;

	/** The listener attached to the selected section. */
	private final StatusListener innerListener;

	/** The listener attached to the selected train. */
	private final LaneListener trackListener;

	/**
	 * Creates a new handler.
	 */
	public TrainSelectionHandler (ThrottleGate filter) {
		// The section listener gets this handler before construction finishes. That is safe only
		// as long as neither listener constructor calls back into the handler.
		this.innerListener = new PresenterSectionListener(this, filter);
		this.trackListener = new PresenterTrainListener(this);
	}

	// -----
	// reset
	// -----

	@Override
	public synchronized void reset () {
		// Listeners are detached before the fields are cleared, so the old section and train stop
		// calling back. reset sends no change notifications.
		if (selectedSection != null) {
			selectedSection.removeListener(innerListener);
			selectedSection = null;
		}
		if (selectedTrain != null) {
			selectedTrain.removeListener(trackListener);
			selectedTrain = null;
		}
	}

	// --------------
	// section access
	// --------------

	@Override
	public final synchronized ControlledVehicle getTrain () {
		return selectedSection;
	}

	/**
	 * Sets the selected section and moves the listener to it.
	 * 
	 * @param manager The new section, or null.
	 */
	public final void setSelectedSection (ControlledVehicle manager) {
		// The change and the train update are decided under the lock, but the notifications run
		// after it is released. This keeps the lock from being held while hooks run or work is
		// queued.
		boolean changed = false;
		boolean trainChanged = false;
		Turnout train = null;
		
		synchronized (this) {			
			// The check uses identity, so setting the same section again does nothing and sends no
			// notification.
			if (this.selectedSection != manager) {
				if (this.selectedSection != null)
					this.selectedSection.removeListener(innerListener);

				this.selectedSection = manager;
				if (manager != null)
					manager.addListener(innerListener);
				changed = true;
				// The train follows the section, and a null section clears the train.
				train = (manager != null) ? manager.getBrake().getLaneControl() : null;
				if (this.selectedTrain != train) {
					if (this.selectedTrain != null)
						this.selectedTrain.removeListener(trackListener);
					this.selectedTrain = train;
					if (train != null)
						train.addListener(trackListener);
					trainChanged = true;
				}
			}
		}
		
		if (changed) {
			// The section notification is issued before the train notification.
			notifySectionChanged(manager);
			if (trainChanged)
				notifyTrainChanged(train);
		}
	}

	// ------------
	// train access
	// ------------

	@Override
	public final synchronized Turnout getState () {
		return selectedTrain;
	}

	/**
	 * Sets the selected train.
	 */
	public final void setSelectedTrain (Turnout state) {
		boolean changed = false;

		synchronized (this) {
			// Moving the listener from the old train to the new one inside the lock keeps
			// trackListener on at most one train.
			if (this.selectedTrain != state) {
				if (this.selectedTrain != null)
					this.selectedTrain.removeListener(trackListener);

				this.selectedTrain = state;
				if (state != null)
					state.addListener(trackListener);
				changed = true;
			}
		}
		
		if (changed)
			notifyTrainChanged(state);
	}

	// --------------
	// event handling
	// --------------

	/**
	 * Calls onSectionChanged on the EDT.
	 * 
	 * @param ems The selected section.
	 */
	public void notifySectionChanged (ControlledVehicle ems) {
		// On the EDT the hook runs synchronously inside setSelectedSection; off the EDT it runs
		// later. Hooks should read the passed argument, not assume the current selection still
		// matches it.
		if (SwingUtilities.isEventDispatchThread())
			onSectionChanged(ems);
		else
			SwingUtilities.invokeLater(() -> onSectionChanged(ems));
	}

	/**
	 * Calls onTrainChanged on the EDT.
	 */
	public void notifyTrainChanged (Turnout state) {
		// listener invoker
		if (SwingUtilities.isEventDispatchThread())
			onTrainChanged(state);
		else
			SwingUtilities.invokeLater(() -> onTrainChanged(state));
	}

	// ------------------------
	// specific update handlers

	/**
	 * Called on the EDT for a section status update that passes the filter.
	 */
	protected void onSectionDetached (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when the section reports an index.
	 *
	 * @param section The section.
	 * @param index The reported index.
	 */
	protected void onSectionIndexed (ControlledVehicle section, int index) {
		// override
	}

	/**
	 * Called on the EDT when the section moves.
	 *
	 * @param section The section.
	 */
	protected void onSectionMoved (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when the selected section changes.
	 *
	 * @param section The new section, or null.
	 */
	protected void onSectionChanged (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when the section is removed.
	 *
	 * @param section The section.
	 */
	protected void onSectionRemoved (ControlledVehicle section) {
		// override
	}

	/**
	 * Hook for section signals.
	 *
	 * @param section The section.
	 */
	protected void onSectionSignalled (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when the section reports a new value.
	 */
	protected void onSectionUpdated (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when the section reports an info change.
	 *
	 * @param section The section.
	 * @param kind The kind of change.
	 */
	protected void onSectionState (ControlledVehicle section, InfoKind kind) {
		// override
	}

	/**
	 * Called on the EDT when the section direction changes.
	 *
	 * @param section The section.
	 */
	protected void onSectionRerouted (ControlledVehicle section) {
		// override
	}

	/**
	 * Called on the EDT when a section property changes.
	 *
	 * @param section The section.
	 * @param detail The changed property.
	 */
	protected void onSectionTyped (ControlledVehicle section, CarProperty detail) {
		// override
	}

	/**
	 * Called on the EDT when the train's car positions change.
	 *
	 * @param state The train.
	 */
	protected void onTrainRemoved (Turnout state) {
		// override
	}

	/**
	 * Called on the EDT when the selected train changes.
	 *
	 * @param state The new train, or null.
	 */
	protected void onTrainChanged (Turnout state) {
		// override
	}

	/**
	 * Called on the EDT when a train property changes.
	 *
	 * @param state The train.
	 * @param detail The changed property.
	 */
	protected void onTrainPositioned (Turnout state, LaneProperty detail) {
		// override
	}


	/**
	 * Called on the EDT when the train's track side changes.
	 *
	 * @param state The train.
	 * @param arg The track side.
	 */
	protected void onTrainRouted (Turnout state, TrackSide arg) {
		// override
	}
}
