/*
 * Drives a model railway command station over a serial-style connection. It turns speed, function,
 * accessory, route, signal and programming requests into short frames of 7-bit values sent through
 * the DinamoTransmission, and it decodes incoming frames in handleMessage to update sensors,
 * accessories, boosters, analog speeds and the list of reported subdevices. loadAccessories sends
 * the startup requests. The version reply sets the protocol flags that later choose each frame
 * layout, and it starts the feedback poll. Vehicles in a block are reached through the block
 * number from BlockLinker while its monitor is held, and ControlledVehicle instances get
 * address-based frames directly. Subdevice replies fill the Labels list, which pollFeedback, the
 * guard check and refreshSubdevices read.
 */
package nl.gallafen.train.control2;

import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.dinamo.Label;
import nl.gallafen.train.dinamo.Labels;
import nl.gallafen.train.dinamo.Message;
import nl.gallafen.train.dinamo.Model;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.ChannelCodes;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ValueParser;

/**
 * The linker, the relay controller, the OM32 sender and the aspect planner all receive this
 * instance, so their output also goes out through this class's sender.
 */
public final class DinamoController extends AbstractAccessoryHandler
		implements LocoListener, AccessoryListener, RouteListener, RelayCallback, PlanSink,
		CommandSink {
	private static final Logger LOG = Logger.getLogger(DinamoController.class.getName());
	/**
	 * Read from the system property dinamo.version.delay, with 1750 given as the fallback to
	 * ValueParser; it is the pause that follows the version request.
	 */
	private static final int versionDelayMs = ValueParser.parseInt(System.getProperty("dinamo.version.delay"), 1750);
	private static final int MAX_SLOTS = 7;
	private static final int MAX_FUNCTION_INDEX = 127;
	/**
	 * Passed with BUFFER_SIZE to the base handler's constructor.
	 */
	private static final int TIMEOUT_MS = 9999;
	private static final int BUFFER_SIZE = 512;
	/**
	 * Lower bound used by both CV write checks, which accept 0 through 63.
	 */
	private static final int MIN_VALUE = 0;
	private static final int ONE = 1;
	
	private final DinamoTransmission sender;
	private final BlockLinker blocks;
	private final Om32Sender analog;
	private final AxleListener trainListener;
	private final StateListener blockListener;
	private final RelayController accessories;
	
	/**
	 * shortAddressLimit decides the address encoding: addresses below it go as one byte, the
	 * others as a low and a high 7-bit byte.
	 */
	private final int shortAddressLimit, hfiLevel, flashPeriod;
	/**
	 * XORed with the block's own polarity flag when the track polarity for analog decoders is
	 * chosen.
	 */
	private final boolean invertPolarity;
	/**
	 * When set, analog polarity follows the loco's own direction and digital polarity is always
	 * true; it is also handed to BlockLinker.
	 */
	private final boolean legacyFunctions;
	/**
	 * Filled by subsystem info replies and renamed by module name replies; read when polling, in
	 * the guard check and when publishing.
	 */
	private final Labels subdevices;
	
	/**
	 * The fields below are volatile because reply handling writes them while command methods read
	 * them to pick frame layouts.
	 */
	private volatile Device hardwareInfo;
	private volatile Version protocolVersion;
	/**
	 * TM-H bitmask from the system info reply; pollFeedback builds modules from it only when no
	 * subdevice has been reported.
	 */
	private volatile int tmhMask;
	private volatile boolean newProtocol, supportsExtended,
		supportsExtendedSpeed, supportsHighFunctions;
	
	public DinamoController(final Connection connection, final DecoderConfig config) {
		super(config, TIMEOUT_MS, BUFFER_SIZE);
		shortAddressLimit = config.getLongAddress();
		hfiLevel = config.getHfiLevel();
		flashPeriod = config.getFlashPeriod();
		invertPolarity = config.isInvertPolarity();
		legacyFunctions = config.isDc3Rail();
		subdevices = new Labels();
		// Each received frame is cast to Message and passed to handleMessage.
		sender = new DinamoTransmission(connection, config.getOwner(), message -> handleMessage((Message) message), config.getTransmissionInterval());
		// One linker is shared by this controller and both listeners, so their block lookups and
		// the synchronized sections below use the same object.
		final BlockLinker linker = new BlockLinker(getLayout(), legacyFunctions, this);
		final AccessoryFactory2 factory = config.getTrainContext().getAccessoryFactory2();
		blocks = linker;
		analog = new Om32Sender(factory, this, 32, config.getQueueCountMax());
		accessories = new RelayController(factory, this);
		trainListener = new TrainLinkListener(this, linker);
		blockListener = new StateHandler(this, linker);
		
		// With no manager, getModel returns an empty list, so the relay controller starts without
		// blocks.
		accessories.refresh(getModel());
	}
	
	/**
	 * Keeps the relay controller and linker in step with edits to a block; only the interface,
	 * address and relay properties are handled.
	 */
	final void dispatchEvent(final Block2 element, final ElementProperty prop, final Object value) {
		switch (prop) {
		case INTERFACE:
			// The linker is told of a new interface only when the value is not this controller's
			// layout.
			if (value != getLayout()) {
				blocks.onInterfaceAdded(element);
			}
			break;
		case ADDRESS:
		{
			final Relay relay = element.getRelay();
			final AddressList slot = (AddressList) value;
			if (relay != null) {
				// The element's current address is passed as the previous one, so the new slot
				// arrives only through value.
				final AddressList previous = element.getAddress();
				accessories.moveAddress(relay, slot, previous);
			}
			blocks.onAddressChanged(element, slot);
			break;
		}
		case RELAY:
		{
			// A relay change is forwarded only when the block already has an address to tie the
			// relay to.
			final AddressList slot = element.getAddress();
			if (slot != null) {
				final Relay relay = (Relay) value;
				final Relay previousRelay = element.getRelay();
				accessories.updateRelay(slot, relay, previousRelay);
			}
			break;
		}
		
		default:
			break;
		}
	}
	
	final RelayController getAccessories() {
		return accessories;
	}
	
	/**
	 * Callers treat a negative result as a vehicle without a light function.
	 */
	private static int findLightIndex(final SparseTable so) {
		return so.indexOf("light");
	}
	
	@Override
	protected int delayFor(final int maxCars) {
		// Integer division gives 0 for 1 to 64 cars, 1 for 65 to 128 and 2 for 129 to 192, and 0
		// for zero cars, since Java truncates -1/64 to 0.
		return (maxCars - 1) / 64;
	}
	
	@Override
	protected void loadAccessories() {
		// The sender must run before the requests below are queued; the version request then
		// pauses so its reply can arrive before the remaining requests.
		sender.start();
		requestHardwareInfo();
		requestVersionInfo();
		requestSubdeviceInfo();
		requestSystemInfo();
		setHfiLevel(hfiLevel);
		setFlashPeriod(flashPeriod);
		// Listeners are attached only when a layout manager exists; onDispose removes them under
		// the same condition.
		if (hasModel()) {
			blocks.unlinkBlocks(getModel());
			getTrains().addListener(trainListener);
			getElements().addListener(blockListener);
			blocks.checkTrains(getTrains().getItems());
		}
	}
	
	@Override
	protected void loadFunctions() {
		pollFeedback();
	}
	
	@Override
	public void onStop() {
		try {
			// The finally block makes sure the base class stops even if unlinking throws.
			blocks.unlinkAll();
		} finally {
			super.onStop();
		}
	}
	
	@Override
	protected void onDispose() {
		if (hasModel()) {
			getElements().removeListener(blockListener);
			getTrains().removeListener(trainListener);
		}
		super.onDispose();
	}
	
	@Override
	protected void onInit() {
		analog.close();
		blocks.shutdown();
		sender.stop();
	}
	
	public void requestHardwareInfo() {
		// Has no pause, unlike the version and system requests that follow it.
		sender.send(1, 0);
	}
	
	public void requestVersionInfo() {
		sender.send(1, 2);
		// Blocks the caller for versionDelayMs.
		pause(versionDelayMs);
	}
	
	public void requestSystemInfo() {
		sender.send(1, 10);
		pause(250);
	}
	
	/**
	 * Asks each output-capable subdevice for its module name, waiting 100 ms between frames.
	 */
	public void requestSubdeviceInfo() {
		for (final Label subdevice : subdevices.getEntries()) {
			if (subdevice.getType().hasOutputs()) {
				final int address = subdevice.getIndex();
				// The second byte, 96 plus the index, has group 3 in its top bits, the same group
				// handleSubsystemEvent passes to handleOcConfig, where 112 and then 10 lead to the
				// name handling in handleSystemResponse.
				sender.send(0, 96 + address, 98, 112, 10);
				pause(100);
			}
		}
	}
	
	/**
	 * Code 15 sets the CV flag and 14 clears it; CVs outside 0 to 63 are only logged.
	 */
	public void writeCvFlag(final int cv, final boolean value) {
		if (cv >= MIN_VALUE && cv < 64) {
			final int code = (value) ? 15 : 14;
			// The low three CV bits go to bits 3 to 5 of the first byte and bits 3 to 5 to bits 4
			// to 6 of the second; for cv 13 the bytes are 40 and 16.
			sender.send(1, code, (cv & 7) << 3, (cv & 56) << 1);
		} else {
			LOG.warning("Illegal config request cv=" + cv);
		}
	}
	
	/**
	 * Queries system info sub-codes 0 to 4 and 6, the values handleSystemInfo decodes; used for
	 * firmware below 3.1.1.
	 */
	public void requestStatusV1() {
		sender.send(1, 3, 0);
		sender.send(1, 3, 1);
		sender.send(1, 3, 2);
		sender.send(1, 3, 3);
		sender.send(1, 3, 4);
		sender.send(1, 3, 6);
	}
	
	/**
	 * Sends 112 feedback queries in total: 64 for the first two ranges, 8 each for 0x40 and 0x50,
	 * and 32 for 0x60.
	 */
	public void requestFeedbackStatus() {
		for (int i = 0; i < 32; i++) {
			sender.send(1, 11, 0x20 | i);
			sender.send(1, 11, 0x00 | i);
		}
		for (int i = 0; i < 8; i++) {
			sender.send(1, 11, 0x40 | i);
		}
		for (int i = 0; i < 8; i++) {
			sender.send(1, 11, 0x50 | i);
		}
		for (int i = 0; i < 32; i++) {
			sender.send(1, 11, 0x60 | i);
		}
	}
	
	public void setHfiLevel(final int level) {
		// Only 0 to 15 is sent; any other value is logged and dropped.
		if (level >= 0 && level <= 0x0f) {
			sender.send(1, 1, level);
		} else {
			LOG.warning("Illegal HFI level: " + level);
		}
	}
	
	public void setFlashPeriod(final int period) {
		// Only negative periods are rejected here; no upper bound is checked.
		if (period < 0) {
			LOG.warning("Illegal flash period " + period);
			return;
		}
		sender.send(1, 4, period);
	}
	
	/**
	 * Code 7 asks for a reply and 6 does not; CVs outside 0 to 63 are only logged.
	 */
	public void writeCvValue(final int cv, final int value, final boolean callback) {
		if (cv >= MIN_VALUE && cv < 64) {
			final int code = (callback) ? 7 : 6;
			sender.send(1, code, ((cv & 7) << 3) | (value & 0x0f),
					((cv & 0x38) << 1) | ((value & 0xf0) >>> 4));
		} else {
			LOG.warning("Illegal config for cv=" + cv + ", value=" + value);
		}
	}

	@Override
	public void onResume() {
		sender.markPending();
		sendStop();
	}
	
	@Override
	public void onError() {
		sender.reset();
		sendGo();
	}
	
	@Override
	public void releaseLoc(final Locomotive loc) {}
	
	/**
	 * A ControlledVehicle is sent by address at once; any other loco is handed to the base handler
	 * as a LocSpeedInfo.
	 */
	@Override
	public void setDecoderStep(final Locomotive loc, final int step) {
		if (loc instanceof ControlledVehicle) {
			sendLocSpeed((ControlledVehicle) loc, step);
		} else {
			writeLocoEvent(LocSpeedInfo.forDecoderStep(loc, step));
		}
	}
	
	@Override
	public void setDirection(final Locomotive loc, final Direction2 direction) {
		// Nothing is sent for a ControlledVehicle, because its speed frame has no direction field.
		if (!(loc instanceof ControlledVehicle)) {
			writeLocoEvent(LocSpeedInfo.forDirection(loc, direction));
		}
	}
	
	@Override
	public void setVehicle(final Locomotive loc, final int step, final Direction2 direction) {
		if (loc instanceof ControlledVehicle) {
			sendLocSpeed((ControlledVehicle) loc, step);
		} else {
			writeLocoEvent(LocSpeedInfo.forDecoderStepDirection(loc, step, direction));
		}
	}
	
	/**
	 * Returns false when the vehicle has no train, its train has no block or the block number is
	 * negative. An unwired block returns true without sending anything. Otherwise it sends the
	 * speed to the block and returns true.
	 */
	@Override
	protected boolean isStepAllowed(final LocSpeedInfo info, final int step) {
		final Locomotive loc = info.getLoc();
		if (!(loc instanceof WagonDetails)) {
			return false;
		}
		
		final Train2 train = ((WagonDetails) loc).getTrain3();
		if (train == null) {
			LOG.fine("No train attached to vehicle");
			return false;
		}
		
		// The linker's monitor is held while the block is found and the frame is sent, so code
		// synchronizing on the same linker cannot change the link in between.
		synchronized (blocks) {
			final Block2 block = blocks.findBlockForTrain(train);
			if (block == null) {
				LOG.fine("No block attached to vehicle");
				return false;
			}
			
			if (!block.isElectrified()) {
				LOG.fine("Block not wired");
				return true;
			}
			
			final int blockNumber = BlockLinker.getBlockNumber(block);
			if (blockNumber < 0) {
				LOG.warning("Unknown block number");
				return false;
			}
			
			final nl.gallafen.train.model.decoder.DecoderConfig config = loc.getProfile2();
			final boolean isAnalogDecoder = config.getProtocol().isAnalog();
			
			// null means no polarity is known, which makes the send methods use their
			// polarity-free frame.
			Boolean polarity = null;
			if (legacyFunctions) {
				polarity = (isAnalogDecoder) ? loc.getDirection().isForward() : true;
			} else if (isAnalogDecoder) {
				// In the non-legacy analog case, polarity comes from the train's direction within
				// the block; a missing state or a direction that is not specific leaves it null.
				final TrainState state = block.getTrainBag().findTrain(train);
				if (state != null) {
					TrackSide side = TrackSide.of(state.getDirection());
					if (side.isSpecific()) {
						// Two inversions cancel: with invertPolarity set and the block inverted,
						// the side's normal polarity is used.
						final boolean reversed = invertPolarity ^ block.getPolarity().isInverted();
						if (info.isFlipped()) {
							side = side.opposite();
						}
						polarity = (reversed) ? side.getReversedPolarity() : side.getPolarity();
					}
				}
			}
			
			if (isAnalogDecoder) {
				// An analog decoder on a loco that is not a DecoderLocomotive is refused after the
				// polarity work.
				if (!(loc instanceof DecoderLocomotive)) {
					return false;
				}
				
				sendAnalogSpeed((DecoderLocomotive) loc, blockNumber, step, polarity);
			} else {
				// A default step is sent as -1, which sendDigitalSpeed turns into its emergency
				// stop code.
				sendDigitalSpeed(blockNumber, info.getAddress(), config, (info.isDefaultStep()) ? -1 : step, info.getDirection(), polarity);
			}
			return true;
		}
	}
	
	@Override
	public void refreshFunctions(final Locomotive loc) {
		// Controlled vehicles get their whole function group by address; other locos go to the
		// base handler, which may later call canWriteFunction.
		if (loc instanceof ControlledVehicle) {
			sendLocFunctions((ControlledVehicle) loc, loc.getFunctionGroup());
		} else {
			writeFunctions(SpeedStepInfo.forLocCurrent(loc));
		}
	}
	
	@Override
	public void setFunction(final Locomotive loc, final int bit, final boolean value) {
		if (loc instanceof ControlledVehicle) {
			// The bit is applied to the loco's group first and the resulting mask is sent.
			sendLocFunctions((ControlledVehicle) loc, loc.getFunctionGroup().set(bit, value));
		} else {
			writeFunctions(SpeedStepInfo.forFunction(loc, bit, value));
		}
	}
	
	@Override
	public void setFunctions(final Locomotive loc, final BitMask expected) {
		if (loc instanceof ControlledVehicle) {
			sendLocFunctions((ControlledVehicle) loc, expected);
		} else {
			writeFunctions(SpeedStepInfo.forSteps(loc, expected));
		}
	}
	
	/**
	 * Uses the same gate as isStepAllowed. Analog vehicles can only switch their light, and true
	 * is returned for them even when nothing is sent. Digital vehicles report whether any function
	 * frame went out.
	 */
	@Override
	protected boolean canWriteFunction(final SpeedStepInfo info, final int address,
			final int start) {
		final Locomotive loc = info.getLoc();
		if (!(loc instanceof WagonDetails)) {
			return false;
		}
		
		final Train2 train = ((WagonDetails) loc).getTrain3();
		if (train == null) {
			LOG.fine("No train attached to vehicle");
			return false;
		}
		
		synchronized (blocks) {
			final Block2 block = blocks.findBlockForTrain(train);
			if (block == null) {
				LOG.fine("No block attached to vehicle");
				return false;
			}
			
			if (!block.isElectrified()) {
				LOG.fine("Block not wired");
				return true;
			}
			
			final int blockNumber = BlockLinker.getBlockNumber(block);
			if (blockNumber < 0) {
				LOG.warning("Unknown block number");
				return false;
			}
			
			// Base steps hold the known function state, and each frame below is sent only where
			// the wanted state differs from it.
			final BitMask functions = info.getBaseSteps();
			if (isAnalogLoc(loc)) {
				final int bitIndex = findLightIndex(loc.getSoundGroup());
				if (bitIndex >= 0) {
					final boolean value = info.hasStep(bitIndex);
					if (value != functions.get(bitIndex)) {
						sendAddressedBit(blockNumber, value);
						return true;
					}
				}
				LOG.fine("No functions for analog vehicle, verified immediately.");
				return true;
			}
			return sendDigitalFunctions(blockNumber, address, info, start);
		}
	}
	
	/**
	 * Sends one frame per address in the vehicle's chain, high 7 bits first; address 300 gives 2
	 * and 44. Addresses outside 1 to 4095 are skipped.
	 */
	@Override
	public void startProgramming(final Locomotive loc, final Identifier pool, final Object none) {
		if (loc instanceof ControlledVehicle) {
			AddressList slot = loc.getAddresses();
			while (slot != null) {
				final int address = slot.getAddress();
				if (isValidAddress(address)) {
					sender.send(5, address >>> 7, address & 0x7f);
				}
				slot = slot.getNext();
			}
		}
	}
	
	@Override
	public void program(final Locomotive loc, final Identifier pool,
			final Register mode, final CvAction action) {
		final int address = loc.getAddressValue();
		// Only main-track programming of a ControlledVehicle with a positive address is sent;
		// every other request is ignored.
		if (address > 0 && mode.isMain() && loc instanceof ControlledVehicle) {
			final int hi = address >>> 7;
			final int lo = address & 0x7f;
			if (mode.isZero()) {
				final int value = action.getValue();
				// In zero mode a value of 0 uses marker 0x60 and 1 to 127 uses 0x20; any other
				// value sends nothing.
				if (value == 0) {
					sender.send(5, 0x60 | hi, lo, 0, 0);
				} else if (value > 0 && value < 128) {
					sender.send(5, 0x20 | hi, lo, 0, value);
				}
			} else if (action.isWrite()) {
				final int cvNumber = mode.getNumber();
				if (cvNumber < 64) {
					final int cv = (cvNumber & 0x3f);
					final int value = action.getValue();
					// CV bits 3 to 5 and the value's high nibble share one byte, and CV bits 0 to
					// 2 and the low nibble the other; cv 13 with value 165 gives 26 and 85.
					sender.send(5, 0x40 | hi, lo,
							(((cv & 0x38) << 1) | (value >> 4)),
							(((cv & 7) << 4) | (value & 0x0f)));
				}
			}
		}
	}
	
	@Override
	public void resetDevice(final TrackElement device) {}
	
	/**
	 * The interface's accessory requests: relays through their groups, the others by their output
	 * device.
	 */
	@Override
	public void setSwitch(final TrackElement device, final State state, final int delay) {
		setDeviceState(device, state, delay);
	}
	
	@Override
	public void setDeviceState(final TrackElement device, final State state, final int delay) {
		// Only a Relay with a RelayState goes through the relay controller; everything else is
		// switched directly.
		if (device instanceof Relay && state instanceof RelayState) {
			accessories.requestState((Relay) device, (RelayState) state, delay);
		} else {
			setSwitchState(device, state, delay);
		}
	}
	
	@Override
	public void route(final TrackElement element, final State state, final int speed) {
		// The speed argument is passed on as the delay.
		setDeviceState(element, state, speed);
	}
	
	/**
	 * Sends the request straight on; relay requests that the relay groups pass back come here.
	 */
	@Override
	public void routeDefault(final TrackElement element, final State state, final int speed) {
		setSwitchState(element, state, speed);
	}
	
	@Override
	public void setSwitchState(final TrackElement device, final State state, final int delay) {
		// The base class switches the device when its output device has a protocol, or when the
		// protocol is not digital and the device has no addresses.
		final FeedbackMode feedbackMode = device.getOutputDevice();
		if (feedbackMode.hasProtocol() || (!isDigital(device.getProtocol()) && device.getAddresses() == null)) {
			super.setSwitch(device, state, delay);
		} else {
			// RMH devices are planned as aspects that come back to this sink. OM32 devices go to
			// the OM32 sender, and when it reports true and the device uses ADDR_DUPLICATE, they
			// are also switched by address. Other output devices send nothing.
			if (feedbackMode == FeedbackMode.RMH) {
				AspectPlanner.planAspects(device, state, delay, getScheduler(), this);
			} else if (feedbackMode.isOm32() &&
					analog.sendOm32(device, state, delay) &&
					device.hasMode(AccessoryMode.ADDR_DUPLICATE)) {
				sendDuplicate(device, state);
			}
		}
	}
	
	/**
	 * Packs the address and output into one value sent later by sendTimedCommand. Address 5 on the
	 * second output gives 4 | 0x200 | 0x800 = 2564, sent as 20 and 4. The duration becomes ticks
	 * of one sixtieth of a second, so 250 ms gives 15 ticks and anything under 17 ms gives 0.
	 */
	protected TimedRequest writeAccessory(final Address address, final int duration,
			final TrackElement device) {
		//Request accessory is (address - 1), and bit 9 (0x200) is port - 1.
		int bits = ((address.getNumber() - 1) & 0x1ff);
		if (address.getDirection().isSecondStep()) {
			bits |= 0x200;
		}
		
		//Turnout at bit 11 (0x800), not to confuse with accessory.
		bits |= 0x800;
		
		final int ticks = (60 * duration) / 1000;
		return new TimedRequest(bits, ticks);
	}
	
	protected CommandResult sendTimedCommand(final TimedRequest request, final boolean last) {
		// Only the last command of a sequence is sent, yet success is reported in every case.
		if (last) {
			final int bits = request.getBits();
			final int duration = request.getDuration();
			sender.send(bits >>> 7, bits & 0x7f, duration);
		}
		return CommandResult.SUCCEEDED;
	}
	
	@Override
	protected boolean sendRequest(final TurnoutCommand command, final boolean last) {
		// Uses the same packing as writeAccessory but sends no duration byte; true is returned
		// whether or not a frame went out.
		if (last) {
			//Request accessory is (address - 1), and bit 9 (0x200) is port - 1.
			int bits = ((command.getAddress().getNumber() - 1) & 0x1ff);
			if (command.getOutput().isSecondStep()) {
				bits |= 0x200;
			}
			
			//Turnout at bit 11 (0x800), not to confuse with accessory.
			bits |= 0x800;
			sender.send(bits >>> 7, bits & 0x7f);
		}
		return true;
	}
	
	private void sendRawAddress(final int address) {
		// Keeps 11 address bits under marker 0x3000; address 35 gives 12323, sent as 96 and 35.
		int bits = (address & 0x7ff) | 0x3000;
		sender.send(bits >>> 7, bits & 0x7f);
	}
	
	/**
	 * Turns each set bit of the TM-H mask into a TMH label whose index is the bit number; clear
	 * bits give null entries, which pollFeedback skips. A zero mask gives an empty list.
	 */
	private ImmutableList buildDefaultModules() {
		final int mask = tmhMask;
		if (mask == 0) {
			return ImmutableList.empty();
		}
		
		return ImmutableList.generate(16, bit -> {
			if ((mask & (1 << bit)) == 0) {
				return null;
			}
			return new Label(Model.TMH, null, bit, "");
		});
	}
	
	@Override
	public void pollFeedback() {
		ImmutableList<Label> list = subdevices.getEntries();
		if (list.isEmpty()) {
			list = buildDefaultModules();
		}
		
		// Each bit i of a mask stands for 16 raw addresses from i*32, plus 0 for the even mask or
		// 16 for the odd one, as sendBitmap expands them.
		long evenMask = 0, oddMask = 0, bit;
		for (final Label subdevice : list) {
			if (subdevice == null) {
				continue;
			}
			final int code = subdevice.getIndex();
			switch (subdevice.getType()) {
			case TM44:
				// TM44 maps the low five code bits to an even bit index and code bit 5 to the next
				// one; code 9 gives bit 18 and code 33 gives bit 3.
				bit = 1L << ((code & 0x1f) << 1 | (code & 0x20) >> 5);
				evenMask |= bit;
				break;
			case UCCI:
				// UCCI sets four consecutive bits in both masks; code 2 covers bits 8 to 11.
				bit = 15L << ((code & 0x0f) << 2);
				evenMask |= bit;
				oddMask |= bit;
				break;
			case TMH:
				final int digit = code & 0x0f;
				bit = 1L << (digit << 2);
				// TMH sets the digit's base bit, or the bit above it when code bit 4 is set. It
				// then checks eight 16-address windows from digit*128 and marks each window that
				// holds a reported subdevice, alternating even and odd masks, unless the bit is
				// already set.
				if ((code & 0x10) == 0) {
					evenMask |= bit;
				} else {
					evenMask |= (bit << 1);
				}
				
				int halfAddress = (digit << 7);
				final int step = 16;
				for (int i = 0; i < 8; i++) {
					if ((i & 1) == 0) {
						if ((evenMask & bit) == 0 && handleOcConfigGuard(halfAddress, step)) {
							evenMask |= bit;
						}
					} else if ((oddMask & bit) == 0 && handleOcConfigGuard(halfAddress, step)) {
						oddMask |= bit;
					}
					
					bit <<= 1;
					halfAddress += step;
				}
				break;
			
			default:
				break;
			}
		}
		
		if (evenMask != 0L) {
			sendBitmap(evenMask, 0);
		}
		
		if (oddMask != 0L) {
			sendBitmap(oddMask, 16);
		}
	}
	/**
	 * The highest reachable address is 63*32 + 16 + 15 = 2047, which still fits the 11 bits
	 * sendRawAddress keeps; bit 3 with start 16 sends addresses 112 to 127.
	 */
	private void sendBitmap(final long mask, final int addressStart) {
		long bit;
		for (int i = 0; i < 64; i++) {
			bit = (1L << i);
			if ((mask & bit) != 0L) {
				int address = (i << 5) + addressStart;
				for (int j = 0; j < 16; j++) {
					sendRawAddress(address++);
				}
			}
		}
	}
	
	/**
	 * Without a polarity, the speed goes with marker 0x1000 and bit 0x40 set. With one, it uses
	 * marker 0x1100 and sets 0x40 only when the polarity differs from the loco's own inversion, so
	 * true with an inverted loco leaves the bit clear.
	 */
	private void sendAnalogSpeed(final DecoderLocomotive loc, final int blockNumber, int step,
			final Boolean polarity) {
		final int lo = BlockLinker.toByte(blockNumber);
		int b2 = (step & 0x3f);
		int msg;
		if (polarity == null) {
			msg = (lo | 0x1000);
			b2 |= 0x40;
		} else {
			msg = (lo | 0x1100);
			if (polarity ^ loc.getPolarity().isInverted()) {
				b2 |= 0x40;
			}
		}
		
		// A kickstart frame with the loco's start level goes first when a moving step is sent to a
		// loco whose recorded step is 0.
		if (step > 0 && loc.getSpeedStep() == 0) {
			// Starting from standstill: send the start level first.
			int sync = (lo | 0x1e00);
			int syncb = loc.getKickstart();
			sender.send(sync >>> 7, sync & 0x7f, syncb);
		}
		sender.send(msg >>> 7, msg & 0x7f, b2);
		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Analog loc='" + loc.getName() +
					"', step=" + step + ", polarity=" + polarity);
		}
	}
	
	/**
	 * Marker 0x1000 is shared with the polarity-free speed frame, but here the second byte carries
	 * only 0x10 for on.
	 */
	private void sendAddressedBit(final int blockNumber, final boolean value) {
		final int lo = BlockLinker.toByte(blockNumber);
		final int msg = (lo | 0x1000);
		final int b2 = (value) ? 0x10 : 0;
		sender.send(msg >>> 7, msg & 0x7f, b2);
	}
	
	private void sendDigitalSpeed(final int blockNumber, final int address,
			final nl.gallafen.train.model.decoder.DecoderConfig config, int step, final Direction2 direction,
			final Boolean polarity) {
		final int lo = BlockLinker.toByte(blockNumber);
		final int maxSteps = config.getSpeedSteps();
		// With 31 or more decoder steps on firmware that supports extended speed, one long command
		// carries step 0 to 126, 127 for emergency stop and 0x80 for forward. Step 200 forward
		// gives 254, split into 1 and 126. Polarity is not used in this branch.
		if (maxSteps >= 31 && supportsExtendedSpeed) {
			int msp = 0;
			if (step > 0) {
				msp = (step < 0x7e) ? step : 0x7e; // Use step 126.
			} else if (step < 0) {
				msp = 0x7f;
			}
			if (direction.isForward()) {
				msp |= 0x80;
			}
			
			sendLongCommand(lo, msp, address);
		} else {
			int b2 = 0;
			if (step > 0) {
				// Decoders under 31 steps get the raw step; otherwise the step is scaled to 28, so
				// step 63 of 126 becomes 14.
				b2 = (maxSteps < 31) ? step : ((step * 28) / maxSteps) & 0x1f;
			} else if (step < 0 && supportsExtendedSpeed) {
				// Without extended speed, a negative step is sent as 0.
				b2 = 0x1f; // Distinct emergency stop on newer version.
			}
			if (direction.isForward()) {
				b2 |= 0x20;
			}
			// A null polarity uses the plain block byte with 0x40 set; a known polarity adds 0x100
			// to the block byte and sets 0x40 only when it is true.
			if (polarity == null) {
				b2 |= 0x40;
				sendDigitalCommand(lo, b2, address);
			} else {
				if (polarity) {
					b2 |= 0x40;
				}
				sendDigitalCommand(lo | 0x100, b2, address);
			}
		}
		
		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Digital address=" + address + ", step=" + step + ", polarity=" + polarity);
		}
	}
	/**
	 * Returns false at once when the known and wanted function masks are equal. Otherwise only the
	 * groups that differ are sent, and the return value tells whether any frame went out. From
	 * start 0 the groups are functions 0 to 4, 5 to 8, 9 to 12, then 13 to 20 and 21 to 28 when
	 * extended speed is supported, and each later function on its own when high functions are too.
	 */
	private boolean sendDigitalFunctions(final int blockNumber, final int address,
			final SpeedStepInfo info, final int start) {
		final BitMask functions = info.getBaseSteps();
		if (functions.equals(info.getSteps())) {
			return false;
		}
		
		final int lo = BlockLinker.toByte(blockNumber);
		boolean changed = false;
		int slot = start, value, delta;
		if (slot == 0) {
			delta = 5;
			if (functions.getBits(0, delta) !=
					info.getSpeedStep(0, delta)) {
				// Functions 1 to 4 fill the low nibble and function 0, the light, is sent as 0x10.
				value = info.getSpeedStep(1, 4); // Functions 1-4, light goes in 0x10.
				if (info.hasStep(0)) {
					value |= 0x10; // Light is on.
				}
				sendDigitalCommand(lo, value, address);
				changed = true;
			}
			slot += delta;
		} else {
			delta = 4;
			value = info.getSpeedStep(slot, delta);
			if (functions.getBits(slot, delta) != value) {
				sendDigitalCommand(lo, value, address); // Directly send bits.
				changed = true;
			}
			slot += delta;
		}
		
		value = info.getSpeedStep(slot, 4);
		if (functions.getBits(slot, 4) != value) {
			// Markers 0x30 and 0x20 tell the next two 4-function groups apart.
			sendDigitalCommand(lo, value | 0x30, address);
			changed = true;
		}
		slot += 4;
		
		value = info.getSpeedStep(slot, 4);
		if (functions.getBits(slot, 4) != value) {
			sendDigitalCommand(lo, value | 0x20, address);
			changed = true;
		}
		slot += 4;
		
		if (supportsExtendedSpeed) {
			delta = 8;
			value = info.getSpeedStep(slot, delta);
			if (functions.getBits(slot, delta) != value) {
				// After the shift by 7 in sendLongCommand, the group value's top bit lands in the
				// first data byte, so 0x2FF goes as 5 and 127.
				sendLongCommand(lo, value | 0x0200, address); // Directly send bits.
				changed = true;
			}
			slot += delta;
			
			value = info.getSpeedStep(slot, delta);
			if (functions.getBits(slot, delta) != value) {
				sendLongCommand(lo, value | 0x0300, address); // Directly send bits.
				changed = true;
			}
			slot += delta;
			
			if (supportsHighFunctions) {
				final int maxIndex = info.getStepCount();
				// Functions up to 127 go as one long command each; on function 40 becomes the
				// bytes 42 and 40.
				final int highestBasicFunction = Math.min(maxIndex, 127);
				for (int i = slot; i <= highestBasicFunction; i++) {
					final boolean on = info.hasStep(i);
					if (functions.get(i) != on) {
						final int msg = (on) ? 0x1500 : 0x1400;
						sendLongCommand(lo, i | msg, address); // Directly send bit.
						changed = true;
					}
				}
				
				for (int i = highestBasicFunction + 1; i <= maxIndex; i++) {
					final boolean on = info.hasStep(i);
					if (functions.get(i) != on) {
						// Higher functions use the three-byte extended form.
						final int msg = (on) ? 0xB8000 : 0xB0000;
						sendExtendedCommand(lo, i | msg, address); // Directly send bit.
						changed = true;
					}
				}
			}
		}
		return changed;
	}
	
	private void sendDigitalCommand(final int lo, final int bits, final int address) {
		final int msg = (lo | 0x1400);
		// Address 300 with a limit of 128 is sent low byte first, as 44 then 2.
		if (address < shortAddressLimit) {
			sender.send(msg >>> 7, msg & 0x7f, bits, address);
		} else {
			sender.send(msg >>> 7, msg & 0x7f, bits, (address & 0x7f), address >>> 7);
		}
	}
	
	/**
	 * The bits are split into two 7-bit bytes, so only values below 16384 pass through unchanged.
	 */
	private void sendLongCommand(final int lo, final int bits, final int address) {
		final int msg = (lo | 0x1600);
		if (address < shortAddressLimit) {
			sender.send(msg >>> 7, msg & 0x7f, bits >>> 7, bits & 0x7f, address);
		} else {
			sender.send(msg >>> 7, msg & 0x7f, bits >>> 7, bits & 0x7f, (address & 0x7f), address >>> 7);
		}
	}
	
	/**
	 * Shares marker 0x1600 with sendLongCommand but sends three data bytes in the order high, low,
	 * middle. On function 200 (0xB80C8) gives 46, 72, 1.
	 */
	private void sendExtendedCommand(final int lo, final int bits, final int address) {
		final int msg = (lo | 0x1600);
		if (address < shortAddressLimit) {
			sender.send(msg >>> 7, msg & 0x7f, bits >>> 14 & 0x7f, bits & 0x7f, bits >>> 7 & 0x7f, address);
		} else {
			sender.send(msg >>> 7, msg & 0x7f, bits >>> 14 & 0x7f, bits & 0x7f, bits >>> 7 & 0x7f, (address & 0x7f), address >>> 7);
		}
	}
	
	@Override
	public void send(final Command command) {
		sendMessage(command);
	}
	
	@Override
	public final void sendMessage(final Command message) {
		final int header = message.getHeader();
		final int command = message.getCommand();
		final int b2 = message.getType();
		final int b3 = message.getData();
		
		// With firmware 3.2 or later, extended commands go in one frame with the 100, 0 prefix.
		// Newer protocols otherwise use the plain five-byte frame. Older ones pack the header
		// across two bytes, so header 9 with command 5 gives 26 and 37. Commands 32 and above send
		// nothing on old firmware.
		if (b2 == 1 && supportsExtended) {
			//Extended command, send in one message.
			sender.send(0, 0x60 | header, 100, 0,
					b2, command, b3);
		} else if (newProtocol) {
			sender.send(0, 0x60 | header, b2, command, b3);
		} else if (command < 32) {
			sender.send(0x18 | ((header >>> 2) & 7), ((header & 3) << 5) | (command & 31),
					b2, b3);
		}
	}
	
	@Override
	public void sendPacket(final int address, final int type, final int value) {
		// The low two type bits join marker 8, and a value byte is added only when type bit 6 or 7
		// is set, so type 0x41 sends 9, address, value.
		final int bits = 8 | (type & 3);
		if ((type & 0xc0) != 0) {
			sender.send(bits, address, value);
		} else {
			sender.send(bits, address);
		}
	}
	
	@Override
	public void setOutput(final int output, final int level, final int ticks) {
		// The level is passed as the packet type and the ticks as its value.
		sendPacket(output, level, ticks);
	}
	
	/**
	 * Dispatches on the first byte. Values 0 and 1 are tested before the bit masks, so the later
	 * branches see only headers from 2 up.
	 */
	void handleMessage(final Message message) {
		final int length = message.length();
		if (length < 2) {
			if (LOG.isLoggable(Level.WARNING)) {
				LOG.warning("Event message too short " + length);
			}
			return;
		}
		
		final int header = message.get(0);
		if (header == 0) {
			handleSubsystemEvent(message);
		} else if (header == 1) {
			handleSystemControl(message);
		} else if ((header & 0x40) != 0) {
			// Any header with bit 0x40 is accessory feedback, so the category tests below see only
			// headers under 0x40.
			handleAccessoryFeedback(message.getRaw(0));
		} else if ((header & 0x78) == 0) {
			LOG.info("Car event: " + message);
		} else {
			final int category = header & 0x70;
			if (category == 48) {
				// Category 48 handles booster state only for headers 48 to 55, category 32 handles
				// loc events only for 34 and 35, and category 16 handles accessory reports only
				// for 16 to 23.
				if (header >>> 3 == 6) {
					handleBoosterState(message.getRaw(0));
				} else {
					LOG.info("Other block event: " + message);
				}
			} else if (category == 32) {
				if (header >>> 1 == 17) {
					handleLocEvent(message);
				} else {
					LOG.info("Other loc event: " + message);
				}
			} else if (category == 16) {
				if (header >>> 3 == 2) {
					handleAccessoryReport(message.getRaw(0));
				} else {
					LOG.info("Other output event: " + message);
				}
			} else {
				LOG.info("Unknown event: " + message);
			}
		}
	}
	
	private void handleSubsystemEvent(final Message message) {
		// The top two bits of this byte pick the group and the low five the module, so 99 means
		// group 3, module 3.
		final int header = message.get(1);
		final int module = header & 0x1f;
		switch (header >> 5) {
		case 1:
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("TM44 event: " + message);
			}
			break;
		case 2:
			logPm32Event(message);
			break;
		case 3:
			// Group 3 frames become a packet over the message bytes, with 3 as its last
			// constructor argument.
			handleOcConfig(module, new Packet(module, message.copyBytes(), 3));
			break;
		default:
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Unknown sub-system event: " + message);
			}
			break;
		}
	}
	
	private static void logPm32Event(final Message event) {
		if (LOG.isLoggable(Level.CONFIG)) {
			LOG.config("PM32 event: " + event);
		}
	}
	
	private void handleOcConfig(final int module, final Packet packet) {
		// First packet byte 0 is an operational event and 112 a system response; others are only
		// logged.
		switch (packet.get(0)) {
		case 0:
			handleOperationalEvent(module, packet);
			break;
		case 112:
			handleSystemResponse(module, packet);
			break;
		default:
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("OC32 Config: " + packet);
			}
			break;
		}
	}
	
	private void handleOperationalEvent(final int module, final Packet packet) {
		if (packet.length() < 2) {
			LOG.warning("Operational event has only one data byte");
			return;
		}
		
		switch (packet.get(1)) {
		case 1:
			handleAspectEvent(module, packet);
			break;
		default:
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Event: " + packet);
			}
			break;
		}
	}
	
	private void handleAspectEvent(final int module, final Packet packet) {
		if (packet.length() < 4) {
			LOG.warning("Aspect event has not enought bytes");
			return;
		}
		
		final int dataIndex = packet.dataOffset();
		// The two raw bytes at the data offset must be 0 and 1, the same selectors that routed the
		// packet here.
		if (packet.getRaw(dataIndex) != 0 || packet.getRaw(dataIndex + 1) != 1) {
			LOG.warning("Not an aspect event: " + packet);
			return;
		}
		
		final int pin = packet.get(2);
		final int aspect = packet.get(3);
		final Identifier addr = Om32Filter.addressOf(HardwareType.INPUT, module);
		// Aspect 127 is applied as level 1 and then level 0, a pulse on the pin; any other aspect
		// is set as the level.
		if (aspect == 127) {
			setLevel(addr, pin, 1);
			setLevel(addr, pin, 0);
		} else {
			setLevel(addr, pin, aspect);
		}
		
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Feedback event for module " + module + " on pin " + pin + " with aspect " + aspect);
		}
	}
	
	private void handleSystemResponse(final int module, final Packet packet) {
		if (packet.length() < 2) {
			LOG.warning("System response has only one data byte");
			return;
		}
		
		switch (packet.get(1)) {
		case 10:
			final String name = packet.getString(2, 0);
			// The name goes to the output-capable subdevice whose index equals the module. The
			// list is republished only when the relabel reports true and hardware info has
			// arrived; before that, handleHardwareInfo's own refresh includes it.
			if (subdevices.relabel(name, subdevice -> subdevice.getType().hasOutputs() && subdevice.getIndex() == module)) {
				if (hardwareInfo != null) {
					refreshSubdevices();
				}
			}
			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("ID of module " + module + " is " + name);
			}
			break;
		default:
			break;
		}
	}
	
	private void handleSystemControl(final Message message) {
		// The second byte selects the reply kind; 14 and 15 are the clear and set forms of a CV
		// flag reply.
		switch (message.get(1)) {
		case 2:
			handleVersionInfo(message);
			break;
		case 3:
			handleSystemInfo(message);
			break;
		case 10:
			handleHardwareInfo(message);
			break;
		case 11:
			handleSubsystemInfo(message);
			break;
		case 14:
		case 15:
			handleConfigInfo(message);
			break;
		default:
			LOG.info("System control event: " + message);
			break;
		}
	}
	
	private void handleVersionInfo(final Message message) {
		// A short message is only logged and not parsed.
		if (message.length() < 4) {
			LOG.warning("Wrong version info message: " + message);
			return;
		}
		
		final int major = message.get(2);
		final int minor = message.get(3);
		// Each byte holds two parts, bits 3 and up and bits 0 to 2, so 25 and 10 give 3.1.1.2.
		final Version version = Version.of(major >>> 3, major & 7,
				minor >>> 3, minor & 7);
		protocolVersion = version;
		
		// These flags choose the frame layouts in sendMessage, sendDigitalSpeed and
		// sendDigitalFunctions, so they stay at their defaults until this reply arrives.
		newProtocol = version.isAtLeast(3, 1, 1);
		supportsExtendedSpeed = version.isAtLeast(3, 1, 2);
		supportsExtended = version.isAtLeast(3, 2);
		supportsHighFunctions = version.isAtLeast(3, 2);
		notifyInfo(describeVersion());
		
		if (LOG.isLoggable(Level.CONFIG)) {
			LOG.config("Protocol version=" + protocolVersion);
		}
		// The version decides which status queries follow: the full feedback sweep or the old six
		// status requests.
		if (newProtocol) {
			requestFeedbackStatus();
		} else {
			requestStatusV1();
		}
	}
	
	private void handleHardwareInfo(final Message message) {
		if (message.length() < 5) {
			LOG.warning("Wrong hardware info message: " + message);
			return;
		}
		
		final int type = message.get(2);
		final int major = message.get(3);
		final int minor = message.get(4);
		// The same two-part byte decoding as the version reply; setting hardwareInfo also lets
		// later subsystem and name replies republish the list.
		hardwareInfo = Device.of(hardwareName(type),
				Version.of(major >>> 3, major & 7, minor >>> 3, minor & 7));
		refreshSubdevices();
	}
	
	/**
	 * Publishes one node per subdevice, with ids 1, 2, 3 in list order. Each output-capable module
	 * also gets an accessory descriptor with 128 entries, and an input descriptor too when its
	 * version is at least 3.0.
	 */
	private void refreshSubdevices() {
		final ImmutableList<Label> list = subdevices.getEntries();
		final int size = list.size();
		final ObjectList nodes = ObjectList.withCapacity(size);
		final ObjectList groups = ObjectList.create();
		int index = 1;
		for (final Label subdevice : list) {
			final Identifier id = Identifier.of(index++);
			final Model type = subdevice.getType();
			final int code = subdevice.getIndex();
			final String address = type.formatIndex(code);
			final Version version = subdevice.getVersion();
			final String versionText = version.formatWith(".");
			final String name = subdevice.getName();
			final Map map = MapFactory.create(3);
			
			map.put("type", type);
			map.put("address", address);
			map.put("version", versionText);
			map.put("name", name);
			nodes.add(Node.of(id, map));
			
			if (type.hasOutputs()) {
				final Identifier addr = Om32Filter.addressOf(code);
				// An unnamed module is labelled with the module prefix and its code, a named one
				// as name, arrow, code.
				final String label = (name.isEmpty()) ? ModuleDevice.MODULE_PREFIX + code :
					name + " \u2192 " + code;
				final String category = address;
				groups.add(new TrainDescriptor(HardwareType.ACCESSORY, addr, 128, label, category));
				if (version.isAtLeast(3, 0)) {
					groups.add(new TrainDescriptor(HardwareType.INPUT, addr, 128, label, category));
				}
			}
		}
		// The element groups are published before the node group, whose title is describeVersion.
		publish(ElementList.of(groups.toList()));
		publish(NodeGroup.of(describeVersion(), nodes.toList()));
		if (LOG.isLoggable(Level.CONFIG)) {
			LOG.config("Subdevices found " + size);
		}
	}
	
	/**
	 * Unknown type codes show as ???.
	 */
	private static String hardwareName(final int type) {
		final String name;
		switch (type) {
		case 1:
			name = "RM-H";
			break;
		case 2:
			name = "RM-U";
			break;
		case 3:
			name = "RM-C";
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
	 * Gives name (version), then Software= and the protocol version; either part is left out until
	 * its reply has arrived, and the result is empty when neither has.
	 */
	private String describeVersion() {
		final StringBuilder b = new StringBuilder();
		final Device device = hardwareInfo;
		final Version version = protocolVersion;
		if (device != null) {
			b.append(device.getName());
			b.append(" (");
			device.getVersion().appendTo(b, ".");
			b.append(")");
		}
		if (version != null) {
			if (device != null) {
				b.append(", ");
			}
			b.append("Software=");
			version.appendTo(b, ".");
		}
		return b.toString();
	}
	
	private static void handleConfigInfo(final Message message) {
		if (message.length() < 4) {
			LOG.warning("Wrong config info message: " + message);
			return;
		}
		
		final int header = message.get(1);
		final int body = message.get(2);
		final int footer = message.get(3);
		final boolean flagged = (header & 1) != 0;
		// The CV comes from the body's high bits and footer bits 4 to 6, the value from the two
		// low nibbles; body 0x35 with footer 0x2A gives CV 19 and value 0xA5. The result is only
		// logged.
		final int cv = (body >>> 4) | ((footer & 0x70) >>> 1);
		final int value = (body & 0x0f) | ((footer & 0x0f) << 4);
		final StringBuilder b = new StringBuilder();
		
		b.append("CV ");
		b.append(cv);
		b.append(" = ");
		Codec.appendBinary(b, value, 8);
		if (flagged) {
			b.append(" (P)");
		}
		LOG.config(b.toString());
	}
	
	private void handleSystemInfo(final Message message) {
		if (message.length() < 3) {
			LOG.warning("Wrong system info message: " + message);
			return;
		}
		
		final int header = message.get(2);
		// The high bits of the third byte pick the report kind; only kind 2 changes state, by
		// storing the TM-H mask for pollFeedback.
		final int footer = header >>> 4;
		switch (footer) {
		case 0:
			LOG.config(Codec.toBinaryPadded(header & 0x0f, 4, "Switches="));
			break;
		case 1:
			final int capacity = message.get(3);
			LOG.config("Capacity=" + capacity);
			break;
		case 2:
		{
			final int hfiMask = readMultiByte(message, 2);
			tmhMask = hfiMask;
			LOG.config(Codec.toBinaryPadded(hfiMask, 16, "TM-H mask(" + footer + ")="));
			break;
		}
		case 3:
		case 4:
		{
			final int oo = readMultiByte(message, 2);
			LOG.config(Codec.toBinaryPadded(oo, 16, "TM-H mask(" + footer + ")="));
			break;
		}
		case 6:
		{
			final int pm32 = readMultiByte(message, 2);
			LOG.config(Codec.toBinaryPadded(pm32, 8, "PM-32 mask="));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Frames without bit 3 in the fourth byte are ignored. The type comes from the top bits of the
	 * third byte together with the low three bits of the fourth, and the index from the low five
	 * bits of the third.
	 */
	private void handleSubsystemInfo(final Message message) {
		if (message.length() < 6) {
			LOG.warning("Wrong subsystem info message: " + message);
			return;
		}
		
		final int loByte = message.get(3);
		if ((loByte & 8) != 0) {
			final int b4 = message.get(2);
			final int typeCode = b4 >> 5;
			final int index = b4 & 0x1f;
			final int seqId = loByte & 7;
			final int major = message.get(4);
			final int minor = message.get(5);
			final int major1 = major >> 3, minor1 = major & 7;
			final int major2 = minor >> 3, minor2 = minor & 7;
			final Model type = Model.fromCodes(typeCode, seqId);
			final Version version = Version.of(major1, minor1, major2, minor2);
			
			// Dual channel modules use two addresses: 4.1 --> 9, 4.0 --> 8.
			final int moduleAddress;
			// TM44 modules use two addresses per index: type code 0 gives 2*index+1 and any other
			// code 2*index, so index 4 gives 9 or 8.
			if (type.isTm44()) {
				if (typeCode == 0) {
					moduleAddress = (index << 1) + 1;
				} else {
					moduleAddress = (index << 1);
				}
			} else {
				moduleAddress = index;
			}
			subdevices.addEntry(new Label(type, version, moduleAddress, ""));
			
			if (LOG.isLoggable(Level.CONFIG)) {
				final String addr;
				if (type.isTm44()) {
					if (typeCode == 0) {
						addr = index + ".1";
					} else {
						addr = index + ".0";
					}
				} else {
					addr = Integer.toString(index);
				}
				LOG.config(type + " (" + addr + "), v" + major1 + '.' + minor1 +
						'.' + major2 + '.' + minor2);
			}
			
			// Republished only after hardware info has arrived, like the name replies.
			if (hardwareInfo != null) {
				refreshSubdevices();
			}
		}
	}
	
	/**
	 * Reads the low nibble of every byte from index to the end, last byte most significant; bytes
	 * 0x25, 0x03, 0x01 give 0x135, and the selector nibble of the first byte is dropped.
	 */
	private static int readMultiByte(final Message message, final int index) {
		final int length = message.length() - index;
		int value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 4) | (message.get(index + i) & 0x0f);
		}
		return value;
	}
	
	private void handleAccessoryFeedback(final int header) {
		// The low 11 bits are the sensor address and bit 0x800 its state.
		final int address = header & 0x7ff;
		setSensorState(address, (header & 0x800) != 0);
	}
	
	private void handleAccessoryReport(final int header) {
		//The address is a 1 based index in the low 9 bits, bit 9 (0x200) holds the state.
		final int address = (header & 0x1ff) + 1;
		final AccessoryColor accessory = AccessoryColor.ofRedFlag((header & 0x200) != 0);
		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer("Accessory " + address + " -> " + accessory);
		}
		applyAccessoryState(address, accessory, false);
	}
	
	private void handleLocEvent(final Message message) {
		if (message.length() < 3) {
			LOG.warning("Wrong loc message: " + message);
			return;
		}
		
		// The low eight raw bits are matched as a block number, and the six-bit step is applied to
		// the lead loco of each matching block's train.
		final int lo = message.getRaw(0) & 0xff;
		final int step = message.get(2) & 0x3f;
		forEachBlock(lo, element -> {
			final Train2 train = element.getTrainBag().getTrain();
			if (train != null) {
				final DecoderLocomotive loc = LocoUtils.getLocomotive(train);
				if (loc != null) {
					// Only analog locos take the reported step; a digital loc logs a warning.
					if (isAnalogLoc(loc)) {
						updateValue(loc, step);
					} else if (LOG.isLoggable(Level.WARNING)) {
						LOG.warning("Analog speed notification (" + step +
								") for digital loc :" + loc.getName());
					}
				}
			}
		});
	}
	
	private void handleBoosterState(final int header) {
		// The low eight bits select the blocks whose boosters change; bit 0x100 means alarm,
		// otherwise on.
		final int module = header & 0xff;
		final ControlAction state = ((header & 0x100) != 0) ? ControlAction.ALARM : ControlAction.ON;
		setBoosterState(module, state);
		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("Block " + module + "' booster state " + state);
		}
	}
	
	private static boolean isAnalogLoc(final Locomotive loc) {
		return loc.getProfile2().getProtocol().isAnalog();
	}
	
	@Override
	public void setAspect(final Block2 block, final int blockNumber) {
		// For each train in the block, an analog lead loco gets one state frame. Otherwise index
		// 48 is sent to the block first, then each present vehicle of the consist is sent in turn.
		block.getTrainBag().forEachTrain((Consumer<TrainState>) state -> {
			final Train2 train = state.getTrain();
			final TrackSide side = TrackSide.of(state.getDirection());
			final Consist consist = train.getConsist();
			final boolean polarity = block.getPolarity().isInverted();
			DecoderLocomotive loc = consist.getLeadLocomotive();
			if (loc != null && isAnalogLoc(loc)) {
				sendLocState(loc, side, blockNumber, polarity);
			} else {
				sendMessageIndex(blockNumber, 48);
				consist.forEachVehicle(item -> {
					if (item.isPresent()) {
						sendLocState(item.getElement(), side, blockNumber, polarity);
					}
				});
			}
		});
	}
	
	/**
	 * Picks polarity by the same rules as isStepAllowed, but from the given side and block
	 * polarity, without a flip.
	 */
	public void sendLocState(final WagonDetails wagon, final TrackSide side, final int blockIndex,
			final boolean polarity) {
		final nl.gallafen.train.model.decoder.DecoderConfig config = wagon.getProfile2();
		final boolean isAnalogDecoder = config.getProtocol().isAnalog();
		
		Boolean locPolarity;
		if (legacyFunctions) {
			locPolarity = (isAnalogDecoder) ? wagon.getDirection().isForward() : true;
		} else if (isAnalogDecoder) {
			locPolarity = (invertPolarity ^ polarity) ? side.getReversedPolarity() : side.getPolarity();
		} else {
			locPolarity = null;
		}
		
		// Analog wagons get their current speed step, only if they are a DecoderLocomotive, and
		// then their light bit when they have a light function. Digital wagons with a valid
		// address get speed and then all function groups from 0.
		if (isAnalogDecoder) {
			if (wagon instanceof DecoderLocomotive) {
				final DecoderLocomotive loc = (DecoderLocomotive) wagon;
				sendAnalogSpeed(loc, blockIndex, loc.getSpeedStep(), locPolarity);
			}
			
			final int index = findLightIndex(wagon.getSoundGroup());
			if (index >= 0) {
				final boolean on = wagon.getFunctionGroup().get(index);
				sendAddressedBit(blockIndex, on);
			}
		} else {
			final int address = wagon.getAddressValue();
			if (!isValidAddress(config, address)) {
				return;
			}
			
			final int step = wagon.getSpeedStep();
			final Direction2 direction = wagon.getDirection();
			final SpeedStepInfo funcInfo = SpeedStepInfo.forLocCurrent(wagon);
			sendDigitalSpeed(blockIndex, address, config, step, direction, locPolarity);
			sendDigitalFunctions(blockIndex, address, funcInfo, 0);
		}
	}
	
	/**
	 * Marker 0x1f00 with the index as the only data byte.
	 */
	private void sendMessageIndex(final int blockNumber, final int index) {
		final int msg = BlockLinker.toByte(blockNumber) | 0x1f00;
		sender.send(msg >>> 7, msg & 0x7f, index);
	}
	
	@Override
	public Block2 lookup(final TrainSettings device) {
		final Block2 element = (Block2) getElements().get(device.getName());
		// Returns null for a missing element or one whose kind cannot be linked.
		return (element != null && element.getKind().isLinkable()) ? element : null;
	}
	
	@Override
	public void setRoute(final int signal, final int destination, final boolean signal1,
			final boolean signal2) {
		// The destination goes in the marker byte and the signal in the value, with 0x100 for
		// signal2 and 0x200 for signal1; signal 5 with both set gives 773, sent as 6 and 5.
		final int msg = BlockLinker.toByte(destination) | 0x1d00;
		int value = BlockLinker.toByte(signal);
		if (signal2) {
			value |= 0x0100;
		}
		if (signal1) {
			value |= 0x0200;
		}
		sender.send(msg >>> 7, msg & 0x7f, value >>> 7, value & 0x7f);
	}
	
	@Override
	public void setSignal(final int destination, final boolean signal1, final boolean signal2) {
		// signal2 sets bit 2 and signal1 sets bit 4 of the single data byte.
		final int msg = 0x1c00 | BlockLinker.toByte(destination);
		int value = 0;
		if (signal2) {
			value |= 2;
		}
		if (signal1) {
			value |= 4;
		}
		sender.send(msg >>> 7, msg & 0x7f, value);
	}
	
	private static boolean isValidAddress(final int address) {
		// Accepts 1 through 4095.
		return address > 0 && address < 4096;
	}
	
	private void sendLocSpeed(final ControlledVehicle vehicle, final int speed) {
		final int address = vehicle.getAddressValue();
		if (!isValidAddress(address)) {
			return;
		}
		
		// 16 is the base second byte; speed -1 sends an emergency frame with a zero last byte.
		int b2 = 16;
		if (speed == -1) {
			sender.send(6, address >>> 7,
					address & 0x7f, b2, 0);
		} else {
			// The last byte is the vehicle's slot, or 0 when ChannelCodes.fromLoc says so.
			final int b3 = (ChannelCodes.fromLoc(vehicle)) ? 0 : vehicle.getSlot();
			if (speed > 0) {
				final int steps = vehicle.getSpeedSteps();
				// Under 16 steps the speed fills the low nibble. From 16 to 31 steps, speed plus
				// one is halved and the 0x10 bit is kept only for even speeds, so speed 5 gives 3
				// and speed 6 gives 19. With 32 or more steps the byte stays 16.
				if (steps < 16) {
					b2 |= speed & 0x0f;
				} else if (steps < 32) {
					final int isteps = speed + 1;
					b2 |= (isteps >> 1) & 0x0f;
					if ((isteps & 1) == 0) { // Even speeds keep the 0x10 bit.
						b2 &= 0x0f;
					}
				}
			}
			sender.send(6, address >>> 7, address & 0x7f, b2, b3);
		}
		// The speed, including -1, is recorded after sending, but not when the address was
		// rejected.
		setValue(vehicle, speed);
	}
	
	/**
	 * Each address in the chain carries the next eight functions as two nibbles, so the second
	 * address gets functions 8 to 15.
	 */
	private void sendLocFunctions(final ControlledVehicle vehicle, final BitMask expected) {
		AddressList address = vehicle.getAddresses();
		int slot = 0;
		while (address != null) {
			final int v = address.getAddress();
			final int b2 = (int) expected.getBits(slot, 4);
			final int b3 = (int) expected.getBits(slot + 4, 4);
			sender.send(7, v >>> 7, v & 0x7f, b2, b3);
			address = address.getNext();
			slot += 8;
		}
		// The low word of the mask is then recorded on the vehicle.
		setFunctionBits(vehicle, expected.getLowWord());
	}
	
	protected final boolean isLocWritable(final Locomotive loc) {
		return false;
	}
	
	@Override
	protected CommandResult sendCommand(final Marker command, final boolean writeable) {
		// The cast relies on buildCommand producing a TimedRequest.
		return sendTimedCommand((TimedRequest) command, writeable);
	}
	
	@Override
	protected Marker buildCommand(final Address accessory, final int delay, final TrackElement element) {
		return writeAccessory(accessory, delay, element);
	}
	
	private boolean hasModel() {
		// Listeners, the block list and block lookups are used only when this returns true.
		return getManager() != null;
	}
	
	/**
	 * @return the blocks of the layout, none while no layout is loaded
	 */
	private ImmutableList getModel() {
		return hasModel() ? getElements().getBlocks() : ImmutableList.empty();
	}
	
	private BlockEditor getElements() {
		return getManager().getBlockEditor();
	}
	
	private TrainRoster getTrains() {
		return getTrainRegistry();
	}
	
	/**
	 * Sets the state of the boosters of the blocks that have the given block number.
	 */
	private void setBoosterState(final int blockNumber, final ControlAction state) {
		forEachBlock(blockNumber, block -> {
			final Accessory booster = block.getBooster();
			// Only a booster that reports it can take the state is changed.
			if (booster != null && booster.canSetBoosterState(state)) {
				booster.setBoosterState(state);
			}
		});
	}
	
	/**
	 * @return true when a reported module has its address among the given number of addresses
	 *         from the half address on
	 */
	private boolean handleOcConfigGuard(final int halfAddress, final int step) {
		for (final Label subdevice : subdevices.getEntries()) {
			final int address = subdevice.getIndex();
			// The window includes halfAddress and excludes halfAddress plus step, so 128 and 16
			// cover 128 to 143; subdevices of every type count.
			if (address >= halfAddress && address < halfAddress + step) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true when the protocol switches accessories by digital commands, on the track or on
	 *         a bus
	 */
	private static boolean isDigital(final nl.gallafen.train.model.decoder.Accessory protocol) {
		return protocol.isTrackBased() || protocol.isAddressable();
	}
	
	/**
	 * Switches the device also through its accessory address, for the devices that have their
	 * outputs duplicated there.
	 */
	private void sendDuplicate(final TrackElement device, final State state) {
		// The duplicate is switched with no delay, whatever delay the request had.
		super.setSwitch(device, state, 0);
	}
	
	/**
	 * Applies the action to the blocks of the layout that have the given block number.
	 */
	private void forEachBlock(final int blockNumber, final Consumer<Block2> action) {
		// Every call scans the whole block list, and with no manager nothing matches.
		for (final Object item : getModel()) {
			final Block2 block = (Block2) item;
			if (BlockLinker.getBlockNumber(block) == blockNumber) {
				action.accept(block);
			}
		}
	}
	
	/**
	 * @return the registry of the layout's accessories, through which their state changes go
	 */
	private AccessoryFactory2 getScheduler() {
		return getManager().getAccessoryFactory2();
	}
}
