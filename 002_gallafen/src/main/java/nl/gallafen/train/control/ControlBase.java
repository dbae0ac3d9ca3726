/*
 * Carries out layout commands without any I/O. Each command first waits a fixed few milliseconds
 * in pause, and commands that change state then apply the change locally through the base class's
 * value, flag, property, address and block methods. A volatile flag records whether the controller
 * is stopped: onStart clears it, and onStop and onPause set it, so a stopped instance can be
 * started again. Switch commands decide per accessory whether to apply the state at once and how
 * to set its occupancy addresses.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

public class ControlBase extends BaseLayoutController {

	private static final Logger logger = Logger.getLogger(ControlBase.class.getName());
	/**
	 * The mode that makes a switch command apply its state even when the accessory is already in
	 * it.
	 */
	private static final AccessoryMode feedbackFlag = AccessoryMode.FEEDBACK;

	/**
	 * Wait in milliseconds for a warning refresh, the longest delay here; the others are 10 ms,
	 * except 2 ms for reservations.
	 */
	private final long refreshDelay = 350L;
	private final long identifyDelay = 10L;
	private final long vehicleDelay = 10L;
	private final long reservationDelay = 2L;
	private final long setupDelay = 10L;
	private final long releaseDelay = 10L;
	private final long boosterDelay = 10L;

	/**
	 * Volatile, so that a change made by one thread is seen by isStopped on any other.
	 */
	private volatile boolean closed = false;

	public ControlBase( AbstractInterface context ) {
		super(context);
	}

	@Override
	public void onStart() {
		closed = false;
	}

	@Override
	public boolean isStopped() {
		return closed;
	}

	/**
	 * Sending nothing, it serves every protocol there is; NONE marks no protocol.
	 */
	@Override
	public boolean isCompatible( Protocol capability ) {
		return capability.isSupported();
	}

	@Override
	public void onStop() {
		closed = true;
	}

	@Override
	public void onPause() {
		closed = true;
	}

	@Override
	public void onError() {
		onStateChange(ControlAction.GO);
	}

	@Override
	public void onResume() {
		onStateChange(ControlAction.STOP);
	}

	@Override
	public void onWarning() {
		pause(refreshDelay, "Refresh");
	}

	@Override
	public void notifyIdentifierChange( Identifier address, boolean enabled ) {
		pause(identifyDelay, "Identify");
	}

	@Override
	public void getVehicle( Locomotive vehicle ) {
		pause(vehicleDelay, "Get vehicle");
	}

	@Override
	public void handOverVehicle( Locomotive vehicle, Controller newUser, Identifier cv ) {
		pause(vehicleDelay, "HandOver vehicle");
	}

	@Override
	public void initVehicle( Locomotive vehicle ) {
		pause(vehicleDelay, "Init vehicle");
	}

	@Override
	public void setVehicle( Locomotive vehicle, int speedStep, Direction2 direction ) {
		pause(vehicleDelay, "Set vehicle");
		updateValue(vehicle, speedStep, direction);
	}

	@Override
	public void setDecoderStep( Locomotive vehicle, int speedStep ) {
		pause(vehicleDelay, "Set vehicle speed step");
		updateValue(vehicle, speedStep);
	}

	@Override
	public void setDirection( Locomotive vehicle, Direction2 direction ) {
		pause(vehicleDelay, "Set vehicle direction");
		updateValue(vehicle, direction);
	}

	@Override
	public void setFunction( Locomotive vehicle, int functionIndex, boolean active ) {
		pause(vehicleDelay, "Set vehicle function");
		setFlag(vehicle, functionIndex, active);
	}

	@Override
	public void setFunctions( Locomotive vehicle, BitMask functions ) {
		pause(vehicleDelay, "Set vehicle functions");
		setProperty(vehicle, functions);
	}

	@Override
	public void releaseVehicle( Locomotive vehicle, Identifier cv, Object key ) {
		pause(releaseDelay, "Release vehicle");
		// The guard avoids building the message when INFO is not logged.
		if (logger.isLoggable(Level.INFO)) {
			logger.info("Release vehicle with address " + vehicle.getAddressValue());
		}
	}

	@Override
	public void setVehicleConfiguration( Locomotive vehicle, Identifier configCv, Register operation, CvAction cv ) {
		pause(vehicleDelay, "Set vehicle configuration");
	}

	/**
	 * Addresses and aspects are applied at once, with no pause.
	 */
	@Override
	public void setAddress( Address address, boolean active ) {
		applyAddress(address, active);
	}

	@Override
	public void setAspect( int occupancyFlags, Block block ) {
		applyBlock(occupancyFlags, block);
	}

	@Override
	public void onAccessoryUpdate( TrackElement accessory, Reservation reservation ) {
		pause(reservationDelay, "Set accessory reservation");
	}

	@Override
	public void setSwitch( TrackElement accessory, State desired, int minPreferredDelay ) {
		// The old state is cleared before the wait, and the new one is applied after it.
		clearState(accessory, desired);
		pause(setupDelay, "Set accessory state");
		updateAccessoryState(accessory, desired);
	}

	private void updateAccessoryState( TrackElement accessory, State desired ) {
		// The state is applied at once only for a non-virtual measurement type, and then only when
		// the accessory uses feedback or is not yet in the desired state. A non-feedback accessory
		// already in that state is not set again.
		boolean immediate = !accessory.getMeasurementType().isVirtual() && (accessory.hasMode(feedbackFlag) || !accessory.isInState(desired));
		if (immediate) {
			applyState(accessory, desired);
		}
		if (accessory.getOutputDevice().isActive()) {
			// Walks the linked occupancy addresses for the desired state until next returns null.
			// Each address is set active only when the state was not applied above; if it was
			// applied, every address is set inactive.
			for (Address3 occupancyAddresses = accessory.findOccupancy(desired); occupancyAddresses != null; occupancyAddresses = occupancyAddresses.next()) {
				applyAddress(accessory, occupancyAddresses.getAddress(), !immediate);
			}
		} else if (accessory.hasMode(AccessoryMode.ADDR_DUPLICATE)) {
			// With an inactive output device, an accessory in duplicate-address mode updates its
			// vehicles instead.
			forEachVehicleOf(accessory, desired);
		}
	}

	@Override
	public void setAccessoryConfiguration( TrackElement accessory, Identifier configCv, Register operation, CvAction cv ) {
		pause(setupDelay, "Set accessory configuration");
	}

	@Override
	public void getAccessory( TrackElement accessory ) {
		pause(setupDelay, "Get accessory");
	}

	@Override
	public void onUpdate() {
		pause(setupDelay, "Check all feedbacks");
	}

	@Override
	public void setBooster( Accessory booster, ControlAction direction ) {
		pause(boosterDelay, "Set booster");
		setAccessoryDirection(booster, direction);
	}

	/**
	 * A zero or negative delay returns at once. If the sleep is interrupted, the wait ends early,
	 * the message is logged and the interrupt flag is set again. Later sleeps on that thread then
	 * throw at once until the flag is cleared.
	 */
	private static void pause( long delay, String msg ) {
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
				logger.severe(msg + " interrupted.");
				Thread.currentThread().interrupt();
			}
		}
	}

}
