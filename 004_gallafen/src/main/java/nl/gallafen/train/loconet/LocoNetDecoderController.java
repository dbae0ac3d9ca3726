package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.util.ValueParser;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.NamedVersion;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockDifference;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DirectionFlags;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ModuleRange;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;

public final class LocoNetDecoderController extends DecoderController implements
		CommandStation, FeedbackSystem, CarControl {
	private static Logger log = Logger.getLogger(LocoNetDecoderController.class
			.getName());
	private static final int SPEED_STEP_BITS = 7;
	private static final int MAX_CV_BYTE = 127;
	private static final int MAX_LOCO_ADDRESS = 9999;
	private static final int SENSOR_BLOCK_SIZE = 256;
	private static final int SWITCH_COUNT = 512;
	private static final int ACCESSORY_COUNT = 2048;
	private static final int NONE = 0, ONE = 1;

	private final SerialConnection bus;
	private final OutputController outputs;
	private final BlockController blocks;
	private final FunctionListener vehicleListener;
	private final VehicleListener layoutListener;
	private final SignalController signals;
	private final int longValueThreshold;
	private final int hfiLevel;
	private final int flashPeriod;
	private final int analogSpeedParameter;
	private final boolean synchronousAccessories;
	private final boolean invertBlocks;
	private final boolean useLocDirection;
	private volatile NamedVersion hardwareVersion;
	private volatile Version protocolVersion;

	public LocoNetDecoderController(Layout layout, ConnectionListener context,
			Connection connection, int responseTimeout, int longValueThreshold,
			int hfiLevel, int flashPeriod, int analogSpeedParameter,
			boolean invertBlocks, boolean useLocDirection) {
		super(layout, context, MAX_LOCO_ADDRESS, 512);
		this.longValueThreshold = longValueThreshold;
		this.hfiLevel = hfiLevel;
		this.flashPeriod = flashPeriod;
		this.analogSpeedParameter = analogSpeedParameter;
		synchronousAccessories = false;
		this.invertBlocks = invertBlocks;
		this.useLocDirection = useLocDirection;
		blocks = getTrackers();
		bus = new QueuedSerialConnection(this, connection, context,
				responseTimeout);
		Layout2 items = getEvents();
		outputs = new OutputController(items, this);
		signals = new SignalController(items, this);
		vehicleListener = new VehicleEventHandler(this);
		layoutListener = new LayoutEventHandler(this);
		signals.registerBlocks(blocks.getAll());
	}

	final void blockPropertyChanged(LayoutBlock block, PropertyKey2 property,
			Object value) {
		switch (property) {
		case ADDRESS: {
			Signal signal = block.getRelay();
			if (signal != null) {
				int address = ValueParser.toInt(value, 0);
				int number = blockIndex(block) + 1;
				signals.updateAddress(signal, address, number);
			}
			break;
		}
		case RELAY: {
			int number = blockIndex(block) + 1;
			if (number > 0) {
				Signal signal = (Signal) value;
				Signal current = block.getRelay();
				signals.relink(number, signal, current);
			}
			break;
		}
		default:
			break;
		}
	}

	final SignalController getSignalController() {
		return signals;
	}

	protected int getModuleIndex(int address) {
		// 64 addresses per module
		return (address - 1) / 64;
	}

	@Override
	protected void initReset() throws IOException {
		// The bus must be open before anything is sent. Block listeners are added only after
		// resetBlocks, so no link from a listener is undone by the reset; existing reservations
		// are then linked again.
		bus.start();
		powerOn();
		requestVersion();
		requestHardwareInfo();
		setConfigValue(0, 48, false);
		setHfiLevel(hfiLevel);
		setFlashPeriod(flashPeriod);
		if (isBlockControlEnabled()) {
			resetBlocks();
			getLocManager().addFunctionListener(vehicleListener);
			blocks.addListener(layoutListener);
			linkReservedBlocks();
		}
	}

	@Override
	protected void initLocoConfig() {
		requestAllFeedback();
	}

	public void resetBlocks() {
		for (LayoutBlock block : (Iterable<LayoutBlock>) blocks.getAll()) {
			int number = blockIndex(block);
			if (number >= 0) {
				sendBlockUnlink(number, false, true);
			}
		}
	}

	public void linkReservedBlocks() {
		for (Locomotive2 loc : (Iterable<Locomotive2>) getLocManager()
				.getAll()) {
			BlockReservation reservation = loc.getReservation();
			if (reservation.isFree() && !reservation.hasReserved()) {
				continue;
			}
			linkChain(null, reservation);
		}
	}

	@Override
	public void reset() {
		try {
			resetBlocks();
		} finally {
			super.reset();
		}
	}

	@Override
	protected void onDisconnect() throws IOException {
		// Listeners are only removed when block control is on, mirroring onConnected where they
		// were added.
		if (isBlockControlEnabled()) {
			blocks.removeListener(layoutListener);
			getLocManager().removeFunctionListener(vehicleListener);
		}
		super.onDisconnect();
	}

	@Override
	protected void disconnect() {
		outputs.close();
		bus.stop();
	}

	protected boolean supportsVersion(int major, int minor) {
		// Stays false until a version reply has been handled.
		Version version = protocolVersion;
		return version != null && version.isAtLeast(major, minor);
	}

	public void requestVersion() {
		bus.send(1, 2);
	}

	public void requestHardwareInfo() {
		bus.send(1, 10);
	}

	public void requestConfigValue(int cv, boolean permanent) {
		// Only cv 0..63 fit the two 3-bit fields of the request. Other values are logged and
		// nothing is sent.
		if (cv >= 0 && cv < 64) {
			int command = permanent ? 15 : 14;
			bus.send(1, command, (cv & 7) << 3, (cv & 0x38) << 1);
			return;
		}
		log.warning("Illegal config request cv=" + cv);
	}

	public void requestSystemInfo() {
		bus.send(1, 3, 0);
		bus.send(1, 3, 1);
		bus.send(1, 3, 2);
		bus.send(1, 3, 3);
		bus.send(1, 3, 4);
		bus.send(1, 3, 6);
	}

	public void setHfiLevel(int level) {
		if (level >= 0 && level <= 15) {
			bus.send(1, 1, level);
		} else {
			log.warning("Illegal HFI level: " + level);
		}
	}

	public void setFlashPeriod(int period) {
		if (period < 0) {
			log.warning("Illegal flash period " + period);
			return;
		}
		bus.send(1, 4, period);
	}

	public void setConfigValue(int cv, int value, boolean permanent) {
		if (cv >= 0 && cv < 64) {
			// cv bits 0-2 go to bits 3-5 of the first byte, cv bits 3-5 to bits 4-6 of the second,
			// and the value's low and high nibbles fill bits 0-3 of each. Example: cv 9, value
			// 0x35 gives first byte 0x0D and second byte 0x13.
			int command = permanent ? 7 : 6;
			// cv and value are split over two 7-bit data bytes
			bus.send(1, command, (cv & 7) << 3 | value & 0xf,
					(cv & 0x38) << 1 | (value & 0xf0) >>> 4);
			return;
		}
		log.warning("Illegal config for cv=" + cv + ", value=" + value);
	}

	public void powerOff() {
		bus.enableRequest();
		publishStatus(InterfaceStatus.STOP);
	}

	public void powerOn() {
		bus.resetRequest();
		publishStatus(InterfaceStatus.GO);
	}

	@Override
	public void sendGo() {
		powerOn();
	}

	@Override
	public void sendStop() {
		powerOff();
	}

	/**
	 * Sends the loc's speed and functions to its control block again.
	 */
	@Override
	public void refreshLocomotive(Locomotive2 loc) {
		LayoutBlock block = getControlBlock(loc);
		if (block != null && block.getProgress()) {
			int number = blockIndex(block);
			if (number >= 0) {
				sendLocToBlock(loc, block, number);
			}
		}
	}

	@Override
	public void sendLocControl(Locomotive2 loc, int speed,
			TrainDirection direction, boolean on) {
		setSpeed(loc, speed, direction, on);
	}

	@Override
	public void sendLocFunctions(Locomotive2 loc, BitVector functions) {
		setFunctions(loc, functions);
	}

	/**
	 * Sends the accessory's current state again.
	 */
	@Override
	public void refreshAccessory(Signal item) throws IOException {
		State state = item.getAccessoryState();
		if (state != null) {
			setAccessory(item, state, 0);
		}
	}

	@Override
	public void checkFeedbackModule(int module) {
		requestFeedback(module);
	}

	private LayoutBlock getControlBlock(Locomotive2 loc) {
		return loc.getReservation().getControl();
	}

	public void locomotiveChanged(Locomotive2 loc) {
	}

	public void setSpeed(Locomotive2 loc, int speed, TrainDirection direction,
			boolean immediate) {
		handleLoc(LocSpeedRequest.of(loc, speed, direction, immediate));
	}

	/**
	 * Returns false when the loc has no control block, true when the block is not wired (nothing
	 * to send) and false again when the block has no number. Otherwise the result is whether the
	 * sent speed counts as already confirmed.
	 */
	@Override
	protected boolean setSpeedStep(LocSpeedRequest request, int speed) {
		Locomotive2 loc = request.getLocomotive();
		LayoutBlock block = getControlBlock(loc);
		if (block == null) {
			return false;
		}
		if (!block.getProgress()) {
			log.fine("Block not wired");
			return true;
		}
		int number = blockIndex(block);
		if (number < 0) {
			log.warning("Unknown block number");
			return false;
		}
		boolean reversed = request.isBackward();
		// Three XORed reversal flags: any two of them cancel out, so the block's direction flags
		// are read mirrored only when an odd number of them is set.
		boolean inverted = invertBlocks ^ block.getRemaining().isInverted()
				^ loc.getPolarity().isInverted();
		boolean analog = request.getDecoderSpec().getProtocol().isAnalog();
		boolean forward;
		// With loc direction in use, a digital loc always gets forward track polarity and only an
		// analog loc follows its own direction. Otherwise the block's direction flags decide,
		// mirrored for a reversed request.
		if (useLocDirection) {
			forward = analog ? loc.getDirection().isForward() : true;
		} else {
			DirectionFlags directions = directionsOf(block);
			if (reversed) {
				directions = directions.inverted();
			}
			forward = inverted ? directions.isReverse() : directions
					.isForward();
		}
		boolean verified;
		if (analog) {
			int extra;
			if (request.isStopped()) {
				extra = 0;
			} else if (VehicleUtil.isLegacy(loc)) {
				extra = analogSpeedParameter;
			} else {
				extra = 0;
			}
			if (request.hasLightChange()) {
				Function descriptor = loc.getFunctionsInfo()
						.get(0);
				if (descriptor != null
						&& descriptor.getName().equals("light.front")) {
					setLight(number, request.isLightOn());
				}
			}
			sendAnalogSpeed(number, speed, forward, extra);
			// An analog speed counts as confirmed only for a reversed request or when no extra
			// parameter was sent. In the other cases confirmation is expected to come back from
			// the bus.
			verified = reversed || extra == 0;
		} else {
			int address = loc.getAddress();
			// The track direction and the loc's own direction travel as separate bits, so a
			// digital loc can face either way in the block.
			sendDigitalSpeed(number, address, scaleSpeed(request, speed),
					request.isForward(), forward);
			if (request.hasLightChange()) {
				BitVector functions = loc.getFunctionState();
				sendFunctionChanges(number, address, functions,
						functions.withBit(0, request.isLightOn()), 0);
			}
			verified = true;
		}
		return verified;
	}

	/**
	 * The block takes the speed in one frame, so no half steps are split over two.
	 */
	@Override
	protected int calculateSpeed(LocSpeedRequest request) {
		int speed = request.getSpeedValue();
		return setSpeedStep(request, speed) ? speed : -1;
	}

	private int scaleSpeed(LocSpeedRequest request, int speed) {
		if (!request.isStopped() && speed != 0) {
			return toSpeedSteps28(request.getDecoderSpec(), speed);
		}
		return 0;
	}

	/**
	 * Scales to 28 steps with integer division, e.g. 64 of 128 steps gives 64 * 28 / 128 = 14, and
	 * 7 of 14 steps gives 14. Values for 27 or 28 steps pass unchanged. A spec with 0 steps would
	 * divide by zero.
	 */
	private int toSpeedSteps28(DecoderSpec spec, int speed) {
		int steps = spec.getSpeedSteps();
		int result;
		if (steps != 28 && steps != 27) {
			result = speed * 28 / steps;
		} else {
			result = speed;
		}
		return result;
	}

	public void setFunctions(Locomotive2 loc, BitVector functions) {
		updateFunctions(loc, functions);
	}

	@Override
	protected boolean sendFunctions(Locomotive2 loc, int address,
			BitVector functions, int start) {
		LayoutBlock block = getControlBlock(loc);
		if (block == null) {
			log.fine("No block attached to loc");
			return false;
		}
		if (!block.getProgress()) {
			log.fine("Block not wired");
			return true;
		}
		int number = blockIndex(block);
		if (number < 0) {
			log.warning("Unknown block number");
			return false;
		}
		BitVector current = loc.getFunctionState();
		if (loc.getDecoder().getProtocol().isAnalog()) {
			int index = loc.getFunctionsInfo().indexOfName("light.front",
					false);
			if (index >= 0) {
				boolean on = functions.isSet(index);
				if (on != current.isSet(index)) {
					setLight(number, on);
					return true;
				}
			}
			log.fine("No functions for analog loc, verified immediately.");
			return true;
		}
		return sendFunctionChanges(number, address, current, functions, start);
	}

	public void itemChanged(Signal item) {
	}

	@Override
	public void setAccessory(Signal item, State state, int time)
			throws IOException {
		if (item instanceof Signal && state instanceof SignalState) {
			signals.setState(item, (SignalState) state, time);
		} else {
			setOutputState(item, state, time);
		}
	}

	public void setOutputState(Signal item, State state, int time)
			throws IOException {
		Address address = item.getAddress();
		AccessoryType protocol = item.getOutputDevice();
		if (!address.isZero() && !protocol.isDefault()) {
			if (protocol == AccessoryType.RMH) {
				RmhOutputs.send(item, state, time, this);
			} else if (protocol == AccessoryType.OC32 || protocol == AccessoryType.OM32
					|| protocol == AccessoryType.OM32_PULSE) {
				outputs.setState(item, state, time);
			}
		} else {
			super.setAccessory(item, state, time);
		}
	}

	@Override
	public void endAccessory(Signal item, State state) throws IOException {
		Address address = item.getAddress();
		AccessoryType protocol = item.getOutputDevice();
		if (!address.isZero() && !protocol.isDefaultDevice()) {
			if (protocol == AccessoryType.RMH) {
				RmhOutputs.send(item, state, 0, this);
			} else if (protocol == AccessoryType.OC32 || protocol == AccessoryType.OM32
					|| protocol == AccessoryType.OM32_PULSE) {
				outputs.setState(item, state, 0);
			}
		} else {
			super.endAccessory(item, state);
		}
	}

	protected OutputCommand createOutputCommand(Address address, int time,
			Signal item) {
		// 9-bit output number (address minus one), bit 9 for the second output, and bit 11 marking
		// an output command. Address 1 on the second output gives 0xA00.
		int code = address.getNumber() - 1 & 0x1ff;
		if (address.getDirection() == AccessoryColor.RED) {
			code |= 0x200;
		}
		int command = code | 0x800;
		// Converts milliseconds to sixtieths of a second with truncation: 500 ms gives 30, and
		// anything under 17 ms gives 0.
		int duration = 60 * time / 1000;
		return new OutputCommand(command, duration);
	}

	protected ResultCode sendOutput(OutputCommand command, boolean send) {
		if (send) {
			int code = command.getCode();
			int duration = command.getDuration();
			// The 14-bit code is split into two 7-bit bytes, high part first.
			bus.send(code >>> 7 & 0x7f, code & 0x7f, duration);
		}
		// Accessory changes are reported as NOTIFIED, so their final state is taken from the
		// feedback handled in handleAccessory rather than from this result.
		return synchronousAccessories ? ResultCode.SUCCEEDED
				: ResultCode.NOTIFIED;
	}

	private void requestFeedbackAddress(int address) {
		// Address minus one in 11 bits, tagged with 0x300. Address 1 is sent as bytes 6, 0.
		int code = address - 1 & 0x7ff | 0x300;
		bus.send(code >>> 7, code & 0x7f);
	}

	public void requestFeedback(int module) {
		ModuleRange range = getModuleRange(module);
		int first = range.getFirst();
		int count = range.getCount();
		for (int offset = 0; offset < count; offset++) {
			requestFeedbackAddress(first + offset);
		}
	}

	public void requestAllFeedback() {
		int count = getModuleCount();
		for (int module = 1; module <= count; module++) {
			requestFeedback(module);
		}
	}

	private boolean isBlockControlEnabled() {
		// The blocks drive the locs only when this interface controls the vehicles.
		return getSink().supportsControlType(ControlType.VEHICLES);
	}

	@Override
	protected void onReset() {
		// Versions are asked again on the next connect.
		hardwareVersion = null;
		protocolVersion = null;
	}

	private ModuleRange getModuleRange(int module) {
		SensorSlots slots = getModule(module);
		return slots != null ? new ModuleRange(slots.getStart(), slots.getSize())
				: new ModuleRange(0, 0);
	}

	private int getModuleCount() {
		return getTableEntries().size();
	}

	/**
	 * The directions a loc may drive in the block: one way for a single direction block, both
	 * ways otherwise.
	 */
	private DirectionFlags directionsOf(LayoutBlock block) {
		BlockDirection direction = block.getElapsed();
		return direction != null && direction.isSingle() ? DirectionFlags.FORWARD
				: DirectionFlags.BOTH;
	}

	private int blockIndex(LayoutBlock block) {
		int number = block.getBlock();
		return number > 0 ? number - 1 : -1;
	}

	private int blockBits(int block) {
		return block & 0xff;
	}

	private void sendAnalogSpeed(int block, int speed, boolean forward,
			int extra) {
		int code = blockBits(block) | 0x1100;
		int value = speed & 0x3f;
		if (forward) {
			value |= 0x40;
		}
		bus.send(code >>> 7, code & 0x7f, value, extra);
	}

	private void setLight(int block, boolean on) {
		int code = blockBits(block) | 0x1000;
		int value = on ? 16 : 0;
		bus.send(code >>> 7, code & 0x7f, value);
	}

	private void sendDigitalSpeed(int block, int address, int speed,
			boolean locForward, boolean forward) {
		int code = blockBits(block) | 0x1500;
		int value = speed & 0x1f;
		if (forward) {
			value |= 0x40;
		}
		if (locForward) {
			value |= 0x20;
		}
		sendToDecoder(code, value, address);
	}

	private boolean sendFunctionChanges(int block, int address,
			BitVector previous, BitVector current, int start) {
		// Identical vectors send nothing and report no change.
		if (previous.equals(current)) {
			return false;
		}
		int code = blockBits(block) | 0x1400;
		boolean changed = false;
		int index = start;
		// Start 0 sends the light together with F1-F4, with the light in bit 4. Other starts begin
		// at a 4-bit group. Each following 4-bit group is tagged 0x30 or 0x20.
		if (start == 0) {
			// first group: light plus F1-F4
			if (previous.bitsAt(0, 5) != current.bitsAt(0, 5)) {
				int value = (int) current.bitsAt(1, 4);
				if (current.isSet(0)) {
					value |= 0x10;
				}
				sendToDecoder(code, value, address);
				changed = true;
			}
			index = 5;
		} else {
			int value = (int) current.bitsAt(index, 4);
			if (previous.bitsAt(index, 4) != value) {
				sendToDecoder(code, value, address);
				changed = true;
			}
			index += 4;
		}
		int value = (int) current.bitsAt(index, 4);
		if (previous.bitsAt(index, 4) != value) {
			sendToDecoder(code, value | 0x30, address);
			changed = true;
		}
		index += 4;
		int high = (int) current.bitsAt(index, 4);
		if (previous.bitsAt(index, 4) != high) {
			sendToDecoder(code, high | 0x20, address);
			changed = true;
		}
		index += 4;
		return changed;
	}

	private void sendToDecoder(int code, int value, int address) {
		// addresses from the threshold on take two bytes
		if (address < longValueThreshold) {
			bus.send(code >>> 7, code & 0x7f, value, address);
		} else {
			bus.send(code >>> 7, code & 0x7f, value, address & 0x7f,
					address >>> 7);
		}
	}

	private void sendBlockLink(int from, int to, boolean reversed,
			boolean enabled) {
		// Bit 8 of the source enables the link and bit 9 marks it reversed. The source is sent as
		// its high bits and low 7 bits.
		int target = blockBits(to);
		int source = blockBits(from);
		int code = target | 0x1d00;
		if (enabled) {
			source |= 0x100;
		}
		if (reversed) {
			source |= 0x200;
		}
		bus.send(code >>> 7, code & 0x7f, source >>> 7, source & 0x7f);
	}

	private void sendBlockUnlink(int block, boolean up, boolean clean) {
		int code = blockBits(block) | 0x1c00;
		int flags = 0;
		// Flag 2 clears the block and flag 4 unlinks upwards; resetBlocks uses a downward clean
		// unlink.
		if (clean) {
			flags |= 2;
		}
		if (up) {
			flags |= 4;
		}
		bus.send(code >>> 7, code & 0x7f, flags);
	}

	public final void sendModuleCommand(ModuleCommand command) {
		int module = command.getModule();
		// The module number is split: bits 2-4 go into the first byte next to 0x18, and bits 0-1
		// go to bits 5-6 of the second byte above the 5-bit opcode. Module 5 gives first byte 0x19
		// and second byte 0x20 plus the opcode.
		int first = 0x18 | module >>> 2 & 7;
		int second = (module & 3) << 5 | command.getOpcode() & 0x1f;
		int extra = command.getExtra();
		// A negative extra means the command has no fourth byte.
		if (extra < 0) {
			bus.send(first, second, command.getValue());
		} else {
			bus.send(first, second, command.getValue(), extra);
		}
	}

	public void sendSystemCommand(int value, int flags, int data) {
		// Only the low two flag bits are sent in the code. Flag bits 6-7 decide whether the data
		// byte is appended.
		int code = 8 | flags & 3;
		if ((flags & 0xc0) != 0) {
			bus.send(code, value, data);
		} else {
			bus.send(code, value);
		}
	}

	void handleMessage(ReceivedMessage message) {
		int length = message.length();
		if (length == 0) {
			log.warning("Null message in event queue");
		}
		// Dispatch on the first byte: 0 is a subsystem event, 1 is system control, 0x40 marks a
		// sensor, and the 0x70 group selects block, loc or output events.
		int type = message.get(0);
		if (type == 0) {
			handleSubsystemEvent(message);
		} else if (type == 1) {
			handleSystemControl(message);
		} else if (length >= 2) {
			if ((type & 0x40) != 0) {
				handleSensor(message.getWord(0));
			} else if ((type & 0x78) == 0) {
				log.info("Car event: " + message);
			} else {
				int group = type & 0x70;
				if (group == 48) {
					if (type >>> 3 == 6) {
						handleBlockAlarm(message.getWord(0));
					} else {
						log.info("Other block event: " + message);
					}
				} else if (group == 32) {
					if (type >>> 1 == 17) {
						handleLocSpeed(message);
					} else {
						log.info("Other loc event: " + message);
					}
				} else if (group == 16) {
					if (type >>> 3 == 2) {
						handleAccessory(message.getWord(0));
					} else {
						log.info("Other output event: " + message);
					}
				} else {
					log.info("Unknown event >= 2: " + message);
				}
			}
		} else {
			log.info("Unknown event: " + message);
		}
	}

	private void handleSubsystemEvent(ReceivedMessage message) {
		log.info("Sub system event: " + message);
	}

	private void handleSystemControl(ReceivedMessage message) {
		if (message.length() > 1) {
			switch (message.get(1)) {
			case 2:
				handleVersion(message);
				break;
			case 3:
				handleSystemInfo(message);
				break;
			case 10:
				handleHardwareInfo(message);
				break;
			case 14:
			case 15:
				handleConfigInfo(message);
				break;
			default:
				log.info("System control event: " + message);
				break;
			}
		} else {
			log.warning("System control event too short");
		}
	}

	private void handleVersion(ReceivedMessage message) {
		if (message.length() < 4) {
			log.warning("Wrong version info message: " + message);
			return;
		}
		int first = message.get(2);
		int second = message.get(3);
		// Each byte holds a 5-bit and a 3-bit part, so 0x11 reads as 2.1.
		protocolVersion = Version.of(first >>> 3, first & 7, second >>> 3,
				second & 7);
		updateInfo();
		if (log.isLoggable(Level.CONFIG)) {
			log.config("Protocol version=" + protocolVersion);
		}
	}

	private void handleHardwareInfo(ReceivedMessage message) {
		if (message.length() < 5) {
			log.warning("Wrong hardware info message: " + message);
			return;
		}
		int type = message.get(2);
		int first = message.get(3);
		int second = message.get(4);
		int major = first >>> 3;
		int minor = first & 7;
		int revision = second >>> 3;
		int build = second & 7;
		String name = hardwareName(type);
		Version version = Version.of(major, minor, revision, build);
		hardwareVersion = new NamedVersion(name, version);
		updateInfo();
	}

	private String hardwareName(int type) {
		String name;
		switch (type) {
		case 1:
			name = "RM-H";
			break;
		case 2:
			name = "RM-U";
			break;
		case 10:
			name = "UCCI";
			break;
		default:
			name = "???";
			break;
		}
		return name;
	}

	/**
	 * Hardware and software parts appear in either order of arrival; the separator is only added
	 * when both are known.
	 */
	void updateInfo() {
		StringBuilder builder = new StringBuilder();
		NamedVersion hardware = hardwareVersion;
		Version protocol = protocolVersion;
		if (hardware != null) {
			builder.append(hardware.getName());
			builder.append(" (");
			hardware.getVersion().appendTo(builder, false);
			builder.append(")");
		}
		if (protocol != null) {
			if (hardware != null) {
				builder.append(", ");
			}
			builder.append("Software=");
			protocol.appendTo(builder, false);
		}
		publishDeviceText(builder.toString());
	}

	private void handleConfigInfo(ReceivedMessage message) {
		if (message.length() < 4) {
			log.warning("Wrong config info message: " + message);
			return;
		}
		int command = message.get(1);
		int first = message.get(2);
		int second = message.get(3);
		// Odd command codes (7 and 15) are the permanent variants.
		int permanent = (command & 1) != 0 ? 1 : 0;
		// same layout as sent by setConfigValue
		int cv = first >>> 3 & 7 | second >>> 1 & 0x38;
		int value = first & 0xf | (second & 0xf) << 4;
		StringBuilder builder = new StringBuilder();
		builder.append("CV ");
		builder.append(cv);
		builder.append(" = ");
		Hex.appendBinary(builder, value, 8);
		if (permanent != 0) {
			builder.append(" (P)");
		}
		log.config(builder.toString());
	}

	private void handleSystemInfo(ReceivedMessage message) {
		if (message.length() < 3) {
			log.warning("Wrong system info message: " + message);
			return;
		}
		int first = message.get(2);
		int kind = first >>> 4;
		switch (kind) {
		case 0:
			log.config(Hex.binaryWithPrefix(first & 0xf, 4, "Switches="));
			break;
		case 1: {
			int capacity = message.get(3);
			log.config("Capacity=" + capacity);
			break;
		}
		case 2:
		case 3:
		case 4: {
			int nibble0 = first & 0xf;
			int nibble1 = message.get(3) & 0xf;
			int nibble2 = message.get(4) & 0xf;
			int mask = (message.get(5) & 0xf) << 12 | nibble2 << 8
					| nibble1 << 4 | nibble0;
			log.config(Hex.binaryWithPrefix(mask, 16, "TM-H mask(" + kind
					+ ")="));
			break;
		}
		case 6: {
			int mask = (message.get(3) & 0xf) << 4 | first & 0xf;
			log.config(Hex.binaryWithPrefix(mask, 8, "PM-32 mask="));
			break;
		}
		default:
			break;
		}
	}

	private void handleSensor(int value) {
		// Inverse of the feedback request encoding: the low 11 bits hold the address minus one and
		// bit 11 holds the occupied state.
		setFlag((value & 0x7ff) + 1, (value & 0x800) != 0);
	}

	private void handleAccessory(int value) {
		// Bit 9 selects red or green, matching the second-output flag set in createOutputCommand.
		int address = (value & 0x1ff) + 1;
		AccessoryColor state = (value & 0x200) != 0 ? AccessoryColor.RED
				: AccessoryColor.GREEN;
		if (log.isLoggable(Level.FINER)) {
			log.finer("Accessory " + address + " -> " + state);
		}
		if (!synchronousAccessories) {
			// Every item linked to this address and state is notified, except items switched
			// manually.
			for (LinkedItem link = getListenersAt(address, state); link != null; link = link
					.getNext()) {
				Signal item = (Signal) link.getItem();
				if (!item.isOccupied()) {
					publishEvent(item, item.requestState(address, state, false));
				}
			}
		}
	}

	private void handleLocSpeed(ReceivedMessage message) {
		if (message.length() < 3) {
			log.warning("Wrong loc message: " + message);
			return;
		}
		// The loc's speed byte carries 6 bits; each block with this number is checked and only
		// analog locs take the speed.
		int block = message.getWord(0) & 0xff;
		int speed = message.get(2) & 0x3f;
		Iterator iterator = blocks.getFeedback(block + 1).iterator();
		while (iterator.hasNext()) {
			Locomotive2 loc = ((LayoutBlock) iterator.next()).getControl();
			if (loc != null) {
				if (loc.getDecoder().getProtocol().isAnalog()) {
					getLocManager().applySpeed(loc, speed);
					continue;
				}
				if (log.isLoggable(Level.WARNING)) {
					log.warning("Analog speed notification (" + speed
							+ ") for digital loc :" + loc.getName2());
				}
			}
		}
	}

	private void handleBlockAlarm(int value) {
		// Block numbers on the bus are zero-based; bit 8 carries the alarm state.
		int number = value & 0xff;
		boolean alarm = (value & 0x100) != 0;
		for (LayoutBlock block : (Iterable<LayoutBlock>) blocks.getFeedback(number + 1)) {
			block.setBoolean(PropertyKey2.ALARM, alarm);
			if (log.isLoggable(Level.INFO)) {
				log.info("Block '" + block.getName2() + "' alarm status="
						+ alarm);
			}
		}
	}

	protected void blockWiredChanged(LayoutBlock block) {
		boolean wired = block.getProgress();
		int number = blockIndex(block);
		if (number < 0) {
			return;
		}
		// Only blocks owned by a loc need relinking; an unwired block is cleared.
		Locomotive2 loc = block.getControl();
		if (log.isLoggable(Level.FINE)) {
			log.fine("Block '" + block.getName2() + "' changed wired: " + wired);
		}
		if (loc == null) {
			return;
		}
		if (!wired) {
			sendBlockUnlink(number, false, true);
			return;
		}
		BlockReservation reservation = loc.getReservation();
		// When the control block becomes wired, the whole reservation is relinked and the loc's
		// current speed and functions are resent.
		if (block == reservation.getControl()) {
			linkChain(null, reservation);
			sendLocToBlock(loc, block, number);
			return;
		}
		LayoutBlock previous = reservation.getNextRelease(block);
		if (previous != null && linkBlocks(previous, block)) {
			LayoutBlock next = reservation.getNextReserved(block);
			// link onwards until a link fails or the chain ends
			for (LayoutBlock current = block; next != null
					&& linkBlocks(current, next); current = next, next = reservation
					.getNextReserved(current)) {
			}
		}
	}

	private void sendLocToBlock(Locomotive2 loc, LayoutBlock block, int number) {
		int address = loc.getAddress();
		if (isConnectedTo(loc)) {
			int speed = loc.getDecoderSpeed();
			BitVector functions = loc.getFunctionState();
			DirectionFlags directions = directionsOf(block);
			boolean forward = invertBlocks ^ block.getRemaining().isInverted()
					^ loc.getPolarity().isInverted() ? directions
					.isReverse() : directions.isForward();
			// Address 0 is treated as an analog loc.
			if (address > 0) {
				boolean locForward = loc.getDirection().isForward();
				sendDigitalSpeed(number, address,
						toSpeedSteps28(loc.getDecoder(), speed),
						locForward, forward);
				// Comparing against the complement marks every function as changed, so every group
				// is sent.
				sendFunctionChanges(number, address, functions.inverted(),
						functions, 0);
			} else {
				int index = loc.getFunctionsInfo().indexOfName(
						"light.front", false);
				sendAnalogSpeed(number, speed, forward, 0);
				if (index >= 0) {
					setLight(number, functions.isSet(index));
				}
			}
		}
	}

	protected void blocksChanged(Locomotive2 loc, BlockReservation previous,
			boolean recheck) {
		BlockReservation current = loc.getReservation();
		LayoutBlock control = current.getControl();
		// Without a control block the loc has left the wired area; only its old control block is
		// cleared.
		if (control == null) {
			LayoutBlock oldControl = previous.getControl();
			if (oldControl != null && oldControl.getProgress()) {
				unlinkBlock(oldControl, false, true);
			}
			return;
		}
		BlockDifference difference = current.compare(previous);
		if (log.isLoggable(Level.FINE)) {
			log.fine(difference + " for loc " + loc.getName2());
		}
		switch (difference) {
		case EQUAL:
			if (recheck) {
				ImmutableList reserved = current.getReserved();
				Iterator iterator = reserved.iterator();
				// A recheck only relinks when at least one reserved block is occupied. Otherwise
				// it returns without sending anything.
				do {
					if (!iterator.hasNext()) {
						return;
					}
				} while (!((LayoutBlock) iterator.next()).getSideInfo().isOccupied());
				unlinkBlock((LayoutBlock) reserved.first(), false, true);
				linkChain(current.getControl(),
						current.getReserved());
				break;
			}
			if (log.isLoggable(Level.WARNING)) {
				log.warning("Event for unchanged loc blocks of "
						+ loc.getName2());
			}
			break;
		case CONTROL_CHANGED:
			if (log.isLoggable(Level.FINE)) {
				log.fine("Control block changed for loc " + loc.getName2());
			}
			break;
		case REMOVE_TAIL: {
			unlinkBlock(control, true, true);
			break;
		}
		case ADD_TAIL: {
			LayoutBlock from = previous.getControl();
			// Tail blocks are linked from the newer block back to the previous one, walking away
			// from the old control block.
			for (LayoutBlock to = current.getNextRelease(from); to != null; to = current
					.getNextRelease(to)) {
				linkBlocks(to, from);
				from = to;
			}
			break;
		}
		case REMOVE_HEAD: {
			unlinkBlock(previous.getNextReserved(current.getLastReserved()), false,
					true);
			break;
		}
		case ADD_HEAD: {
			LayoutBlock from = previous.getLastReserved();
			for (LayoutBlock to = current.getNextReserved(from); to != null; to = current
					.getNextReserved(to)) {
				linkBlocks(from, to);
				from = to;
			}
			break;
		}
		case RESERVATION_CHANGED: {
			LayoutBlock start = current.getControl();
			// The block just past the new reservation start in the old reservation is unlinked
			// before relinking.
			LayoutBlock dropped = previous.getNextReserved(start);
			if (dropped != null) {
				unlinkBlock(dropped, false, true);
			}
			linkChain(start, current.getReserved());
			break;
		}
		case INVERT: {
			// The old control block is unlinked without cleaning, then the inverted reservation is
			// linked again from its start.
			unlinkBlock(previous.getControl(), false, false);
			linkChain(null, current);
			break;
		}
		case OTHER:
			if (control.getProgress()) {
				unlinkBlock(control, true, true);
				linkChain(null, current);
			}
			break;
		default:
			break;
		}
	}

	private boolean unlinkBlock(LayoutBlock block, boolean up, boolean clean) {
		if (block == null) {
			log.warning("Tried to unlink an empty block ");
			return false;
		}
		if (!block.getProgress()) {
			log.fine("Do not remove wired block");
			return false;
		}
		int number = blockIndex(block);
		if (number < 0) {
			log.warning("Block number not set for unlinked block "
					+ block.getName2());
			return false;
		}
		sendBlockUnlink(number, up, clean);
		if (log.isLoggable(Level.FINE)) {
			log.fine("Unlink block " + block.getName2() + (up ? " Up" : " Down")
					+ (clean ? ", Clean" : ""));
		}
		return true;
	}

	/**
	 * A null start means the first chain block is only used as a source. Linking stops at the
	 * first failing pair, so blocks past a gap stay unlinked.
	 */
	private void linkChain(LayoutBlock start, Iterable chain) {
		LayoutBlock from = start;
		for (LayoutBlock to : (Iterable<LayoutBlock>) chain) {
			if (from != null && !linkBlocks(from, to)) {
				break;
			}
			from = to;
		}
	}

	private boolean linkBlocks(LayoutBlock from, LayoutBlock to) {
		if (from != null && to != null) {
			if (from == to) {
				log.warning("Tried to link a block with itself: "
						+ from.getName2());
				return false;
			}
			if (!from.getProgress()) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("Tried to link from a source block that is not wired: "
							+ from.getName2());
				}
				return false;
			}
			if (!to.getProgress()) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("Tried to link to a destination block that is not wired: "
							+ to.getName2());
				}
				return false;
			}
			int fromNumber = blockIndex(from);
			int toNumber = blockIndex(to);
			if (fromNumber < 0) {
				log.warning("Block number not set for source " + from.getName2());
				return false;
			}
			if (toNumber < 0) {
				log.warning("Block number not set for destination "
						+ to.getName2());
				return false;
			}
			// A null result means no connection between the blocks; nothing is sent then.
			Boolean forward = BlockConnections.connectsForward(from, to);
			if (forward == null) {
				log.severe("Blocks not connected: " + from.getName2() + " and "
						+ to.getName2());
				return false;
			}
			// For equal polarities the link is reversed when the blocks do not connect forward.
			// For opposite polarities it is reversed when they do.
			sendBlockLink(fromNumber, toNumber,
					from.getRemaining() == to.getRemaining() ? !forward
							.booleanValue() : forward.booleanValue(), true);
			if (log.isLoggable(Level.FINE)) {
				log.fine("Link block '" + from.getName2() + " -> "
						+ to.getName2());
			}
			return true;
		}
		log.warning("Tried to link with one of the blocks empty");
		return false;
	}

	private boolean isValidAddress(int address) {
		// Addresses must lie in 1..4095, which keeps the high part within 5 bits.
		return address > 0 && address < 4096;
	}

	@Override
	public void setCarSpeed(LayoutCar car, int speed) {
		int address = car.getAddress();
		if (isValidAddress(address)) {
			// Speed -1 sends value 16 with acceleration 0. Other speeds keep their low 4 bits with
			// bit 4 set.
			if (speed == -1) {
				bus.send(6, address >>> 7, address & 0x7f, 16, 0);
			} else {
				int value = speed & 0xf | 0x10;
				// Legacy cars always get acceleration 0.
				int acceleration = VehicleUtil.isLegacy(car) ? 0 : (int) car
						.getAcceleration();
				bus.send(6, address >>> 7, address & 0x7f, value, acceleration);
			}
			setAccessoryValue(car, speed);
		}
	}

	@Override
	public void setCarFunctions(LayoutCar car, BitVector functions) {
		int address = car.getAddress();
		if (isValidAddress(address)) {
			// Only functions 0-7 are sent, as two 4-bit groups.
			int low = (int) functions.bitsAt(0, 4);
			int high = (int) functions.bitsAt(4, 4);
			bus.send(7, address >>> 7, address & 0x7f, low, high);
			setAccessoryFunctions(car, functions);
		}
	}

	@Override
	protected ResultCode sendCommand(Marker request, boolean send) {
		return sendOutput((OutputCommand) request, send);
	}

	@Override
	protected Marker buildAccessoryCommand(Address address,
			int time, Signal item) {
		return createOutputCommand(address, time, item);
	}
}
