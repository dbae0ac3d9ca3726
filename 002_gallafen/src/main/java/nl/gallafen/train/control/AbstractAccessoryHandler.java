/*
 * Provides the shared machinery of a command station interface. It queues accessory switching in a
 * four-queue group, runs a fixed start-up sequence with progress reports, and turns vehicle speed,
 * direction and function requests into step values and function bit ranges spread over a vehicle's
 * address list. It also decodes received DCC packets into accessory, aspect and function updates.
 * Public overrides wrap requests in LocSpeedInfo or SpeedStepInfo and pass them to writeLocoEvent
 * or writeFunctions. Those consult subclass hooks such as isStepAllowed and canWriteFunction
 * before the model is updated. The accessory queue is the shared state: it is paused unless the
 * station is at GO, drained at the end of onStart, and cleared before shutdown in onStop and
 * onPause.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.queue.QueueGroup;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.control.dcc.DccControl;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueParser;

/**
 * Base class for interfaces that queue accessory commands and write vehicle speed and functions.
 */
public abstract class AbstractAccessoryHandler extends AbstractStubInterface {

	private static final Logger LOGGER = Logger.getLogger(AbstractAccessoryHandler.class.getName());
	private static final String TIMEOUT_MESSAGE = Messages.get("main.error.interface.timeout");
	/**
	 * Read once at class load from a system property, with 25 passed to the parser as the
	 * fallback; pause() hands it to notifyIndex between route outputs.
	 */
	private static final int SWITCH_PAUSE = ValueParser.parseInt(System.getProperty("accessory.switch.pause"), 25);

	/**
	 * Every accessory task runs through this group; onStateChange pauses it, and clearQueue
	 * empties it before shutdown.
	 */
	protected final QueueGroup accessoryQueue;
	/**
	 * Inclusive upper bound for vehicle addresses, checked in isValidAddress alongside the
	 * decoder's own maximum.
	 */
	protected final int maxAddress;
	/**
	 * Exclusive upper bound for accessory addresses: setAddress and isAddressAllowed refuse any
	 * address equal to or above it.
	 */
	protected final int addressLimit;

	/**
	 * Throws an {@link EOFException} with the interface timeout message.
	 */
	protected static final void resetDefaults() {
		// The checked exception is thrown and caught here only so rethrow can pass it on; callers
		// receive an EOFException even though no throws clause declares it.
		try {
			throw new EOFException(TIMEOUT_MESSAGE);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The two limits are stored as given, with no range check; the queue group is built with 4 as
	 * its second argument.
	 */
	protected AbstractAccessoryHandler(AbstractInterface number, int maxAddr, int addrLim) {
		super(number);
		this.maxAddress = maxAddr;
		this.addressLimit = addrLim;
		this.accessoryQueue = new QueueGroup("Accessory Queue", 4);
	}

	/**
	 * Positive addresses run in the queue delayFor picks; address 0 or below runs in queue 0.
	 */
	protected final void scheduleAt(int address, Runnable task) {
		// The value picks the queue of the group the task runs in; by default it is 0.
		int delay = address > 0? delayFor(address) : 0;
		accessoryQueue.submit(delay, task);
	}

	/**
	 * With this default every accessory task lands in queue 0; subclasses override it to spread
	 * addresses over the group.
	 */
	protected int delayFor(int address) {
		return 0;
	}

	@Override
	public final void onStart() {
		// Progress runs 0, 15, 20, 30, 50, 70, 90, 100; the steps between the checkpoints only run
		// when the interface reports accessories, vehicles or feedbacks.
		setProgress(0);
		loadAccessories();
		setProgress(15);
		// By default this calls sendGo, which unpauses the accessory queue before any accessory
		// task is queued below.
		onError();
		setProgress(20);
		notifyIndex(200);
		setProgress(30);
		if (hasAccessories()) {
			initAccessories2();
		}
		setProgress(50);
		if (hasVehicles()) {
			initVehicleState();
		}
		setProgress(70);
		if (hasFeedbacks()) {
			loadFunctions();
		}
		setProgress(90);
		onStartupDone();
		setProgress(100);
		// Runs after progress reaches 100, so start-up does not return until the commands queued
		// during initialisation have been handled.
		drainQueue();
	}

	@Override
	public void onStop() {
		// Pending commands are dropped before shutdown, so they are not sent to a station that is
		// going away.
		clearQueue();
		// The stopped station is dropped, so the workers of its queues end.
		accessoryQueue.shutdown();
		super.onStop();
	}

	@Override
	public final void onPause() {
		clearQueue();
		// A disconnect stops the station at once and drops it, so the workers of its queues end too.
		accessoryQueue.shutdown();
		super.onPause();
	}

	protected void clearQueue() {
		accessoryQueue.clear();
	}

	/**
	 * Called at the end of start-up; waits for the commands waiting in the queue, reporting progress.
	 */
	protected void drainQueue() {
		// An empty queue is skipped; otherwise the queued count is given to QueueStartTask as the
		// total to report progress against.
		int size = accessoryQueue.size();
		if (size > 0) {
			accessoryQueue.drain(new QueueStartTask(this, size));
		}
	}

	protected void initAccessories2() {
		// Picks one source for accessory state: start-up initialisation if supported, else reading
		// from the station if it controls accessories, else polling.
		if (supportsStartup(InterfaceStartup.INIT_ACCESSORIES)) {
			initAccessories();
		} else if (supportsControl(ControlType.ACCESSORIES)) {
			readAccessories();
		} else {
			pollAccessories();
		}
	}

	protected void initVehicleState() {
		// readVehicles is used only when the station controls vehicles but has no vehicle start-up
		// support; both other cases write the vehicles from the model.
		if (supportsStartup(InterfaceStartup.INIT_VEHICLES)) {
			initVehicles();
		} else if (supportsControl(ControlType.VEHICLES)) {
			readVehicles(false);
		} else {
			initVehicles();
		}
	}

	/**
	 * Returns the number of vehicles written, summed over the locomotive, wagon and car lists.
	 */
	protected final int initVehicles() {
		LOGGER.config("Initializing vehicles");
		int count = 0;
		count += initVehicleList(getLocs());
		count += initVehicleList(getWagonList());
		count += initVehicleList(getCarList());
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.config(count + " vehicles have been set to their speed, direction and functions");
		}
		return count;
	}

	private int initVehicleList(ImmutableList vehicles) {
		if (vehicles.isEmpty()) return 0;
		int count = 0;
		for (Locomotive vehicle : (Iterable<Locomotive>) vehicles) {
			// Disabled vehicles and those whose decoder config is MotorolaVersion.NONE are neither
			// written nor counted.
			if (vehicle.isEnabled() && vehicle.getDecoderConfig() != MotorolaVersion.NONE) {
				initVehicle(vehicle);
				count++;
				notifyIndex(60);
			}
		}
		return count;
	}

	protected void onStartupDone() {}

	/**
	 * Called when the data of a vehicle on this interface has changed; subclasses that keep
	 * per-vehicle state on the station bring it up to date here.
	 */
	protected void onLocChanged(Locomotive vehicle) {}

	protected abstract void loadAccessories();

	protected abstract void loadFunctions();

	@Override
	public final void onStateChange(ControlAction state) {
		// The queue holds its tasks for any action that is not a go action and resumes on GO; this
		// happens before the superclass sees the change.
		accessoryQueue.setPaused(!state.isGo());
		super.onStateChange(state);
	}

	@Override
	public void onError() {
		// An error is answered by switching to GO, which also unpauses the accessory queue.
		sendGo();
	}

	@Override
	public void onResume() {
		// Switches the station to STOP, which also pauses the accessory queue.
		sendStop();
	}

	protected final void sendStop() {
		// Going through onStateChange keeps the queue's paused flag in step with the station
		// state.
		onStateChange(ControlAction.STOP);
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.config(getLayout().getName() + " -> STOP");
		}
	}

	protected final void sendGo() {
		onStateChange(ControlAction.GO);
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.config(getLayout().getName() + " -> GO");
		}
	}

	protected final void sendProgram() {
		onStateChange(ControlAction.PROGRAM);
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.config(getLayout().getName() + " -> PROG");
		}
	}

	@Override
	public final void setAddress(Address address, boolean set) {
		// The command is built on the calling thread but sent later from the queue chosen for the
		// address. sendRequest must return true before sendCommand runs. An IOException is
		// reported from inside the task, not thrown to the caller. With addressLimit 2048, address
		// 2048 is only logged as a warning.
		int addr = address.getNumber();
		if (addr < addressLimit) {
			Accessory protocol = getLayout().getAccessoryProtocol();
			TurnoutCommand command = new TurnoutCommand(protocol, address);
			scheduleAt(addr, () -> {
				try {
					if (sendRequest(command, set)) {
						sendCommand(command, set);
					}
				} catch (IOException e) {
					reportError(e);
				}
			});
		} else if (LOGGER.isLoggable(Level.WARNING)) {
			LOGGER.warning("Accessory " + addr + " cannot be set by interface");
		}
	}

	@Override
	public void setSwitch(TrackElement item, State state, int timer) {
		// Three paths. Elements with more than two address slots go through MultiPositionTask. A
		// zero timer or a direct switch mode with a single address goes through SingleAddressTask.
		// Everything else uses the addresses the element gives for the target state.
		int turnoutOptions = item.getOutputDevice().getAddressSpace();
		if (turnoutOptions > 2) {
			Address3 details = item.getAddresses();
			if (details != null && !details.isUnset()) {
				int addr = details.valueAt(0);
				// A refused address has been logged by isAddressAllowed; the method then returns
				// without touching the element's state.
				if (isAddressAllowed(addr, item, state)) {
					scheduleAt(addr, new MultiPositionTask(this, item, state, details, turnoutOptions, addr));
				}
				return;
			} else {
				// Without addresses the state is only applied to the model; setStateIndex follows
				// when applyState did not leave the element in that state.
				applyState(item, state);
				if (!item.isInState(state)) {
					setStateIndex(item, state);
				}
				return;
			}
		}
		// Example: timer 0 on a two-way turnout with single address 12 queues a SingleAddressTask
		// in the queue delayFor(12) picks.
		if (timer == 0 || item.getSwitchMode().isDirect()) {
			Address3 details = item.getAddresses();
			if (details != null && details.isSingle()) {
				Address number = details.getAddress();
				int addr = number.getNumber();
				if (isAddressAllowed(addr, item, state)) {
					scheduleAt(addr, new SingleAddressTask(this, state, item, number, addr));
				} else {
					// A refused single address still moves the element to its timed state in the
					// model.
					setStateIndex(item, state);
				}
				return;
			}
		}
		Address3 details = item.findOccupancy(state);
		if (details != null && !details.isUnset()) {
			int addr = details.valueAt(0);
			// Unlike the two paths above, this one does not check addressLimit before queuing; the
			// queue is chosen by the first address of the state.
			scheduleAt(addr, new StateAddressTask(this, item, state, details, timer));
		} else {
			applyState(item, state);
			if (!item.isInState(state)) {
				setStateIndex(item, state);
			}
		}
	}

	/**
	 * Applies the state of an element whose outputs are about to be written one by one.
	 */
	protected final void beginSwitch(TrackElement item, State state) {
		applyState(item, state);
	}

	/**
	 * Ends a switch whose outputs were all written: the timed state of the element follows.
	 */
	protected final void endSwitch(TrackElement item, State state) {
		setStateIndex(item, state);
	}

	/**
	 * Sets the feedback row of one sensor, counted from 0, to occupied or free.
	 */
	protected final void setSensorState(int index, boolean active) {
		// One-bit mask: width 1 with value 1 for occupied and 0 for free.
		applyMask(index, active ? 1 : 0, 1);
	}

	static final void pause() {
		// setRoute calls this between consecutive outputs, never before the first one.
		notifyIndex(SWITCH_PAUSE);
	}

	/**
	 * Waits the given time before the next command is sent; an interrupt ends the wait early and
	 * stays set on the thread.
	 */
	protected final void pause(int millis) {
		notifyIndex(millis);
	}

	/**
	 * Hands a failed exchange with the device to the error handler of the interface; a closed
	 * stream arrives there as an {@link EOFException}.
	 */
	protected final void handleError(IOException e) {
		reportError(e);
	}

	protected boolean tryAccessory(TrackElement element, Address address, boolean on) {
		try {
			// The command is built with wait 0; only SUCCEEDED yields true, and an IOException
			// from building or sending is reported and yields false.
			return sendCommand(buildCommand(address, 0, element), on) == CommandResult.SUCCEEDED;
		} catch (IOException e) {
			reportError(e);
		}
		return false;
	}

	protected boolean setRoute(TrackElement item, State state, Address3 route, int timer) {
		// Walks the chained Address3 entries in order. FAILED or an address at or above
		// addressLimit ends the walk. Any result other than SUCCEEDED clears success but lets the
		// walk go on. A success also clears success when the element already shows the target
		// state.
		boolean success = true;
		for (Address3 details = route; details != null; details = details.next()) {
			Address number = details.getAddress();
			int addr = number.getNumber();
			if (isAddressAllowed(addr, item, state)) {
				if (details != route) {
					pause();
				}
				CommandResult result = writeAccessory(number, timer, item);
				if (result == CommandResult.FAILED) {
					success = false;
					break;
				} else if (result == CommandResult.SUCCEEDED) {
					if (item.isInState(state)) {
						success = false;
					}
					// Marks the output in the model only after a successful write.
					applyAddress(item, number, true);
				} else {
					success = false;
				}
			} else {
				success = false;
				break;
			}
		}
		return success;
	}

	/**
	 * A build failure returns FAILED without sending anything.
	 */
	private CommandResult writeAccessory(Address address, int timer, TrackElement item) {
		Marker command;
		try {
			command = buildCommand(address, timer, item);
		} catch (IOException e) {
			reportError(e);
			return CommandResult.FAILED;
		}
		CommandResult result;
		try {
			result = sendCommand(command, true);
		} catch (IOException e) {
			LOGGER.severe("Could not write (ON) accessory on address " + address);
			reportError(e);
			result = CommandResult.FAILED;
		}
		// NOTIFIED suppresses the off write. With a positive timer, notifyIndex(timer) runs and
		// then the output is written off, even after a failed on write.
		if (result != CommandResult.NOTIFIED && timer > 0) {
			notifyIndex(timer);
			CommandResult onResult = result;
			try {
				result = sendCommand(command, false);
			} catch (IOException e) {
				LOGGER.severe("Could not write (OFF) accessory on address " + address);
				reportError(e);
				result = CommandResult.FAILED;
			}
			// The off result wins unless the on write failed. Example: on SUCCEEDED with off
			// FAILED gives FAILED; on FAILED with off SUCCEEDED gives FAILED; on SUCCEEDED with
			// off NOTIFIED gives NOTIFIED.
			if (onResult == CommandResult.FAILED) {
				result = onResult;
			}
		}
		return result;
	}

	protected final boolean writeAspects(TrackElement item, State state, Address3 details, int mask) {
		// Each output number is split by mask into an address slot and an aspect. Example: mask 4
		// and output 6 use details.valueAt(1) with aspect 2. The first refusal or IOException ends
		// the loop with false.
		for (MessageType knob : (Iterable<MessageType>) AccessoryUtils.getAccessories(item, state, 5)) {
			int addr = knob.getOutput();
			int aspect = addr % mask;
			int address = details.valueAt(addr/mask);
			try {
				if (!checkAspect(item, address, aspect)) {
					return false;
				}
			} catch (IOException e) {
				LOGGER.severe("Could not write aspect on address " + address);
				reportError(e);
				return false;
			}
		}
		return true;
	}

	@Override
	public final void setAspect(int address, Block aspect) {
		// isSettable returns false by default, so this base class applies no aspect; subclasses
		// enable it by overriding.
		if (aspect.isValid() && isSettable(address, aspect.getValue())) {
			applyBlock(address, aspect);	
		}
	}

	protected boolean checkAspect(TrackElement item, int address, int aspect) throws IOException {
		return isSettable(address, aspect);
	}

	protected boolean isSettable(int address, int aspect) {
		return false;
	}

	final boolean isAddressAllowed(int address, TrackElement item, State state) {
		// Strict comparison: the limit itself is outside the allowed range.
		if (address < addressLimit) {
			return true;
		}
		if (LOGGER.isLoggable(Level.WARNING)) {
			LOGGER.warning("Accessory '" + item.getName() + "' cannot be set to " + state + " by interface ");
		}
		return false;
	}

	/**
	 * With these three defaults, setAddress never sends, and tryAccessory and writeAccessory
	 * report failure; subclasses supply the real device exchange.
	 */
	protected Marker buildCommand(Address address, int wait, TrackElement item) throws IOException {
		return null;
	}

	protected CommandResult sendCommand(Marker command, boolean on) throws IOException {
		return CommandResult.FAILED;
	}

	protected boolean sendRequest(TurnoutCommand command, boolean wait) throws IOException {
		return false;
	}

	protected final void forEachLocoOfType(ProtocolType filter, int lower, int speed, Direction2 direction) {
		// The address is compared again in the callback, so only vehicles whose own address value
		// equals lower and whose profile data equals filter are updated.
		forEachVehicle(lower, (z) -> {
			if (z.getProfileData() == filter && z.getAddressValue() == lower) {
				updateValue(z, speed, direction);
			}
		});
	}

	protected final void forEachLoco(int address, int speed, Direction2 direction) {
		forEachVehicle(address, (z) -> {
			// Only vehicles whose address value equals address are updated, whatever else
			// forEachVehicle passes in.
			if (z.getAddressValue() == address) {
				updateValue(z, speed, direction);
			}
		});
	}

	protected final void applyVehicleInfo(VehicleInfo details) {
		forEachVehicle(details.getAddress(), (vehicle) -> {
			applyInfo(vehicle, details);
		});
	}
	
	protected final void applyVehicleInfoOfType(VehicleInfo details, ProtocolType type) {
		// ProtocolType.NONE means no filter: every vehicle at the address receives the info.
		if (type == ProtocolType.NONE) {
			forEachVehicle(details.getAddress(), (vehicle) -> {
				applyInfo(vehicle, details);
			});
		} else {
			forEachVehicle(details.getAddress(), (vehicle) -> {
				if (vehicle.getDecoderConfig().getProtocol() == type) {
					applyInfo(vehicle, details);
				}
			});
		}
	}
	
	protected final void applyDecoderInfo(VehicleInfo info, DecoderConfig decoder) {
		ProtocolType type = decoder.getProtocol();
		// With a NONE protocol the info goes to every vehicle at the address. Otherwise it goes to
		// vehicles of the same protocol, and to vehicles without an explicit protocol. Vehicles
		// with a different explicit protocol are left alone.
		if (type == ProtocolType.NONE) {
			forEachVehicle(info.getAddress(), (vehicle) -> {
				applyInfo(vehicle, info);
			});
		} else {
			forEachVehicle(info.getAddress(), (vehicle) -> {
				ProtocolType vehicleType = vehicle.getDecoderConfig().getProtocol();
				if (vehicleType == type) {
					applyInfo(vehicle, info);	
				} else if (!vehicleType.isExplicit()) {
					// A vehicle with an unspecified protocol adopts the decoder's scheme before
					// the info is applied, but only when both types allow it.
					if (decoder instanceof DecoderType && vehicle instanceof SpeedDevice) {
						((SpeedDevice) vehicle).setScheme((DecoderType) decoder);
					}
					applyInfo(vehicle, info);
				}
			});
		}
	}

	/**
	 * The position of the reported address in the vehicle's list decides what is written. Position
	 * 0 carries speed, direction and the first function group. A later position carries one
	 * repeatable group. An address not in the list gives a negative index and changes nothing.
	 */
	protected final void applyInfo(Locomotive z, VehicleInfo info) {
		AddressList addresses = z.getRoute();
		int offsets = addresses.indexOf(info.getAddress());
		BitMask funcs = info.getSpeedSteps();
		if (offsets == 0) {
			if (z.isControlled()) {
				int value = info.getSpeed();
				if (info.isStopped()) {
					// Speed is set through halfSpeedStepsFor when the info marks the vehicle as
					// stopped.
					value = halfSpeedStepsFor(z, value);
				}
				updateValue(z, adjustedSpeed(z, value), info.getDirection());
			}
			if (addresses.isLast()) {
				// A vehicle with only one address takes the whole reported function mask;
				// otherwise only the first min(functionCount, group limit) bits are written.
				setProperty(z, funcs);
			} else {
				DecoderConfig decoder = z.getDecoderConfig();
				int groupSize = getSession().getLimit(decoder);
				int bits = Math.min(decoder.getFunctionCount(), groupSize);
				setBits(z, funcs.getBits(0, bits), bits, 0);
			}
		} else if (offsets > 0) {
			DecoderConfig decoder = z.getDecoderConfig();
			int groupSize = getSession().getLimit(decoder);
			int repeatablePart = getSession().clampValue(decoder, groupSize);
			if (repeatablePart > 0) {
				// Example: function count 29, group limit 5 and repeatable part 4 at position 2
				// give start 5 + 1 * 4 = 9, so bits 9 to 12 are written.
				int bits = Math.min(decoder.getFunctionCount(), groupSize) + (offsets - 1) * repeatablePart;
				SkipPolicy mode = decoder.getAddressMode();
				long value;
				if (mode.isSkipFirst()) {
					// Skip-first modes read the group from bit 1; first-last modes rotate bit 0 to
					// the top of the group.
					value = funcs.getBits(1, repeatablePart);
				} else {
					value = funcs.getBits(0, repeatablePart);
					if (mode.isFirstLast()) {
						value = SkipPolicy.rotateRightLong(value, repeatablePart);
					}
				}
				setBits(z, value, repeatablePart, bits);
			}
		}
	}

	protected final void setFunctionBitsAt(int address, long values) {
		forEachVehicle(address, (vehicle) -> {
			int offset = vehicle.getRoute().indexOf(address);
			if (offset == 0) {
				setFunctionBits(vehicle, values);
			} else if (offset > 0) {
				// Positions after the first are passed on zero-based, so the second address
				// becomes tail offset 0.
				setFunctionBitsFrom(vehicle, offset - 1, values);
			}
		});
	}

	protected final void setFunctionBits(Locomotive vehicle, long values) {
		DecoderConfig decoder = vehicle.getDecoderConfig();
		int groupSize = getSession().getLimit(decoder);
		int bits = Math.min(decoder.getFunctionCount(), groupSize);
		if (bits > 0) {
			// Nothing is written when the decoder or session allows no bits; more than 64 are
			// capped because values holds only 64.
			setBits(vehicle, values, Math.min(bits, 64), 0);
		}
	}

	protected final void setFunctionBitsFrom(Locomotive vehicle, int offset, long values) {
		DecoderConfig decoder = vehicle.getDecoderConfig();
		int groupSize = getSession().getLimit(decoder);
		int repeatablePart = getSession().clampValue(decoder, groupSize);
		if (repeatablePart > 0) {
			// Example: tail offset 0 with function count 29, group limit 5 and repeatable part 4
			// gives start 5; offset 1 gives 9.
			int bits = Math.min(decoder.getFunctionCount(), groupSize) + (offset * repeatablePart);
			SkipPolicy mode = decoder.getAddressMode();
			long value;
			if (mode.isSkipFirst()) {
				// Skip-first drops bit 0 by shifting; first-last rotates within repeatablePart
				// bits; any other mode writes the value unchanged.
				value = values >>> 1;
			} else if (mode.isFirstLast()) {
				value = SkipPolicy.rotateRightLong(values, repeatablePart);
			} else {
				value = values;
			}
			setBits(vehicle, value, repeatablePart, bits);
		}
	}

	protected final void setBitRangeChecked(Locomotive vehicle, int address, long bits, int count, int start) { 
		AddressList addresses = vehicle.getRoute();
		// A vehicle without an address list, or without this address in it, is skipped.
		if (addresses != null) {
			int offset = addresses.indexOf(address);
			if (offset == 0) {
				setBits(vehicle, bits, count, start);	
			} else if (offset > 0) {
				setBitRangeTail(vehicle, offset - 1, bits, count, start);
			}
		}
	}

	protected final void setBitRangeAt(int address, long bits, int count, int start) {
		forEachVehicle(address, (vehicle) -> {
			AddressList addresses = vehicle.getRoute();
			if (addresses != null) {
				int offset = addresses.indexOf(address);
				if (offset == 0) {
					setBits(vehicle, bits, count, start);	
				} else if (offset > 0) {
					setBitRangeTail(vehicle, offset - 1, bits, count, start);
				}
			}
		});
	}

	protected final void setBitRangeOfType(ProtocolType type, int address, long bits, int count, int start) {
		forEachVehicle(address, (vehicle) -> {
			AddressList addresses = vehicle.getRoute();
			if (addresses != null && vehicle.getProfileData() == type) {
				int offset = addresses.indexOf(address);
				if (offset == 0) {
					setBits(vehicle, bits, count, start);	
				} else if (offset > 0) {
					setBitRangeTail(vehicle, offset - 1, bits, count, start);
				}
			}
		});
	}

	/**
	 * pos is relative to the start of this address's group, and start is the absolute bit index.
	 */
	protected final void setBitRangeTail(Locomotive vehicle, int offset, long bits, int count, int pos) {
		DecoderConfig decoder = vehicle.getDecoderConfig();
		int groupSize = getSession().getLimit(decoder);
		int repeatablePart = getSession().clampValue(decoder, groupSize);
		if (repeatablePart > 0) {
			int start = Math.min(decoder.getFunctionCount(), groupSize) + (offset * repeatablePart) + pos;
			SkipPolicy addrMode = decoder.getAddressMode();
			// Skip-first loses slot 0. A range beginning at pos 0 drops its first bit and one
			// count; a later range moves back one slot.
			if (addrMode.isSkipFirst()) {
				if (pos == 0) {
					setBits(vehicle, bits >>> 1, count - 1, start);
				} else {
					setBits(vehicle, bits, count, start - 1);
				}
			} else if (pos == 0 && addrMode.isFirstLast()) {
				boolean value = (bits & 1L) != 0;
				if (count > 1) {
					setBits(vehicle, bits >>> 1, count - 1, start);
				}
				setFlag(vehicle, start + repeatablePart - 1, value);
			} else {
				setBits(vehicle, bits, count, start);
			}
		}
	}

	protected final void setBits(Locomotive vehicle, long bits, int count, int start) {
		// The function group returns the updated set, which is stored back through setProperty.
		setProperty(vehicle, vehicle.getFunctionGroup().setBits(bits, count, start));
	}

	protected final void setFunctionAt(int address, int function, boolean on) {
		forEachVehicle(address, (vehicle) -> {
			setFunctionChecked(vehicle, address, function, on);
		});
	}

	/**
	 * Writes at the absolute start with no address-list mapping; the DCC decoders below use this
	 * because their bit positions are already absolute.
	 */
	protected final void setBitRangeFor(int address, long bits, int count, int start) {
		forEachVehicle(address, (vehicle) -> {
			setBits(vehicle, bits, count, start);
		});
	}

	protected final void setFunctionOfType(ProtocolType type, int address, int function, boolean on) {
		forEachVehicle(address, (vehicle) -> {
			if (vehicle.getProfileData() == type) {
				setFunctionChecked(vehicle, address, function, on);
			}
		});
	}

	/**
	 * Writes at the absolute start with no address-list mapping, only for vehicles whose profile
	 * data equals type.
	 */
	protected final void setBitRangeOfTypeTail(ProtocolType type, int address, long bits, int count, int start) {
		forEachVehicle(address, (vehicle) -> {
			if (vehicle.getProfileData() == type) {
				setBits(vehicle, bits, count, start);
			}
		});
	}

	/**
	 * On the first address, functions at or beyond the first group size are ignored.
	 */
	protected final void setFunctionChecked(Locomotive vehicle, int address, int function, boolean on) {
		int offset = vehicle.getRoute().indexOf(address);
		DecoderConfig decoder = vehicle.getDecoderConfig();
		int groupSize = getSession().getLimit(decoder);
		int bits = Math.min(decoder.getFunctionCount(), groupSize);
		if (offset == 0) {
			if (function < bits) {
				setFlag(vehicle, function, on);
			}
		} else if (offset > 0) {
			int repeatablePart = getSession().clampValue(decoder, groupSize);
			// Example: first group 5 bits, repeatable part 4, position 1 gives start 5. FIRST_LAST
			// puts function 0 on flag 8 and function 3 on flag 7. SKIP_FIRST ignores function 0.
			// Any other mode writes nothing.
			int start = bits + (offset - 1) * repeatablePart;
			switch (decoder.getAddressMode()) {
			case NORMAL:
				setFlag(vehicle, start + function, on);
				break;
			case SKIP_FIRST:
				if (function > 0) {
					setFlag(vehicle, start + function - 1, on);
				}
				break;
			case FIRST_LAST:
				if (function > 0) {
					setFlag(vehicle, start + function - 1, on);	
				} else {
					setFlag(vehicle, start + repeatablePart - 1, on);
				}
				break;
			default:
				break;
			}
		}
	}

	public final void writeLocoEvent(LocSpeedInfo details) {
		DecoderConfig decoder = details.getConfig();
		// Addressless protocols skip the address check; others need an address from 1 to both the
		// decoder and interface maxima.
		if (!decoder.getProtocol().isAddressless() && !isValidAddress(decoder, details.getAddress())) {
			return;
		}
		// -2 marks nothing to apply; it stays when no step is allowed or an IOException is thrown.
		int speedStep = -2;
		try {
			if (details.isDefaultStep()) {
				// A default-step request only checks step 0; when step 0 is refused nothing is
				// applied.
				if (isZeroStep(details)) {
					speedStep = 0;
				}
			} else if (shouldWriteLoc(details)) {
				speedStep = resolveSpeedStep(details);
			}
		} catch (IOException e) {
			LOGGER.warning("Could not write loc with address : " + details.getAddress());
			reportError(e);
		}
		if (speedStep != -2) {
			Locomotive vehicle = details.getLoc();
			// Only the parts the info carries are applied: step and direction, direction alone, or
			// step alone.
			if (details.hasDirection()) {
				Direction2 direction = details.getDirection();
				if (details.hasDecoderStep()) {
					updateValue(vehicle, speedStep, direction);
				} else {
					updateValue(vehicle, direction);
				}
			} else if (details.hasDecoderStep()) {
				updateValue(vehicle, speedStep);
			}
		}
	}

	protected final boolean isValidAddress(DecoderConfig decoder, int address) {
		// Example: decoder maximum 255 and maxAddress 9999 accept 1 to 255; 0 is refused.
		return address > 0 && address <= decoder.getMaxAddress() && address <= maxAddress;
	}

	protected boolean usesHalfSteps(Locomotive vehicle) {
		// Identity comparison: only that exact variant object counts as using half steps.
		return vehicle.getDecoderConfig() == MotorolaProtocol.C90X_VARIANT;
	}

	protected final int resolveSpeedStep(LocSpeedInfo details) throws IOException {
		int speedStep = -2;
		int step = details.getStepCount();
		// On half-step decoders, steps 1 to 27 are made of two underlying steps, lower = step >> 1
		// and lower + 1. Any other step, including 0, gets a single check.
		if (step > 0 && step <= 27 && usesHalfSteps(details.getLoc())) {
			int lower = step >> 1;
			if ((step & 1) != 0) {
				// Odd step: example step 7 checks 3 and 4. If only 3 is allowed it falls back to
				// 6; if 3 is refused the result is -2.
				if (isStepAllowed(details, lower)) {
					if (isStepAllowed(details, lower + 1)) {
						speedStep = step;
					} else {
						LOGGER.warning("Could only set lower one of two half speed steps");
						speedStep = step - 1;
					}
				} else {
					speedStep = -2;
				}
			} else {
				// Even step: example step 8 checks 5 then 4. If only 5 is allowed it rises to 10,
				// capped at 27; if 5 is refused the result is -2.
				if (isStepAllowed(details, lower + 1)) {
					if (isStepAllowed(details, lower)) {
						speedStep = step;
					} else {
						LOGGER.warning("Could only set higher one of two half speed steps");
						speedStep = Math.min(step + 2, 27);
					}
				} else {
					speedStep = -2;
				}
			}
		} else if (isStepAllowed(details, step)) {
			speedStep = step;
		}
		return speedStep;
	}

	protected abstract boolean isStepAllowed(LocSpeedInfo details, int step) throws IOException;

	protected boolean isStepSettable(LocSpeedInfo details, int step) {
		return false;
	}

	protected boolean shouldWriteLoc(LocSpeedInfo details) {
		return true;
	}

	protected final boolean checkStep(LocSpeedInfo details, int step) {
		// A default-step request is checked as step 1; otherwise the speed is converted with
		// speedStepsFor first.
		if (details.isDefaultStep()) {
			return isStepSettable(details, 1);
		}
		return isStepSettable(details, speedStepsFor(details.getLoc(), step));
	}

	protected boolean isZeroStep(LocSpeedInfo details) throws IOException {
		return isStepAllowed(details, 0);
	}

	/**
	 * Converts a speed to a speed step of the vehicle.
	 * 
	 * @param vehicle  the vehicle to update the speed of.
	 * @param speed    the scaled speed requested for the vehicle.
	 * @return         the speed step to use for the vehicle, {@code 0} for no speed.
	 */
	protected int speedStepsFor(Locomotive vehicle, int speed) {
		// Zero and negative speeds map to step 0 without calling the converter.
		if (speed <= 0) return 0;
		return SpeedConversion.fromSpeed(speed, speedSteps(vehicle));
	}

	/**
	 * Converts a step value to a speed step of the vehicle; values below 2 give {@code 0}.
	 * 
	 * @param vehicle  the vehicle on the line.
	 * @param speed    the step value to convert.
	 * @return         the speed step
	 */
	protected int halfSpeedStepsFor(Locomotive vehicle, int speed) {
		if (speed < 2) return 0;
		return SpeedConversion.fromStep(speed, speedSteps(vehicle));
	}
	
	private int speedSteps(Locomotive vehicle) {
		int steps = vehicle.getMaxSpeed();
		// Half-step vehicles convert against half their maximum rounded up. Example: 27 gives 14,
		// and 28 gives 14.
		return usesHalfSteps(vehicle)? (steps + 1) >> 1 : steps;
	}

	/**
	 * Converts the speed to the half-step scale for vehicles whose decoder uses half steps.
	 * 
	 * @param vehicle  the vehicle to adjust the speed for.
	 * @param speed    the speed to check.
	 * @return         the adjusted speed.
	 */
	protected int adjustedSpeed(Locomotive vehicle, int speed) {
		// Doubles the speed onto the half-step scale and lowers it by one when the vehicle's
		// current step is below the doubled value. Example: speed 5 gives 10, and becomes 9 when
		// getSpeed3 is 9.
		if (speed > 0 && usesHalfSteps(vehicle)) {
			int steps = vehicle.getSpeed3();
			speed <<= 1;
			if (steps < speed) {
				speed--;
			}
		}
		return speed;
	}

	@Override
	public void handOverVehicle(Locomotive vehicle, Controller c, Identifier id) {
		// A null controller does nothing. Otherwise the vehicle state is rewritten, and Release is
		// sent only to an active controller.
		if (c != null) {
			initVehicle(vehicle);
			if (c.isActive()) {
				c.send(new Release(vehicle, id));
			}
		}
	}

	@Override
	public void initVehicle(Locomotive vehicle) {
		// Speed and direction are written before the functions.
		setVehicle(vehicle, vehicle.getSpeed3(), vehicle.getDirection());
		refreshFunctions(vehicle);
	}

	@Override
	public void setVehicle(Locomotive vehicle, int speedStep, Direction2 direction) {
		// Each setter wraps only the parts it changes, so writeLocoEvent updates exactly those.
		writeLocoEvent(LocSpeedInfo.forDecoderStepDirection(vehicle, speedStep, direction));
	}

	@Override
	public void setDecoderStep(Locomotive vehicle, int speedStep) {
		writeLocoEvent(LocSpeedInfo.forDecoderStep(vehicle, speedStep));
	}

	@Override
	public void setDirection(Locomotive vehicle, Direction2 direction) {
		writeLocoEvent(LocSpeedInfo.forDirection(vehicle, direction));
	}

	public void refreshFunctions(Locomotive vehicle) {
		writeFunctions(SpeedStepInfo.forLocCurrent(vehicle));
	}

	@Override
	public void setFunction(Locomotive vehicle, int function, boolean active) {
		writeFunctions(SpeedStepInfo.forFunction(vehicle, function, active));
	}

	@Override
	public void setFunctions(Locomotive vehicle, BitMask groupBits) {
		// Interfaces without vehicle support forward function sets only when the session sends
		// functions; otherwise the request is dropped.
		if (hasVehicles()) {
			writeFunctions(SpeedStepInfo.forSteps(vehicle, groupBits));
		} else if (getSession().sendsFunctions()) {
			writeFunctions(SpeedStepInfo.forSpeedSteps(vehicle, groupBits));
		}
	}

	/**
	 * Writes the function information to every address of the vehicle that the interface can reach.
	 * 
	 * @param details  the function information.
	 */
	public final void writeFunctions(SpeedStepInfo details) {
		Locomotive vehicle = details.getLoc();
		AddressList addresses = vehicle.getRoute();
		DecoderConfig decoder = vehicle.getDecoderConfig();
		if (decoder.getProtocol().isAddressless()) {
			// Addressless decoders get one check at offset 0, with address 0 when the vehicle has
			// no address list.
			if (canWriteFunction(details, addresses != null? addresses.getAddress() : 0, 0)) {
				setProperty(vehicle, details.getSteps());
			}
			return;
		}
		if (addresses == null) {
			return;
		}
		int address = addresses.getAddress();
		if (!isValidAddress(decoder, address)) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning("Could not write functions for " + vehicle.getName() + " with address " + address);
			}
			return;
		}
		// The primary address has been validated; an invalid primary address ends the method after
		// a warning.
		boolean send = canWriteFunction(details, address, 0);
		AddressList nextAddresses = addresses.getNext();
		if (nextAddresses != null) {
			int groupSize = getSession().getLimit(decoder);
			int repeatablePart = getSession().clampValue(decoder, groupSize);
			int max = vehicle.getSoundGroup().last();
			int bits = Math.min(decoder.getFunctionCount(), groupSize);
			// Each further address covers the next repeatable group until the offset passes the
			// last sound-group function. Example: first group 5, repeatable part 4 and last 12
			// check offsets 5 and 9, then stop at 13.
			while (nextAddresses != null && bits <= max) {
				int extraAddress = nextAddresses.getAddress();
				if (isValidAddress(decoder, extraAddress)) {
					// The right side is always evaluated, so every reachable address gets its call
					// even after one returned true. An invalid extra address is skipped, but the
					// offset still advances.
					send |= canWriteFunction(details, extraAddress, bits);
				}
				bits += repeatablePart;
				nextAddresses = nextAddresses.getNext();
			}
		}
		// The model is updated once if any address accepted the write.
		if (send) {
			setProperty(vehicle, details.getSteps());
		}
	}

	/**
	 * @param details  the function and speed information to send.
	 * @param address  the address of the vehicle or vehicle group to send the command for.
	 * @param offset   the offset of the function bits from the start.
	 * 
	 * @return         {@code true} when the command should be sent; otherwise {@code false}.
	 */
	protected abstract boolean canWriteFunction(SpeedStepInfo details, int address, int offset);

	@Override
	public void releaseVehicle(Locomotive vehicle, Identifier id, Object requester) {
		resetFunctions(vehicle);
	}

	protected final void resetFunctions(Locomotive vehicle) {
		// Speed step 0 is written before the function reset.
		setDecoderStep(vehicle, 0);
		writeFunctions(SpeedStepInfo.forLoc(vehicle));
	}

	protected final void decodeControl(DccPacket packet) {
		// Packets flagged as function packets are handled as accessory packets.
		if (packet.isFunction()) {
			decodeDccAccessory(packet);
			return;
		}
		int pos = packet.getLength();
		int data = packet.getByte(pos);
		// The top three bits of the instruction byte select the DCC instruction group. Groups
		// other than functions and feature expansion are only logged.
		switch (data >>> 5) {
		case 0:
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Decoder control: " + packet);
			}
			break;
		case 1:
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Advanced operation: " + packet);
			}
			break;
		case 2: case 3:
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Speed and direction: " + packet);
			}
			break;
		case 4:
			// Function group one: the low four bits are F1 to F4 at start 1. Example: 0x91 turns
			// on function 1; bit 4 is not read here.
			setBitRangeFor(packet.getSpeed(), data & 0x0F, 4, 1);
			break;
		case 5:
			// Function group two: bit 4 picks F5 to F8 at start 5 when set, and F9 to F12 at start
			// 9 when clear. Example: 0xB2 turns on function 6.
			setBitRangeFor(packet.getSpeed(), data & 0x0F, 4, (data & 0x10) == 0 ? 9 : 5);
			break;
		case 6:
			decodeAdvancedOp(packet);
			break;
		case 7:
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("CV access: " + packet);
			}
			break;
		default:
			break;
		}
	}

	private void decodeAdvancedOp(DccPacket packet) {
		int position = packet.getLength();
		// Feature expansion: 0xDE and 0xDF carry F13 to F28, and 0xD8 to 0xDC carry eight-bit
		// groups from 29 upwards in steps of 8.
		switch (packet.getByte(position)) {
		case 0xC0:
		case 0xDD:
			int address = packet.getSpeed();
			int body = packet.getByte(position + 1);
			// Binary state form: bit 7 of the body is the state and the low seven bits the number;
			// an optional third byte adds the high bits. Example: 0xC0 0x85 turns function 5 on.
			boolean over = (body & 0x80) != 0;
			int function = body & 0x7F;
			if (position + 2 < packet.size()) {
				function |= packet.getByte(position + 2) << 7;
			}
			if (function != 0) {
				setFunctionAt(address, function, over);
			} else {
				// State number 0 writes zero to 64 bits from bit 1, switching all those functions
				// off.
				setBitRangeFor(packet.getSpeed(), 0, 64, 1);
			}
			break;
		case 0xD8:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 29);
			break;
		case 0xD9:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 37);
			break;
		case 0xDA:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 45);
			break;
		case 0xDB:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 53);
			break;
		case 0xDC:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 61);
			break;
		case 0xDE:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 13);
			break;
		case 0xDF:
			setBitRangeFor(packet.getSpeed(), packet.getByte(position + 1), 8, 21);
			break;
		default:
			break;
		}
	}

	private void decodeDccAccessory(DccPacket packet) {
		int value = packet.getByte(1);
		// Bit 7 of the second byte is clear for extended accessory packets, which carry an aspect
		// in the third byte.
		boolean isExtended = (value & 0x80) == 0;
		AbstractInterface control = getSession();
		// Interfaces that are not a DccControl always use the address offset.
		boolean offset = control instanceof DccControl? ((DccControl) control).isAccessoryEnabled() : true;
		int address = packet.getSpeed();
		// Example: address 10 with the offset on gives 7; address 2 gives 3; with the offset off,
		// address 10 gives 11.
		int realAddress = address > 3 && offset? address - 3 : address + 1;
		if (isExtended) {
			int aspect = packet.getByte(2);
			applyBlock(realAddress, Block.of(aspect));
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("DCC Extended Accessory: address=" + realAddress + ", aspect=" + aspect);
			}
		} else {
			// Basic packets: bit 0 selects the red flag colour and bit 3 the activation flag.
			applyAccessories(realAddress, AccessoryColor.ofRedFlag((value & 0x01) != 0), Accessory.DCC, (value & 0x08) != 0, null);
		}
	}

	protected static final boolean isSameAccessory(DecoderConfig set, DecoderType type) {
		// Identical configs match; a MotorolaVersion also matches any type with the same protocol.
		if (set == type) {
			return true;
		}
		if (set instanceof MotorolaVersion) {
			return set.getProtocol() == type.getProtocol();
		} 
		return false;
	}

	// Throws the given exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the throwable leaves as it is, checked or not;
		// the RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
