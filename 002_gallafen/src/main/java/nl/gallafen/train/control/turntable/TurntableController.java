package nl.gallafen.train.control.turntable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.util.Status;

/**
 * Interface to the DTC turntable controller.
 *
 * <pre>
 * Relays with an occupancy address up to 63 are handled by the router as feedback relays.
 * Address 98 reflects the halt state (reset / stop), address 99 the polarity state.
 *
 * Polarity conversion:
 *
 * A 'polarity offset' can be configured. When it is zero or more and below the number of
 * turntable steps, the polarity is switched automatically whenever a position is reported
 * on the other half of the turntable. A negative offset disables this.
 * </pre>
 */
public final class TurntableController extends AbstractStubInterface implements TurntableHost {

	private static final Logger	LOGGER					= Logger.getLogger(TurntableController.class.getName());

	private static final int	MAX_SPECIAL_EVENT		= 63;
	private static final int	POLARITY_EVENT_ID		= 99;
	private static final int	HALT_EVENT_ID			= 98;

	/**
	 * Message link to the interface.
	 */
	private final Sender	sender;

	/**
	 * Handling logic for interactions between command station, interface and controller.
	 */
	private final TurntableRouter	router;

	/**
	 * Attached turntable, cached on first lookup.
	 */
	private final AtomicReference	turntableRef;

	/**
	 * Current polarity state, true when inverted.
	 */
	private final AtomicBoolean	inverted;

	/**
	 * Position offset from which the polarity is inverted, negative when disabled.
	 */
	private final int		polarityOffset;

	private volatile int	sensors;

	private volatile Version version;

	/**
	 * The sender hands every received packet to dispatch, so unsolicited events and replies share
	 * one handler.
	 */
	protected TurntableController(Connection connection, TurntableModule state) {
		super(state);
		this.sender = new Sender(connection, state.getAddress(), packet -> dispatch((Packet) packet));
		this.router = new TurntableRouter(state.getTrainContext().getAccessoryFactory2(), this);
		this.turntableRef = new AtomicReference<>();
		this.inverted = new AtomicBoolean();
		this.polarityOffset = state.getPolarityOffset();
	}

	@Override
	public void onStart() {
		setProgress(0);
		// Start sender
		sender.start();
		setProgress(20);
		// request module identifier
		requestVersion();
		setProgress(40);
		// Relays and the turntable are only pushed to the interface when setup is needed; the
		// status request inside processMessages also runs only then.
		if (supportsStartup(InterfaceStartup.INIT_ACCESSORIES)) {
			processMessages();
		}
		// Events are enabled only after version and setup, so the sensor count is known before any
		// position event is converted.
		setProgress(80);
		// enable events
		sendCommand(TurntableMessage.EVENTS_ON);
		setProgress(100);
		// put in reset state
		onError();
	}

	@Override
	public void onStop() {
		// stop events from the interface
		sendCommand(TurntableMessage.EVENTS_OFF);
		super.onStop();
	}

	@Override
	protected void onInit() {
		sender.reset();
	}

	/**
	 * Apply the configured items to the interface.
	 */
	private void processMessages() {
		// Relays with an address up to 63 go to the router, 98 and 99 are applied directly; other
		// indexes are ignored.
		for (TrackElement accessory : (Iterable<TrackElement>) getAccessoriesOf()) {
			if (accessory instanceof TurnoutControl) {
				TurnoutControl turntable = (TurnoutControl) accessory;
				turntableRef.set(turntable);
			} else if (accessory instanceof Relay) {
				Relay relay = (Relay) accessory;
				RelayState state = relay.getFirstState2();
				Address3 addr = relay.getAddresses();
				int index = (addr != null ? addr.getNumber() : 0);
				if (index <= MAX_SPECIAL_EVENT) {
					router.handleAccessoryState(relay, state);
				} else {
					switch (index) {
					case HALT_EVENT_ID:
						if (isOff(relay, state)) {
							sendStop(false);
						} else {
							sendReset();
						}
						break;
					case POLARITY_EVENT_ID:
						setPolarity(isOn(relay, state));
						break;
					}
				}
			}
		}
		// Runs after the loop so the turntable reference is set before the status reply is
		// handled.
		resetDefaults();
	}

	public void resetDefaults() {
		// request current turntable status
		Packet response = sendCommand(TurntableMessage.STATUS);
		if (response != null) {
			handleStatus(response);
		}
	}

	/**
	 * Request module identification.
	 */
	public void requestVersion() {
		Packet response = sendCommand(TurntableMessage.VERSION);
		if (response != null) {
			handleVersion(response);
		}
	}

	/**
	 * Send reset command.
	 * 
	 * @return true on success
	 */
	private boolean sendReset() {
		return sendCommand(TurntableMessage.RESET) != null;
	}

	/**
	 * Send stop command.
	 * 
	 * @param emergency break
	 * @return true on success
	 */
	private boolean sendStop(boolean emergency) {
		// Mode 1 is an emergency stop and 2 a normal stop, matching the modes decoded in
		// handleHalt.
		int mode = (emergency ? 1 : 2);
		return sendCommand(TurntableMessage.STOP, mode) != null;
	}

	private boolean turnTo(int position, boolean cw) {
		int direction = (cw ? 1 : 2);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Turn to position=" + position + ", status=" + direction);
		}
		Packet response = sendCommand(TurntableMessage.TURN, direction, position, 0);
		if (response == null) {
			LOGGER.warning("Could not write turntable message to interface ");
			return false;
		}
		return true;
	}

	private boolean setPolarity(boolean active) {
		// The cached polarity changes only after the interface accepted the command.
		if (sendCommand(TurntableMessage.POLARITY, active ? 1 : 0) == null) {
			LOGGER.warning("Could not set polarity to " + (active ? "Inverted" : "Normal"));
			return false;
		}
		inverted.set(active);
		return true;
	}

	@Override
	public boolean setRelay(int index) {
		if (sendCommand(TurntableMessage.RELAY, 1, index) == null) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				// Index 0 switches the relay off; any other index is the feedback address to
				// activate.
				LOGGER.warning(index == 0 ? "Could not deactivate relay" : "Could not activate relay " + index);
			}
			return false;
		}
		return true;
	}

	private Packet sendCommand(Command command, int... data) {
		// Every command is sent to interface address 193.
		Packet packet = Packet.create(193, command, data);
		return sender.send(packet);
	}

	@Override
	public void onError() {
		// reset controller, power on
		if (sendReset()) {
			setPower(ControlAction.GO);
		}
	}

	@Override
	public void onResume() {
		// stop controller, power off
		if (sendStop(false)) {
			setPower(ControlAction.STOP);
		}
	}

	@Override
	public void getAccessory(TrackElement accessory) {
		if (accessory instanceof TurnoutControl) {
			// read current turntable position
			resetDefaults();
		} else if (accessory instanceof Relay) {
			// events require no action
		}
	}

	@Override
	public void setSwitch(TrackElement accessory, State state, int speedIndex) {
		Address3 addr = accessory.getAddresses();
		// Elements without an occupancy address only get their state applied locally.
		int address = (addr != null ? addr.getNumber() : 0);
		if (address == 0) {
			getAccessoryFactory2().onStateChanging(accessory, state);
		} else if (accessory instanceof TurnoutControl) {
			TurnoutControl turntable = (TurnoutControl) accessory;
			TurntablePosition position = (TurntablePosition) state;
			int index;
			int size = sensors;
			int steps = turntable.getTurntableItem().count();
			int step = position.getStep();
			// convert step to sensor position
			if (size == 0) {
				index = step;
			} else {
				index = step * size / steps;
			}
			turntableRef.set(turntable);
			// The interface numbers positions from 1, so index + 1 is sent; indexes from 63 up are
			// not sent.
			if (index < MAX_SPECIAL_EVENT) {
				getAccessoryFactory2().onStateChanging(turntable, position);
				turnTo(index + 1, position.isClockwise());
			}
		} else if (accessory instanceof Relay) {
			Relay relay = (Relay) accessory;
			RelayState relayState = (RelayState) state;
			boolean success = false;
			if (address <= MAX_SPECIAL_EVENT) {
				router.handleAccessoryUpdate(relay, relayState, speedIndex);
			} else {
				getAccessoryFactory2().onStateChanging(relay, relayState);
				switch (address) {
				case HALT_EVENT_ID:
					// Unlike the startup path, an off halt relay set by the user triggers an
					// emergency stop.
					success = isOff(relay, relayState) ? sendStop(true) : sendReset();
					break;
				case POLARITY_EVENT_ID:
					success = setPolarity(isOn(relay, relayState));
					break;
				}
				// The relay state is confirmed only when the interface accepted the command.
				if (success) {
					applyState(relay, relayState);
				}
			}
		}
	}

	/**
	 * Handle a message received from the interface.
	 *
	 * @param packet message to process
	 */
	private void dispatch(Packet packet) {
		TurntableMessage type = TurntableMessage.fromCode(packet.getCommand());
		switch (type) {
			case CHANGE:
			case STATUS:
				handleStatus(packet);
				break;
			case POLARITY:
				handlePolarity(packet);
				break;
			// Reset and stop both map onto the halt relay.
			case RESET:
				handleHalt(packet);
				break;
			case STOP:
				handleHalt(packet);
				break;
			case VERSION:
				handleVersion(packet);
				break;
			default:
				LOGGER.warning("Unknown event: " + packet);
				break;
		}
	}

	private void handleHalt(Packet packet) {
		int mode;
		if (TurntableMessage.RESET.matches(packet)) {
			mode = 0;
		} else if (TurntableMessage.STOP.matches(packet)) {
			// A stop without data is taken as an emergency stop.
			mode = packet.getLength() > 0 ? packet.getValue(0) : 1;
		} else {
			LOGGER.warning("No halt message");
			return;
		}
		// 0 not set
		// 1: emergency
		// 2: stop
		Relay relay = findAccessory(HALT_EVENT_ID, false);
		if (relay != null) {
			switch (mode) {
				case 0:
				// Unknown modes are treated like reset.
				default:
					applyInverseState(relay, false);
					break;
				case 1:
				case 2:
					applyInverseState(relay, true);
					break;
			}
		}
	}

	private void handlePolarity(Packet packet) {
		if (packet.getLength() == 0) {
			return;
		}
		// Any nonzero value means inverted.
		boolean active = packet.getValue(0) != 0;
		inverted.set(active);
		Relay relay = findAccessory(POLARITY_EVENT_ID, false);
		if (relay != null) {
			applyState(relay, active);
		}
	}

	/**
	 * Handle a status or change message from the turntable.
	 *
	 * @param packet message to process
	 */
	private void handleStatus(Packet packet) {
		boolean change = TurntableMessage.CHANGE.matches(packet);
		if (!change && !TurntableMessage.STATUS.matches(packet)) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning("Wrong message type: " + packet);
			}
			return;
		}
		int length = packet.getLength();
		if (length < 2) {
			LOGGER.warning("Status message to small: " + length);
			return;
		}
		TurnoutControl turnout = findTurntable();
		if (turnout == null) {
			LOGGER.warning("No turntable assigned");
			return;
		}
		int direction = packet.getValue(0); // 0=stopped, 1=cw, 2=ccw, 3=emergency break
		int index = packet.getValue(1); // 1..
		// Positions start at 1; 0 carries no position and ends handling before polarity or
		// feedback updates.
		if (index <= 0) {
			LOGGER.info("Position 0 returned");
			return;
		}
		// convert sensor position to actual step
		int size = sensors;
		int steps = turnout.getTurntableItem().count();
		int step;
		if (size == 0) {
			// Inverse of the conversion in setSwitch, e.g. sensor 7 with 24 sensors and 48 steps
			// gives step 12.
			step = index - 1;
		} else {
			step = (index - 1) * steps / size;
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer("Turntable position=" + index + ", status=" + direction);
		}
		switch (direction) {
			case 0:
				handleStopped(turnout, step);
				break;
			case 1:
				handleMoved(turnout, step, true);
				break;
			case 2:
				handleMoved(turnout, step, false);
				break;
			case 3:
				emergencyBreak(turnout);
				break;
		}
		// Runs for every valid status, including stop and emergency reports.
		autoPolarity(step, steps);
		// determine active feedback address
		if (length >= 3 && change) {
			int addr = packet.getValue(2);
			Relay active = findAccessory(addr, true);
			router.setActiveAddress(active);
		}
	}

	private void handleStopped(TurnoutControl turnout, int index) {
		TurntablePosition ta = turnout.getAccessoryA();
		TurntablePosition tb = turnout.getAccessoryB();
		// Equal A and B states mean no move is pending, so any differing stop position is adopted.
		if (ta.equals(tb)) {
			if (ta.getStep() != index) {
				// state update
				applyState(turnout, TurntablePosition.of(index, ta.isClockwise()));
				LOGGER.fine("Turntable stopped at other state");
			}
		} else if (tb.getStep() == index) {
			// state update
			applyState(turnout, TurntablePosition.of(index, tb.isClockwise()));
			LOGGER.fine("Turntable reached end state");
		}
	}

	private void handleMoved(TurnoutControl turnout, int index, boolean cw) {
		TurntablePosition ta = turnout.getAccessoryA();
		TurntablePosition tb = turnout.getAccessoryB();
		if (ta.equals(tb)) {
			if (ta.getStep() != index || ta.isClockwise() != cw) {
				// state update
				applyState(turnout, TurntablePosition.of(index, cw));
				LOGGER.fine("Turntable moved to other state");
			}
		} else if (tb.getStep() != index) {
			// intermediate
			clearState(turnout, TurntablePosition.of(index, cw));
			LOGGER.fine("Turntable moved to intermediate state");
		}
	}

	private void emergencyBreak(TurnoutControl turnout) {
		// reflect emergency break on the halt relay
		Relay relay = findAccessory(HALT_EVENT_ID, false);
		if (relay != null) {
			applyInverseState(relay, true);
		} else {
			logUnsupported(turnout.getName()
					+ ": Turntable emergency break");
		}
		LOGGER.warning("Turntable emergency break");
	}

	private void autoPolarity(int index, int max) {
		// switch polarity when the position crosses the configured offset
		int offset = polarityOffset;
		if (offset < 0 || offset >= max) {
			// disabled or out of range
			return;
		}
		// Half the steps lie on each side; with 48 steps and offset 10, steps below 10 or from 34
		// up are inverted.
		int half = max >> 1;
		boolean inverse;
		if (offset < half) {
			inverse = (index < offset) | (index >= offset + half);
		} else {
			// For an offset in the upper half, only steps from offset - half up to offset - 1 are
			// inverted; with 48 steps and offset 30 that is 6 to 29.
			inverse = (index < offset) & (index >= offset - half);
		}
		// The command is sent only when the wanted polarity differs from the cached one.
		if (inverted.get() != inverse) {
			try {
				if (false) {
					throw new IOException();
				}
				if (setPolarity(inverse)) {
					Relay relay = findAccessory(POLARITY_EVENT_ID, false);
					if (relay != null) {
						applyState(relay, inverse);
					} else {
						logUnsupported("Polarity: " + (inverse ? "Inverted" : "Normal"));
					}
				}
			} catch (IOException e) {
				LOGGER.warning("Auto polarity could not be set");
				reportError(e);
			}
		}
	}

	private void logUnsupported(String notes) {
		postStatus(Status.ofWithTimeout(notes, 5));
	}

	/**
	 * Store version to be used with status.
	 * 
	 * @param packet to handle
	 */
	private void handleVersion(Packet packet) {
		if (!TurntableMessage.VERSION.matches(packet)) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning("Wrong message received for version request: " + packet);
			}
			return;
		}
		int length = packet.getLength();
		if (length < 3) {
			LOGGER.warning("Version message to small: " + length);
			return;
		}
		int major = packet.getValue(0);
		int minor = packet.getValue(1);
		int revision = packet.getValue(2);
		// The sensor count is optional; 0 keeps the step to position mapping one to one.
		int sensorCount = length > 3 ? packet.getValue(3) : 0;
		this.version = Version.of(major, minor, revision);
		this.sensors = sensorCount;
		updateVersionText();
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.config("DTC version: " + version.getVersionString());
		}
	}

	private void updateVersionText() {
		Version ver = this.version;
		int size = this.sensors;
		StringBuilder buf = new StringBuilder(32);
		buf.append("Firmware=");
		if (ver != null) {
			ver.appendTo(buf, "");
		}
		if (size > 0) {
			buf.append(", Sensors=" + size);
		}
		notifyInfo(buf.toString());
	}

	private TurnoutControl findTurntable() {
		TurnoutControl turnout = (TurnoutControl) turntableRef.get();
		if (turnout == null) {
			for (TrackElement item : (Iterable<TrackElement>) getAccessoriesOf()) {
				if (item instanceof TurnoutControl) {
					turnout = (TurnoutControl) item;
					// compareAndSet keeps a turntable set meanwhile by another thread.
					turntableRef.compareAndSet(null, turnout);
					break;
				}
			}
		}
		return turnout;
	}

	/**
	 * Get relay with given address in order to set state.
	 * 
	 * @param address occupancy address of the relay
	 * @param filter true to check the active relay of the router first
	 * @return accessory with given address, null when none/not found
	 */
	private Relay findAccessory(int address, boolean filter) {
		// Address 0 never matches a relay.
		if (address == 0) {
			return null;
		}
		// check active relay
		if (filter) {
			// The router's active relay is preferred, so the relay already active is returned on a
			// match.
			Relay relay = router.getActiveAddress();
			if (relay != null) {
				Address3 addr = relay.getOccupancy();
				if (addr != null && addr.getNumber() == address) {
					return relay;
				}
			}
		}
		// check accessory
		for (TrackElement item : (Iterable<TrackElement>) getAccessoriesOf()) {
			if (item instanceof Relay) {
				Address3 addr = item.getAddresses();
				if (addr != null && addr.getNumber() == address) {
					return (Relay) item;
				}
			}
		}
		return null;
	}

	private static boolean isOn(Relay relay, RelayState state) {
		// For A/B relays red counts as on.
		return relay.getType().isAB() ? state.isRed() : state.isActive();
	}

	/**
	 * Set the relay to the state matching the given value.
	 * 
	 * @param accessory to apply state to
	 * @param active true on on-state
	 */
	private void applyState(Relay accessory, boolean active) {
		RelayKind type = accessory.getType();
		switch (type) {
			case A_B:
				applyState(accessory, active ? RelayState.RED : RelayState.GREEN);
				break;
			case ON_OFF:
				applyState(accessory, active ? RelayState.ACTIVE : RelayState.INACTIVE);
				break;
		}
	}

	private static boolean isOff(Relay relay, RelayState state) {
		// For A/B relays red also counts as off, so the halt relay reads red as stop.
		return relay.getType().isAB() ? state.isRed() : !state.isActive();
	}

	/**
	 * Set the relay to the state matching the given value, inverted for on/off relays.
	 * 
	 * @param accessory to apply state to
	 * @param active true on on-state
	 */
	private void applyInverseState(Relay accessory, boolean active) {
		RelayKind type = accessory.getType();
		switch (type) {
			case A_B:
				applyState(accessory, active ? RelayState.RED : RelayState.GREEN);
				break;
			case ON_OFF:
				// On/off halt relays are active while running and inactive while halted.
				applyState(accessory, active ? RelayState.INACTIVE : RelayState.ACTIVE);
				break;
		}
	}
}
