/*
 * Drives an XpressNet command station through an XpressNetConnection that subclasses supply. It
 * turns loc speed, function and accessory requests from the DecoderController base into request
 * and send calls, and turns replies back into loc, accessory and feedback state. At reset it
 * starts the connection and asks for the station and interface versions. The reported station
 * version then picks the message formats, and stations below 3.0 are treated as legacy and get the
 * older combined loc state messages. Locs that another device is driving are kept in a concurrent
 * set, which a timer task re-reads until clearQueue stops the timer and sets the shut-down flag.
 * Messages passed to dispatchMessage are routed by type to private handlers.
 */
package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.common.Hex;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.NamedVersion;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

public abstract class XpressNetController extends DecoderController {

	private static Logger log = Logger.getLogger(XpressNetController.class.getName());

	protected static final int OP_STOP = 0x80;

	protected static final int STATUS_STOP = 0x00;
	protected static final int STATUS_GO = 0x01;
	protected static final int STATUS_PROGRAM = 0x02;

	protected static final int OP_VERSION = 0x21;

	protected static final int OP_INTERFACE_REQUEST = 0x24;

	protected static final int OP_UNKNOWN_COMMAND = 0x82;

	/**
	 * Passed to the base constructor as the highest loc and accessory addresses.
	 */
	private static final int MAX_LOCO_ADDRESS = 9999;
	private static final int MAX_ACCESSORY_ADDRESS = 1024;

	/**
	 * Created only when the layout has locomotives and the interval is positive, and null
	 * otherwise, so every use checks for null; e.g. interval 0 makes startLocTimer and
	 * stopLocTimer do nothing.
	 */
	private final TaskScheduler locTimer;
	private final int locTimerInterval;
	/**
	 * Added to layout accessory numbers before they go on the wire and subtracted from addresses
	 * in feedback replies, together with a one-step shift between 1-based numbers and 0-based wire
	 * indices.
	 */
	private final int addressOffset;
	/**
	 * Swaps which accessory output counts as red and which as green, both when building commands
	 * and when decoding feedback.
	 */
	private final boolean reversedSignals;
	/**
	 * Taken from configuration; it only takes effect when the station also reports version 3.6 or
	 * later (see hasExtendedFunctions).
	 */
	private final boolean extendedFunctions;

	/**
	 * Locs currently driven from another device. It is copy-on-write so the timer thread can
	 * iterate while message handlers add or remove entries, and writes are also synchronized in
	 * setControlled so the contains-then-change step is atomic.
	 */
	private final CopyOnWriteArraySet controlledLocs;
	/**
	 * Written by message handlers and read from other threads, hence volatile; onReset returns
	 * these to null and 0.
	 */
	private volatile NamedVersion versionInfo;
	private volatile Version interfaceInfo;
	private volatile int stationStatus;
	/**
	 * Set by clearQueue after the timer is stopped, so a check already running leaves its loop at
	 * the next loc; nothing in this class clears it.
	 */
	private volatile boolean shutDown;

	public XpressNetController(Layout layout, ConnectionListener listener, int locTimerInterval,
			int addressOffset, boolean reversedSignals, boolean extendedFunctions) {
		super(layout, listener, MAX_LOCO_ADDRESS, MAX_ACCESSORY_ADDRESS);

		locTimer = hasLocomotives() && locTimerInterval > 0 ? new TaskScheduler("Loc timer") : null;
		this.locTimerInterval = locTimerInterval;
		this.addressOffset = addressOffset;
		this.reversedSignals = reversedSignals;
		this.extendedFunctions = extendedFunctions;
		this.controlledLocs = new CopyOnWriteArraySet();
	}

	/**
	 * Every request and send in this class goes through this connection.
	 */
	protected abstract XpressNetConnection getCommunicator();

	private void startLocTimer() {

		if (locTimer != null && locTimerInterval > 0) {
			locTimer.schedule(locTimerInterval, new LocCheckTask(this));
		}
	}

	private void stopLocTimer() {

		// The isStopped guard keeps a second clearQueue from shutting the scheduler down again.
		if (locTimer != null && !locTimer.isStopped()) {
			locTimer.shutdown(50);
			log.fine("Loc timer canceled");
		}
	}

	/**
	 * The volatile field is read once into a local so the null check and the version test see the
	 * same value; before any version reply arrives, every feature counts as unsupported.
	 */
	protected final boolean isFeatureSupported(int major, int minor) {

		NamedVersion v = versionInfo;
		return v != null && v.getVersion().isAtLeast(major, minor);
	}

	/**
	 * True when no version is known yet or the version is below 3.0; such stations get
	 * sendLocState and queryLocomotive.
	 */
	protected boolean isLegacyStation() {
		return !isFeatureSupported(3, 0);
	}

	protected final boolean hasStatusExtended() {
		// Station status as reported in the version reply
		return stationStatus == 16;
	}

	/**
	 * Needs both the configuration flag and station version 3.6 or later; e.g. flag true with
	 * version 3.5 still gives false.
	 */
	protected final boolean hasExtendedFunctions() {
		return extendedFunctions && isFeatureSupported(3, 6);
	}

	/**
	 * Forgets the station and interface versions and the station status that were reported.
	 */
	@Override
	protected void onReset() {
		versionInfo = null;
		interfaceInfo = null;
		stationStatus = 0;
	}

	/**
	 * Starts the connection before the two requests, since both go through it; their replies are
	 * handled inline and fill versionInfo and interfaceInfo.
	 */
	@Override
	protected void initReset() throws IOException {

		getCommunicator().start();
		requestVersionInfo();
		requestInterfaceInfo();
	}

	@Override
	protected void initLocoConfig() throws IOException {
		queryAllFeedback();
	}

	@Override
	protected void finish() {
		// Starts the loc timer; no controlled-loc checks run before this point.
		startLocTimer();
	}

	/**
	 * The timer is stopped first, then the base queue is cleared, then shutDown is set so a check
	 * still running returns at its next loc.
	 */
	@Override
	protected void clearQueue() {
		stopLocTimer();
		super.clearQueue();
		shutDown = true;
	}

	@Override
	protected void disconnect() {
		getCommunicator().stop();
	}

	@Override
	protected void readLocomotive(Locomotive2 item) throws IOException {
		super.readLocomotive(item);

		// A loc read at connect that nobody else is driving is sent speed 0 so that its state is
		// known.
		if (!isControlled(item)) {
			// stop loc
			setLocSpeed(item, 0);
		}
	}

	/**
	 * Runs on the timer thread through LocCheckTask. It iterates a snapshot of the copy-on-write
	 * set, so setControlled calls made by refreshLocomotive during the loop do not disturb it.
	 * shutDown is tested before each loc, and an IOException on one loc is logged while the rest
	 * are still checked.
	 */
	void checkControlledLocs() {

		if (controlledLocs.isEmpty())
			return;

		for (Iterator it = controlledLocs.iterator(); it.hasNext();) {
			Locomotive2 loc = (Locomotive2) it.next();

			if (shutDown)
				return;

			try {
				refreshLocomotive(loc);
			} catch (IOException ex) {
				log.warning("While checking controlled loc: " + ex);
			}
		}
	}
	
	/**
	 * The reply may come as a SERVICE message, named after the station status, or as a SYSTEM
	 * message, named X-Bus; a null reply or any other type is ignored.
	 */
	public void requestVersionInfo() throws IOException {

		log.finer("Retrieving version info");

		Message res = getCommunicator().request(MessageType.OPERATIONS, OP_VERSION);
		if (res != null) {
			MessageType type = res.getType();
			if (type == MessageType.SERVICE)
				handleServiceMessage(res);
			else if (type == MessageType.SYSTEM)
				handleSystemMessage(res);
		}
	}

	/**
	 * Sends an EXTRA request with no payload; handleInterfaceMessage logs and ignores a reply that
	 * is not an INTERFACE message.
	 */
	public void requestInterfaceInfo() throws IOException {

		log.finer("Retrieving interface info");

		Message res = getCommunicator().request(MessageType.EXTRA);
		if (res != null) {
			handleInterfaceMessage(res);
		}
	}
	
	/**
	 * Sends operation 0x81; logs only when send reports success.
	 */
	public void sendGo() throws IOException {
		if (getCommunicator().send(MessageType.OPERATIONS, 0x81)) {
			log.config("GO");
		}
	}

	public void sendStop() throws IOException {
		if (getCommunicator().send(MessageType.OPERATIONS, OP_STOP)) {
			log.config("STOP");
		}
	}

	/**
	 * Legacy stations are first sent the older loc query and are then still sent the newer
	 * GET_LOCOMOTIVE request. The reply must be SET_LOCOMOTIVE; anything else is logged and the
	 * loc is left unchanged.
	 */
	public void refreshLocomotive(Locomotive2 loc) throws IOException {

		if (isLegacyStation()) {
			queryLocomotive(loc);
		}

		// The encoded address is split into a high and a low byte; e.g. if encodeAddress returned
		// 0xC0D2, b2 = 0xC0 and b3 = 0xD2.
		int address = DecoderUtils.encodeAddress(loc.getAddress());
		int b2 = (address >>> 8) & 0xff;
		int b3 = address & 0xff;

		// Check the loc for updates
		Message msg = getCommunicator().request(MessageType.GET_LOCOMOTIVE, 0, b2, b3);

		if (msg == null || msg.getType() != MessageType.SET_LOCOMOTIVE) {
			log.warning("Wrong message received for getLocomotive: " + msg);
			return;
		}

		// Update loc data
		int dispatch = msg.getByte(1); // 0bVVVVSLLL
		int speed = msg.getByte(2); // 0b[DS][SSSSSSS]
		int funct0 = msg.getByte(3); // 0bT[000][FFFF]
		int funct8 = msg.getByte(4); // 0b[FFFFFFFF]

		// Bit 0x08 of the dispatch byte flags control by another device. Its low three bits are
		// the speed format code, which goes with the 7-bit speed into buildLocAddress.
		boolean controlled = (dispatch & 0x08) != 0;
		int step = buildLocAddress(speed & 0x7f, dispatch & 0x07);
		TrainDirection dir = (speed & 0x80) != 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
		boolean lights = (funct0 & 0x10) != 0;
		// The low nibble of funct0 and all of funct8 form a 12-bit value, and the lights come
		// separately from bit 0x10; e.g. funct8 0x81 and funct0 0x13 give 0x810 | 0x3 = 0x813 with
		// the lights on.
		long functions = (funct8 << 4) | (funct0 & 0x0f);

		if (hasExtendedFunctions()) {
			// Request the extended function state
			msg = getCommunicator().request(MessageType.GET_LOCOMOTIVE, 9, b2, b3);

			if (msg != null && msg.getType() == MessageType.GET_LOCOMOTIVE && msg.getByte(1) == 0x52) {

				int l = msg.getByte(2);
				int h = msg.getByte(3);
				// The two reply bytes form a 16-bit value placed above the first 12 bits; e.g. l
				// 0x01 and h 0x02 give 0x0201 << 12 = 0x201000.
				functions |= (long) ((h << 8) | l) << 12;
			} else {
				log.warning("Wrong message + received for extra functions: " + msg);
			}
		}

		// State is applied even when the extended reply failed and was logged, so speed, direction
		// and the first 12 bits still update.
		applyLocControl(loc, step, dir, lights);
		setLocFunctions(loc, BitVector.ofValue(lights, functions));
		setControlled(loc, controlled);
	}

	/**
	 * Addresses of 100 and above are skipped. Stations at 2.0 or later get the V2 form carrying
	 * the speed step index of the loc's decoder, and older stations get the V1 form. A non-null
	 * reply is handled like an incoming loc info message.
	 */
	private void queryLocomotive(Locomotive2 loc) throws IOException {

		int address = loc.getAddress();
		if (address >= 100)
			return;

		Message msg;
		if (isFeatureSupported(2, 0)) {
			int i = DecoderUtils.speedStepIndex(loc.getDecoder().getSpeedSteps());
			msg = getCommunicator().request(MessageType.GET_LOC_V2, address, i);
		} else {
			msg = getCommunicator().request(MessageType.GET_LOC_V1, address);
		}

		if (msg != null)
			handleLocomotiveInfo(msg);
	}

	/**
	 * refreshLocomotive passes the 7-bit speed field as address and the 3-bit format code as
	 * speedStep; the result is that speed converted by decreaseSpeedStep for the decoder type the
	 * code maps to.
	 */
	protected int buildLocAddress(int address, int speedStep) {
		return DecoderUtils.decreaseSpeedStep(address, DecoderUtils.decoderTypeFromCode(speedStep));
	}

	private boolean isControlled(Locomotive2 loc) {
		return controlledLocs.contains(loc);
	}

	/**
	 * Synchronized on the set so the membership check and the add or remove happen as one step; a
	 * call that matches the current state returns early, so repeated reports log only on a change.
	 */
	protected final void setControlled(Locomotive2 loc, boolean enable) {

		synchronized (controlledLocs) {
			if (enable == isControlled(loc))
				return;

			if (enable) {
				if (controlledLocs.add(loc) && log.isLoggable(Level.INFO))
					log.info("Loc '" + loc.getName2() + "' is being controlled by another device");
			} else {
				if (controlledLocs.remove(loc) && log.isLoggable(Level.INFO))
					log.info("Loc '" + loc.getName2() + "' has been released by another device");
			}
		}
	}

	/**
	 * Applies a drive command to an existing locomotive.
	 *
	 * @param loc
	 *          locomotive the command is applied to
	 * @param speedStep
	 *          speed step the loc should take
	 * @param dir
	 *          driving direction
	 * @param lights
	 *          state of the lights
	 */
	public void sendLocDrive(Locomotive2 loc, int speedStep, TrainDirection dir, boolean lights) {
		handleLoc(LocSpeedRequest.of(loc, speedStep, dir, lights));
	}

	/**
	 * Applies the functions to an existing locomotive.
	 *
	 * @param loc
	 *          locomotive the command is applied to
	 * @param bits
	 *          function bits
	 */
	public void sendLocControl(Locomotive2 loc, int speed, TrainDirection direction, boolean light) {
		// Builds the same request as sendLocDrive and hands it to the base handleLoc.
		handleLoc(LocSpeedRequest.of(loc, speed, direction, light));
	}

	public void sendLocFunctions(Locomotive2 loc, BitVector bits) {
		updateFunctions(loc, bits);
	}

	/**
	 * Legacy stations get one combined state message, with bit 0 set from the request's function
	 * flag. Otherwise the 0x20 group goes out only when functions changed, and the drive command
	 * goes out when functions did not change or when speed or direction did; e.g. a change to the
	 * function flag alone sends only the 0x20 message. The result is true when any send succeeded.
	 */
	@Override
	protected boolean setSpeedStep(LocSpeedRequest speedPush, int effectiveSteps) throws IOException {

		if (isLegacyStation()) {

			BitVector functions = speedPush.getFunctionInfo().withBit(0, speedPush.isFunctionOn());
			return sendLocState(speedPush.getLocomotive(), speedPush.getAddress(), effectiveSteps,
					speedPush.getDirectionValue(), functions);
		}

		int address = DecoderUtils.encodeAddress(speedPush.getAddress());
		int b2 = (address >>> 8) & 0xff;
		int b3 = address & 0xff;

		boolean sent = false;
		boolean sendFunctions = speedPush.hasFunctionChanged();

		if (sendFunctions) {
			// Bits 1 to 4 fill the low nibble and the function flag adds 0x10; e.g. bits 1 and 3
			// set with the flag on give 0x05 | 0x10 = 0x15.
			int b = (int) (speedPush.getFunctionInfo().bitsAt(1, 4));
			if (speedPush.isFunctionOn())
				b |= 0x10;
			sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x20, b2, b3, b);
		}

		if (!sendFunctions || (speedPush.hasSpeedChanged() || speedPush.hasDirectionChanged()))
			sent |= sendDriveCommand(speedPush, effectiveSteps, b2, b3);

		return sent;
	}

	/**
	 * The first data byte is the code for the protocol's speed step format. The step is scaled up
	 * for that format, and bit 0x80 marks forward, the same layout that refreshLocomotive and
	 * handleDriveSpeed decode.
	 */
	protected boolean sendDriveCommand(LocSpeedRequest speedPush, int effectiveSteps, int b2, int b3) throws IOException {

		int format = speedPush.getProtocol().getSpeedSteps();
		int b = DecoderUtils.speedStepCode(format);

		int step = DecoderUtils.increaseSpeedStep(effectiveSteps, format);
		if (speedPush.isForward())
			step |= 0x80;

		return getCommunicator().send(MessageType.SET_LOCOMOTIVE, b, b2, b3, step);
	}

	/**
	 * Sets functions for an existing decoder
	 *
	 * @param loc
	 *          locomotive which functions have to be changed
	 * @param address
	 *          address used for sending
	 * @param functions
	 *          the function bits
	 * @param changeMask
	 *          bit offset of the first function group that has to be sent, 0 for all
	 */
	@Override
	protected boolean sendFunctions(Locomotive2 loc, int address, BitVector functions, int changeMask)
			throws IOException {

		if (isLegacyStation()) {

			return sendLocState(loc, address, loc.getCurrentStep(), loc.getDirection(), functions);
		}

		address = DecoderUtils.encodeAddress(address);
		int b2 = (address >>> 8) & 0xff;
		int b3 = address & 0xff;

		boolean sent = false;
		BitVector oldFunctions = loc.getFunctionState();

		int pos;
		// With changeMask 0, the first five bits are compared and, when they differ, sent as group
		// 0x20 with bit 0 moved to 0x10, and pos continues at 5. Otherwise the 4 bits at
		// changeMask are compared and sent with group byte 0x20, and pos continues 4 past them.
		if (changeMask == 0) {
			pos = 5;
			if (oldFunctions.bitsAt(0, pos) != functions.bitsAt(0, pos)) {
				int b = (int) (functions.bitsAt(1, 4));
				if (functions.isSet(0))
					b |= 0x10;
				sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x20, b2, b3, b);
			}
		} else {
			pos = changeMask;
			int b = (int) (functions.bitsAt(pos, 4));
			if (oldFunctions.bitsAt(pos, 4) != b)
				sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x20, b2, b3, b);
			pos += 4;
		}

		// Each following group is sent only when its bits differ from the loc's current state;
		// with changeMask 0 the offsets are 5 (0x21), 9 (0x22), and then 13 and 21 for the two
		// 8-bit groups.
		int b;

		b = (int) (functions.bitsAt(pos, 4));
		if (oldFunctions.bitsAt(pos, 4) != b)
			sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x21, b2, b3, b);
		pos += 4;

		b = (int) (functions.bitsAt(pos, 4));
		if (oldFunctions.bitsAt(pos, 4) != b)
			sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x22, b2, b3, b);
		pos += 4;

		// The two 8-bit groups (0x23, then 0x28) need extended functions. Without them, a station
		// with status 16 gets one 8-bit group as 0xf3, and other stations get nothing beyond the
		// 4-bit groups.
		if (hasExtendedFunctions()) {

			b = (int) (functions.bitsAt(pos, 8));
			if (oldFunctions.bitsAt(pos, 8) != b)
				sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x23, b2, b3, b);
			pos += 8;

			b = (int) (functions.bitsAt(pos, 8));
			if (oldFunctions.bitsAt(pos, 8) != b)
				sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0x28, b2, b3, b);
			pos += 8;

		} else if (hasStatusExtended()) {

			b = (int) (functions.bitsAt(pos, 8));
			if (oldFunctions.bitsAt(pos, 8) != b)
				sent |= getCommunicator().send(MessageType.SET_LOCOMOTIVE, 0xf3, b2, b3, b);
			pos += 8;
		}

		return sent;
	}

	/**
	 * Addresses of 100 and above return false without sending. The step is scaled for the
	 * decoder's speed steps, 0x40 marks forward, 0x20 carries bit 0, and b4 carries bits 1 to 4.
	 * Example: if increaseSpeedStep returns 5, forward with bit 0 set gives 0x65. Stations at 2.0
	 * or later also get the speed step index.
	 */
	protected final boolean sendLocState(Locomotive2 loc, int address, int step,
			TrainDirection dir, BitVector functions) throws IOException {

		if (address >= 100)
			return false; // Not supported on legacy devices

		int speedCode = loc.getDecoder().getSpeedSteps();
		int b3 = DecoderUtils.increaseSpeedStep(step, speedCode);
		if (dir.isForward())
			b3 |= 0x40;
		if (functions.isSet(0))
			b3 |= 0x20;
		int b4 = (int) (functions.bitsAt(1, 4));

		if (isFeatureSupported(2, 0)) {

			int i = DecoderUtils.speedStepIndex(speedCode);
			return getCommunicator().send(MessageType.SET_LOC_V2,
					address, b3, b4, i);
		} else {
			return getCommunicator().send(MessageType.SET_LOC_V1,
					address, b3, b4);
		}
	}

	/**
	 * Walks the signal's segment chain and requests accessory state for each segment. Valid
	 * replies go to handleFeedbackMessage, and others are logged without stopping the loop.
	 * Example: index 3 with offset 0 gives wire index 2, so b2 = 0 and b3 = 0x81.
	 */
	public void refreshAccessory(Signal item) throws IOException {

		for (RouteChain entry = item.getSegment(); entry != null; entry = entry.getNext()) {

			int index = entry.getIndex() + addressOffset - 1;
			int b2 = index >> 2;
			int b3 = 0x80 | ((index >> 1) & 0x01);

			Message msg = getCommunicator().request(MessageType.GET_ACCESSORY, b2, b3);
			if (msg != null && msg.getType() == MessageType.GET_ACCESSORY) {
				handleFeedbackMessage(msg);
			} else {
				log.warning("Unexpected response: " + msg);
			}
		}
	}

	/**
	 * Derives the 0-based wire index from the address number plus the offset minus one. Its upper
	 * bits form b2, its low two bits go to bits 1 and 2 of b3, and bit 0 picks the output from the
	 * wanted color, swapped under reversedSignals. Example: number 6, offset 0, red, not reversed
	 * gives index 5, b2 = 1, b3 = 0x83.
	 */
	protected Handler2 buildAccessoryMessage(Address address, int index, Signal item) {

		index = address.getNumber() + addressOffset - 1;
		int b2 = index >>> 2;
		AccessoryColor accState = address.getDirection();
		int b3 = 0x80 | (((index & 0x03) << 1)) | (reversedSignals ?
				(accState.isGreen() ? 1 : 0) : (accState.isRed() ? 1 : 0));

		return new Handler2(b2, b3);
	}

	/**
	 * Bit 0x08 of the data byte is set only when active is true; SUCCEEDED is returned when send
	 * reports true, FAILED otherwise.
	 */
	protected final ResultCode setAccessory(Handler2 address, boolean active) throws IOException {

		int b2 = address.getAddressByte();
		int b3 = address.getDataByte();
		if (active)
			b3 |= 0x08; // bit 4 is 0 by default

		return getCommunicator().send(MessageType.SET_ACCESSORY, b2, b3) ?
				ResultCode.SUCCEEDED : ResultCode.FAILED;
	}

	/**
	 * @return the number of feedback modules the layout has for this interface
	 */
	protected final int getFeedbackModuleCount() {
		return getTableEntries().size();
	}

	/**
	 * Queries modules 1 up to the table entry count; with no entries, nothing is sent.
	 */
	public void queryAllFeedback() throws IOException {

		int moduleCount = getTableEntries().size();
		for (int moduleNo = 1; moduleNo <= moduleCount; moduleNo++) {
			queryFeedbackModule(moduleNo);
		}
	}

	/**
	 * Reads one feedback module; modules are numbered from 1.
	 */
	public void checkFeedbackModule(int module) throws IOException {
		queryFeedbackModule(module);
	}

	/**
	 * Each module spans two wire addresses, and each address is read as two nibbles (b3 0x80 and
	 * 0x81), so one module takes four requests; e.g. module 3 gives moduleIndex 4 and reads
	 * addresses 4 and 5. A missing reply is logged and the remaining requests still go out.
	 */
	public void queryFeedbackModule(int moduleAddress) throws IOException {

		int moduleIndex = (moduleAddress - 1) << 1;
		for (int i = 0; i < 2; i++) {
			int b2 = moduleIndex + i;

			for (int j = 0; j < 2; j++) {

				int b3 = 0x80 | j;

				Message msg = getCommunicator().request(MessageType.GET_ACCESSORY, b2, b3);
				if (msg != null && msg.getType() == MessageType.GET_ACCESSORY) {
					handleFeedbackMessage(msg);
				} else {
					log.warning("No S8 feedback module read " + moduleIndex + "." + j);
				}
			}
		}
	}

	/**
	 * The seven GET_ACCESSORY variants share the feedback handler, and the four legacy loc info
	 * types share handleLocomotiveInfo. UNKNOWN is logged at FINE, and unlisted types go to
	 * logUnhandled.
	 */
	protected void dispatchMessage(Message msg) {

		MessageType type = msg.getType();
		switch (type) {
			case STATUS:
				handleStatusMessage(msg);
				break;
			case SYSTEM:
				handleSystemMessage(msg);
				break;
			case SERVICE:
				handleServiceMessage(msg);
				break;
			case INTERFACE:
				handleInterfaceMessage(msg);
				break;
			case GET_ACCESSORY:
			case GET_ACCESSORY2:
			case GET_ACCESSORY3:
			case GET_ACCESSORY4:
			case GET_ACCESSORY5:
			case GET_ACCESSORY6:
			case GET_ACCESSORY7:
				handleFeedbackMessage(msg);
				break;
			case GET_LOCOMOTIVE:
				handleLocomotiveMessage(msg);
				break;
			case SET_LOCOMOTIVE:
				handleLocomotiveSpeed(msg);
				break;
			case GET_LOC_V2_AVAILABLE:
			case GET_LOC_V2_OTHER:
			case GET_LOC_V1_AVAILABLE:
			case GET_LOC_V1_OTHER:
				handleLocomotiveInfo(msg);
				break;
			case RESULT:
				handleResult(msg);
				break;
			case UNKNOWN:
				if (log.isLoggable(Level.FINE))
					log.fine(msg.toString());
				break;
			default:
				logUnhandled(msg);
		}
	}

	/**
	 * Overridable hook for types that dispatchMessage does not route; here it only logs at FINE.
	 */
	protected void logUnhandled(Message msg) {

		if (log.isLoggable(Level.FINE))
			log.fine(msg.toString());
	}

	/**
	 * Only the version reply (byte 1 equal to 0x21) is used: byte 2 gives the version, and byte 3
	 * gives the station status, which names the station and drives hasStatusExtended. The status
	 * text is refreshed after both fields are set, and other sub-codes are ignored.
	 */
	private void handleServiceMessage(Message msg) {

		if (msg.getType() != MessageType.SERVICE) {
			log.warning("Unexpected service message: " + msg);
			return;
		}

		switch (msg.getByte(1)) {

			case OP_VERSION:
				int addr = msg.getByte(2);
				int status = msg.getByte(3);
				Version version = DecoderUtils.locomotiveFromAddress(addr);
				String station = DecoderUtils.stationName(status);

				this.stationStatus = status;
				this.versionInfo = new NamedVersion(station, version);
				refreshStatusText();

				if (log.isLoggable(Level.CONFIG)) {
					log.config(version.formatWithPrefix("Version: ", ""));
					log.config("Station: " + station);
				}
				break;
		}
	}

	/**
	 * Builds the interface version from bytes 1 and 2, then refreshes the status text.
	 */
	protected final void handleInterfaceMessage(Message msg) {

		if (msg.getType() != MessageType.INTERFACE) {
			log.warning("Unexpected interface message: " + msg);
			return;
		}

		interfaceInfo = DecoderUtils.locomotiveFromBytes(msg.getByte(1), msg.getByte(2));
		refreshStatusText();

		if (log.isLoggable(Level.CONFIG)) {
			log.config("Interface: " + interfaceInfo);
		}
	}

	protected final void refreshStatusText() {

		StringBuilder text = new StringBuilder();
		appendStatusText(text);
		publishDeviceText(text.toString());
	}

	/**
	 * Each volatile field is read once into a local so the null check and the use see the same
	 * value. With both versions known, the text is the name, ", XpressNet", the version, ",
	 * Interface" and the interface version; with neither known, it stays empty.
	 */
	protected void appendStatusText(StringBuilder text) {

		NamedVersion versionInfo = this.versionInfo;
		Version interfaceInfo = this.interfaceInfo;
		if (versionInfo != null) {
			text.append(versionInfo.getName());
			text.append(", XpressNet ");
			versionInfo.getVersion().appendTo(text, false);
		}
		if (interfaceInfo != null) {
			text.append(", Interface ");
			interfaceInfo.appendTo(text, false);
		}
	}

	/**
	 * Decodes byte 1 with this package's own ResultCode, not the imported control ResultCode, and
	 * only logs it.
	 */
	private void handleResult(Message msg) {

		if (msg.getType() != MessageType.RESULT) {
			log.warning("Unexpected status message: " + msg);
			return;
		}

		nl.gallafen.train.xpressnet.ResultCode status =
				nl.gallafen.train.xpressnet.ResultCode.fromCode(msg.getByte(1));
		log.info("Result: " + status);
	}

	/**
	 * Byte 1 values 0x00, 0x01 and 0x02 publish STOP, GO and PROGRAM; 0x82 is logged; other values
	 * are ignored.
	 */
	private void handleStatusMessage(Message msg) {

		if (msg.getType() != MessageType.STATUS) {
			log.warning("Unexpected status message: " + msg);
			return;
		}

		switch (msg.getByte(1)) {

			case STATUS_STOP:
				publishStatus(InterfaceStatus.STOP);
				break;

			case STATUS_GO:
				publishStatus(InterfaceStatus.GO);
				break;

			case STATUS_PROGRAM:
				publishStatus(InterfaceStatus.PROGRAM);
				break;

			case OP_UNKNOWN_COMMAND:
				log.config("Unknown command received: " + msg);
				break;
		}
	}

	/**
	 * A SYSTEM version reply carries no station status, so the name is fixed as X-Bus and
	 * stationStatus keeps its value; sub-code 0x22 only logs byte 2 in binary.
	 */
	private void handleSystemMessage(Message msg) {

		if (msg.getType() != MessageType.SYSTEM) {
			log.warning("Unexpected system message: " + msg);
			return;
		}

		switch (msg.getByte(1)) {

			case OP_VERSION: {
				int addr = msg.getByte(2);
				Version version = DecoderUtils.locomotiveFromAddress(addr);

				versionInfo = new NamedVersion("X-Bus", version);
				refreshStatusText();

				if (log.isLoggable(Level.CONFIG)) {
					log.config(version.formatWithPrefix("Version: ", ""));
				}
				break;
			}

			case 0x22: {
				int status = msg.getByte(2);
				log.config(Hex.binaryWithPrefix(status, 8, "Status system: "));
				break;
			}
		}
	}

	/**
	 * Sub-code 0x40 carries a loc address as the 14-bit word at byte 2. With no known loc at that
	 * address, it is reported as unknown; otherwise every loc there is marked as controlled by
	 * another device. Other sub-codes are only logged.
	 */
	private void handleLocomotiveMessage(Message msg) {

		if (msg.getType() != MessageType.GET_LOCOMOTIVE) {
			log.warning("Unexpected locomotive message: " + msg);
			return;
		}

		if (msg.getByte(1) == 0x40) {
			int addr = msg.getWord(2) & 0x3fff;

			ImmutableSet items = getLocInfo(addr);
			if (items.isEmpty()) {
				getLocManager().reportUnknown(addr);
			} else if (items.size() == 1) {
				setControlled((Locomotive2) items.first(), true);
			} else {
				log.fine("Multiple locs controlled by device");
				for (Iterator it = items.iterator(); it.hasNext(); ) {
					Locomotive2 loc = (Locomotive2) it.next();
					setControlled(loc, true);
				}
			}
		} else {

			log.fine("Loc: " + msg);
		}
	}

	/**
	 * The high nibble of byte 1 picks drive data (0x10) or a function group (0x20); the low nibble
	 * is left for those handlers, and other values are ignored.
	 */
	private void handleLocomotiveSpeed(Message msg) {

		if (msg.getType() != MessageType.SET_LOCOMOTIVE) {
			log.warning("Unexpected locomotive speed message: " + msg);
			return;
		}

		switch (msg.getByte(1) & 0xf0) {

			case 0x10:
				handleDriveSpeed(msg);
				break;

			case 0x20:
				handleFunctionStatus(msg);
				break;
		}
	}

	/**
	 * Byte 0 is the address, and byte 1 holds direction (0x40), bit 0 (0x20) and a 5-bit speed.
	 * The speed format code comes from an optional byte 3 and defaults to 0 for the shorter reply.
	 * The controlled state is set for the two _OTHER types and cleared for the others.
	 */
	private void handleLocomotiveInfo(Message msg) {

		MessageType type = msg.getType();

		int address = msg.getByte(0);
		int speedOne = msg.getByte(1); // 0DFS SSSS
		int fn5to12 = msg.getByte(2);

		int speedFour = speedOne & 0x1f;
		int fn0 = (speedOne & 0x20) >>> 5;
		// Byte 2 is placed above bit 0; e.g. speedOne 0x65 and fn5to12 0x03 give speed 5, forward,
		// fn0 1 and functions 0x07.
		int functions = fn0 | (fn5to12 << 1);

		int speedCode = (msg.length() > 3 ? msg.getByte(3) : 0) & 0x03;
		int speedStep = DecoderUtils.decreaseSpeedStep(speedFour,
				DecoderUtils.decoderTypeFromCode(speedCode));
		TrainDirection dir = (speedOne & 0x40) != 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;

		boolean other = type == MessageType.GET_LOC_V2_OTHER || type == MessageType.GET_LOC_V1_OTHER;

		// Several locs may share the same address

		Iterator it = getLocInfo(address).iterator();
		while (it.hasNext()) {
			Locomotive2 loc = (Locomotive2) it.next();

			applyLocControlDefault(loc, speedStep, dir);
			setLocFunctions(loc, loc.getFunctionState().withBits(functions, 5, 0));
			setControlled(loc, other);
		}
	}

	/**
	 * Byte 1 holds the format code in its low three bits, and its bit 0x08, read into lights, sets
	 * the controlled state of every loc at the address. Byte 4 carries direction at 0x80 and the
	 * 7-bit speed.
	 */
	private void handleDriveSpeed(Message msg) {

		int altPush = msg.getByte(1);
		int address = msg.getWord(2) & 0x3fff;

		boolean lights = (altPush & 0x08) != 0;
		int decoderType = DecoderUtils.decoderTypeFromCode(altPush & 0x07);

		int speed = msg.getByte(4);
		int step = DecoderUtils.decreaseSpeedStep(speed & 0x7f, decoderType);
		TrainDirection dir = (speed & 0x80) != 0 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;

		for (Iterator it = getLocInfo(address).iterator(); it.hasNext(); ) {
			Locomotive2 loc = (Locomotive2) it.next();
			applyLocControlDefault(loc, step, dir);
			setControlled(loc, lights);
		}
	}

	/**
	 * The low nibble of byte 1 selects the group and its place in the loc's bits: 0x00 is 5 bits
	 * at 0, 0x01 is 4 at 5, 0x02 is 4 at 9, 0x03 is 8 at 13, and 0x08 is 8 at 21. Any other value
	 * gives length 0, and nothing is applied.
	 */
	private void handleFunctionStatus(Message msg) {

		int functionGroup = msg.getByte(1);
		int address = msg.getWord(2) & 0x3fff;
		int fn = msg.getByte(4);

		int functions;
		int length;
		int offset;

		switch (functionGroup & 0x0f) {
			case 0x00:
				// Bit 4 of the byte moves to bit 0 and the low nibble moves to bits 1 to 4; e.g.
				// fn 0x13 gives (0x3 << 1) | 1 = 0x07.
				functions = ((fn & 0x0f) << 1) | ((fn >>> 4) & 0x01);
				length = 5; offset = 0;
				break;

			case 0x01:
				functions = fn & 0x0f;
				length = 4; offset = 5;
				break;

			case 0x02:
				functions = fn & 0x0f;
				length = 4; offset = 9;
				break;

			case 0x03:
				functions = fn & 0xff;
				length = 8; offset = 13;
				break;

			case 0x08:
				functions = fn & 0xff;
				length = 8; offset = 21;
				break;

			default:
				functions = 0;
				length = 0; offset = 0;
		}

		if (length > 0) {
			for (Iterator it = getLocInfo(address).iterator(); it.hasNext(); ) {
				Locomotive2 loc = (Locomotive2) it.next();

				sendLocoData(loc, functions, length, offset);
			}
		}
	}

	/**
	 * Processes a message sent by the XpressNet accessory decoder.
	 * Several address and type decoder types can be encoded in the message
	 * and should be checked separately.
	 */
	protected void handleFeedbackMessage(Message msg) {

		// Every two bytes after byte 0 form an address/action pair; e.g. length 6 gives 2 pairs,
		// read from bytes 1 to 4. Bits 5 and 6 of the action pick the kind: 0 and 1 are
		// accessories (1 passed as active), 2 is a feedback input, and 3 is only logged.
		int rolls = (msg.length() - 2) >> 1; // One message can encode multiple address
		int offset = 1;
		for (int i = 0; i < rolls; i++) {
			int address = msg.getByte(offset++);
			int action = msg.getByte(offset++);
			
			int type = (action >>> 5) & 0x03;
			
			switch (type) {
				case 0:
				case 1:
					if (hasAccessories())
						handleAccessoryFeedback(address, action, type == 1);
					break;
				case 2:
					if (hasFeedbacks())
						processFeedbackInput(address, action);
					break;
				default:
					log.fine("Unknown decoder");
			}
		}
	}
	
	/**
	 * Turns the wire address into the first of four 1-based numbers (address * 4 + 1 - offset),
	 * and action bit 0x10 selects the upper pair. Each number of the pair is notified from its own
	 * 2-bit field. Nothing is notified when bit 0x80 is set. Example: address 2, offset 0, action
	 * 0x19 gives 9 and then 11, with field 1 notified for 11 and field 2 (0x06) for 12.
	 */
	private void handleAccessoryFeedback(int address, int action, boolean active) {

		address = (address << 2) + 1 - addressOffset;

		// An offset larger than the computed number gives zero or less, and the report is dropped.
		if (address <= 0) {
			log.warning("Zero or negative address after applying offset");
			return;
		}

		if ((action & 0x10) != 0)
			address += 2;

		if ((action & 0x80) == 0) {
			notifyAccessory(address, action, active);
			notifyAccessory(address + 1, action >>> 2, active);

		} else {
			log.warning("Accessory action not completed for address " + address);
		}
	}

	/**
	 * A field of 0 gives no color, and nothing is notified. Otherwise each listener at that
	 * address and color is asked for its state, LayoutItem instances are skipped, and an event is
	 * published when the state is not NO and either the report is active or the signal is not
	 * occupied.
	 */
	private void notifyAccessory(int address, int value, boolean active) {

		AccessoryColor accState = toAccessoryState(value);
		if (accState == null)
			return;

		// Notify listeners

		LinkedItem item = getListenersAt(address, accState);
		while (item != null) {

			Signal candidate = (Signal) item.getItem();
			if (!(candidate instanceof LayoutItem)) {

				State state = candidate.requestState(address, accState, false);
				if (state != AccessoryState2.NO && (active || !candidate.isOccupied())) {

					publishEvent(candidate, state);
				}
			}

			item = item.getNext();
		}
	}

	/**
	 * Field 1 is red and field 2 is green, swapped under reversedSignals; 3 is BOTH, and 0 returns
	 * null.
	 */
	protected AccessoryColor toAccessoryState(int value) {

		AccessoryColor accState = null;

		switch (value & 0x03) {

			case 0x00:
				break;

			case 0x01:
				accState = reversedSignals ? AccessoryColor.GREEN : AccessoryColor.RED;
				break;

			case 0x02:
				accState = reversedSignals ? AccessoryColor.RED : AccessoryColor.GREEN;
				break;

			case 0x03:
				accState = AccessoryColor.BOTH;
				break;
		}

		return accState;
	}
	
	/**
	 * The module is address / 2 + 1. Odd addresses take the upper byte (shift 8), and action bit
	 * 0x10 adds 4 for the upper nibble; the 4-bit data and its mask are shifted into place for
	 * setValueAt. Example: address 5 and action 0x1A give module 3, shift 12, data 0xA000, mask
	 * 0xF000.
	 */
	private void processFeedbackInput(int address, int action) {

		// Each address covers two modules, each reported in two nibbles
		int module = (address >> 1) + 1;
		int rol = 0;
		int data = action & 0x0f;
		int mask = 0x0f;
		if ((address & 0x01) != 0)
			rol = 8;
		if ((action & 0x10) != 0)
			rol += 4;

		if (rol > 0) {
			data <<= rol;
			mask <<= rol;
		}
		if (log.isLoggable(Level.FINEST)) {
			log.finest("Module " + module + " (" + rol + ") : " + Hex.binaryWithPrefix(data, 32, "") + " : " +
					Hex.binaryWithPrefix(mask, 32, ""));
		}

		setValueAt(module, data, mask);
	}

	/**
	 * Markers built by buildAccessoryCommand in this class are Handler2 instances, which is what
	 * the cast relies on.
	 */
	@Override
	protected ResultCode sendCommand(Marker command, boolean on) throws IOException {
		return setAccessory((Handler2) command, on);
	}

	/**
	 * Delegates to buildAccessoryMessage, which subclasses may override.
	 */
	@Override
	protected Marker buildAccessoryCommand(Address address,
			int state, Signal signal) {
		return buildAccessoryMessage(address, state, signal);
	}
}
