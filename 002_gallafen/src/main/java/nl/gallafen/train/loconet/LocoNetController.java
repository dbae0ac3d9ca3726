/*
 * Connects the accessory handler framework to a command station on a LocoNet bus. Startup runs in
 * a set order: the connection is started with handleMessage as its listener, the master type is
 * read from slot 0, and then the master is asked for its version. Vehicle, function, switch,
 * feedback and programming requests become bus messages, and most of them wait for the master's
 * answer. Incoming frames are dispatched by opcode in handleMessage, which updates vehicles,
 * accessories and feedbacks through inherited helpers. Vehicle addresses are mapped to master
 * slots in slotTable, which each parsed slot read fills. When virtualMaster is set, the same
 * dispatch answers slot, switch and peer requests itself, and masterType decides whether it acts
 * as the master or follows a real one.
 */
package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.comm.LnSlot;
import nl.gallafen.train.comm.LocoSlots;
import nl.gallafen.train.comm.Manufacturer;
import nl.gallafen.train.comm.SlotStatus;
import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.connection.Opcode;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedConversion;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.StatusPoller;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.VehicleInfo;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.Bits;
import nl.gallafen.util.Codec;

/**
 * Controller for a LocoNet command station.
 */
public final class LocoNetController extends AbstractAccessoryHandler {

	private static final Logger log = Logger.getLogger(LocoNetController.class.getName());

	/**
	 * Queue sizes handed to the superclass constructor, for queued packets and queued output.
	 */
	private static final int MAX_PACKET_QUEUE = 16_384;

	private static final int MAX_OUTPUT_QUEUE = 2048;

	private static final int MAX_PAYLOAD = 2047;

	/**
	 * Slot number of the programmer. A WR_SL_DATA to it starts a programming task, an SL_RD_DATA
	 * from it carries the result to processProgrammerResult, and a write of 0 to it ends service
	 * mode.
	 */
	private static final int FUNCTION_CV_SLOT = 124;

	// A slot without a vehicle is reported in the 128 step mode, the default of decoders.
	private static final int DEFAULT_SPEED_STEPS = 128;

	/**
	 * Function bit positions of F12, F20 and F28. The slot messages carry these three apart from
	 * their 7-bit groups, in bits 4 to 6 of expanded group command 5.
	 */
	private static final int[] SPEED_BITS_INDEX = {12, 20, 28};

	/**
	 * Opened in the constructor and closed in onInit; every request, acknowledge and DCC packet
	 * goes through it.
	 */
	private final LocoNetConnection connection;
	/**
	 * Slot table keyed both by slot number and by vehicle address. Slot reads fill it, and status
	 * and move messages change it.
	 */
	private final LocoSlots slotTable;
	/**
	 * Switch addresses that onUpdate pulses so that feedbacks report. When it is empty, feedback
	 * modules are queried by peer message instead.
	 */
	private final AddressRange poller;

	/**
	 * The first switch address that is switched with {@code SW_ACK}; 0 disables it.
	 */
	private final int switchAckFrom;

	/**
	 * Selects the expanded slot messages: the LOCO_XADR address request for some master types, and
	 * EXP_CMD function groups for functions above F12. Without it, upper functions go out as DCC
	 * packets, and slots above 127 get no direction or function message.
	 */
	private final boolean extendedFunctions;
	/**
	 * When set, multi-sense zones are 11 bits wide and bit 0x800 gives the polarity. Otherwise
	 * zones are 12 bits and the polarity is reported as unknown.
	 */
	private final boolean master;

	/**
	 * A slot whose last update is older than this many milliseconds is requested again by getSlot,
	 * but only while its vehicle stands still.
	 */
	private final int slotTimeout = (int) 30e3;

	/**
	 * Timing configuration during operation
	 */
	private final Timings slotConfig;

	/**
	 * Pending timeouts of feedback indexes. A new report or a removal cancels the timeout of an
	 * index, and dispose cancels them all.
	 */
	private final StatusPoller feedbackQueue;
	/**
	 * Non-null only when the settings ask for a virtual master and the controller does not handle
	 * both vehicles and accessories. Many branches of handleMessage fall back to it.
	 */
	private final AccessoryCommand virtualMaster;
	/**
	 * Stays UNKNOWN until detectMaster recognises the master or sets VIRTUAL. Many protocol
	 * choices, such as the address opcode, the programming path and the handling of DCC packets,
	 * branch on it.
	 */
	private volatile Manufacturer masterType = Manufacturer.UNKNOWN;
	private volatile Version version;

	/**
	 * Copies the settings into final fields, creates the slot table and the feedback timer, and
	 * opens the connection with handleMessage as its listener. virtualMaster is decided last.
	 */
	public LocoNetController(
		Connection port,
		DecoderSettings settings) {
		super(settings, MAX_PACKET_QUEUE, MAX_OUTPUT_QUEUE);
		this.switchAckFrom = settings.getSwitchAcknowledgement();
		this.extendedFunctions = settings.hasNewFunctions();

		this.master = settings.isMaster();
		this.poller = settings.getFeedbackReportAddress();
		this.slotTable = new LocoSlots(settings.getSlotCount());
		this.slotConfig = Timings.DEFAULT;
		// A feedback index whose timeout expires is passed to clearFeedbackVehicle, which frees
		// it. The poll interval comes from the default timings.
		this.feedbackQueue = new StatusPoller(settings.getSpeedTable(), slotConfig.getPollInterval(), this::clearFeedbackVehicle);
		// Each incoming frame is cast to LocoNetMessage and routed through handleMessage. The
		// command delay from the settings goes to the connection.
		this.connection = LocoNetConnection.open(
			port,
			settings.getOwner(),
			message -> handleMessage((LocoNetMessage) message),
			settings.getCommandDelay());
		// The virtual master exists only if the settings request one and at least one of vehicle
		// control or accessories is off.
		this.virtualMaster = (settings.isVirtual() &&
			(!isVehicleControl() || !hasAccessories()))
			? new AccessoryCommand(this)
			: null;
	}


	public final Manufacturer getMasterType() {
		return masterType;
	}

	public final Version getVersion() {
		return version;
	}

	/**
	 * False while no version has been stored yet. Until processVersion runs, the checks that
	 * depend on the version take the branch for an older master.
	 */
	public final boolean isVersionAtLeast(int major, int minor) {
		final Version current = getVersion();
		return (current != null) && current.isAtLeast(major, minor);
	}

	public final int getSlotTimeout() {
		return slotTimeout;
	}

	/**
	 * The order matters: requestPeerInfo checks the master type that detectMaster sets, and both
	 * need the started connection.
	 */
	@Override
	protected void loadAccessories() {
		connection.start();
		detectMaster();
		requestPeerInfo();
	}

	/**
	 * Feedbacks are read through onUpdate, by pulsing report addresses or by requesting modules.
	 */
	@Override
	protected void loadFunctions() {
		onUpdate();
		log.fine("All feedbacks have been read");
	}

	@Override
	protected void onStartupDone() {
		if (isVehicleControl() && log.isLoggable(Level.CONFIG)) {
			log.config(slotTable.toString());
		}
	}

	/**
	 * Finishes the virtual master before the inherited stop runs.
	 */
	@Override
	public void onStop() {
		if (virtualMaster != null) {
			virtualMaster.finish();
		}
		super.onStop();
	}

	/**
	 * Cancels all pending feedback timeouts so none fires after dispose.
	 */
	@Override
	protected void onDispose() {
		feedbackQueue.cancelAll();
		super.onDispose();
	}

	/**
	 * Finishes the virtual master and closes the bus connection.
	 */
	@Override
	protected void onInit() {
		if (virtualMaster != null) {
			virtualMaster.finish();
		}
		connection.close();
	}

	/**
	 * Detect the type of LocoNet Master.
	 */
	private void detectMaster() {
		// Identify the master by the data of slot 0
		final LocoNetMessage response = connection.request(
			LocoNetMessage.create(Opcode.RQ_SL_DATA, 0, 0));
		// No answer, or an answer that is not SL_RD_DATA, leaves masterType UNKNOWN. The exception
		// is a controller that only handles accessories through the virtual master, which becomes
		// VIRTUAL.
		if (response == null || (response.getOpcode() != Opcode.SL_RD_DATA)) {
			if (!isVehicleControl() && (virtualMaster != null)) {
				final Manufacturer type = Manufacturer.VIRTUAL;
				this.masterType = type;
				notifyInfo(type.getDescription());
				log.config("Virtual master");
			}
		} else {
			// Only an answer for slot 0 is examined. Data bytes 9 and 10 hold a two-character
			// identifier that selects the master type, and for one identifier byte 2 picks the
			// variant.
			if (response.getData(0) == 0) {
				final int id1 = response.getData(9);
				final int id2 = response.getData(10);
				final Manufacturer type;
				if ((id1 == 'I') && (id2 == 'B')) {
					switch (response.getData(2)) {
						case 'B':
							type = Manufacturer.IB_USB;
							break;
						case 'D':
							type = Manufacturer.DAISY;
							break;
						case 'L':
							type = Manufacturer.M6021;
							break;
						default:
							type = Manufacturer.INTELLIBOX;
							break;
					}
				} else if (id1 == 'Y' && id2 == 'D') {
					type = Manufacturer.YAMORC;
				} else if (id1 == 'Z' && id2 == '!') {
					type = Manufacturer.Z21;
				} else if (id1 == 'H' && id2 == 'D') {
					type = Manufacturer.HDL;
				} else if (id1 == 'F' && id2 == 'Z') {
					type = Manufacturer.MINIBOX2;
				} else if (id1 == 8 && id2 == 'W') {
					type = Manufacturer.DIGITRAX;
				} else {
					// An unmatched pair gets the same type as the 8 and 'W' pair, and both bytes
					// are logged so the master can be identified later.
					type = Manufacturer.DIGITRAX;
					if (log.isLoggable(Level.CONFIG)) {
						log.config("ID1=" + id1 + ", ID2=" + id2);
					}
				}
				// Only a known type is stored and announced. Otherwise masterType keeps its
				// earlier value.
				if (type.isKnown()) {
					this.masterType = type;
					notifyInfo(type.getDescription());
				}
			}
		}
	}

	/**
	 * Requests the version information of the master by peer message.
	 */
	private void requestPeerInfo() {
		// Only master types that accept these peer messages are asked. Peer command 6 goes to
		// destination 1, and the reply, if it parses as a peer message, is handled by processPeer.
		if (getMasterType().supportsIbPeer()) {
			final LocoNetMessage request = LocoNetMessage.createPeer(1, 'I', 'B', 6, new int[0]);
			final LocoNetMessage response = connection.request(request);
			if (response != null) {
				final PeerMessage peer = PeerMessage.fromMessage(response);
				if (peer != null) {
					processPeer(peer);
				}
			}
		}
	}

	@Override
	public void onError() {
		// Sends power on and waits for the answer before the inherited go.
		connection.request(LocoNetMessage.create(Opcode.ON));
		sendGo();
	}

	@Override
	public void onResume() {
		// Sends power off and waits for the answer before the inherited stop.
		connection.request(
			LocoNetMessage.create(Opcode.OFF));
		sendStop();
	}

	/**
	 * Requests the slot of each address on the route with apply set, so the slot's speed,
	 * direction and functions are copied into the model.
	 */
	@Override
	public void getVehicle(Locomotive vehicle) {
		for (AddressList link = vehicle.getRoute(); link != null;
			 link = link.getNext()) {
			requestSlot(link.getAddress(), true);
		}
	}

	@Override
	public void releaseVehicle(Locomotive vehicle, Identifier id, Object requester) {
		super.releaseVehicle(vehicle, id, requester);
		// The slot is set IDLE only for a stopped vehicle with all functions off. With a virtual
		// master it never is, because there are no real slots to free.
		if (vehicle.getSpeed() == 0 &&
			!vehicle.getFunctionGroup().any() &&
			!masterType.isVirtual()) {
			setSlotStatus(vehicle, SlotStatus.IDLE);
		}
	}

	/**
	 * Dispatches the slots of all addresses of the vehicle. Addresses without a known slot are skipped.
	 * @param vehicle
	 */
	public void dispatch(Locomotive vehicle) {
		// Moving to slot 0 is a dispatch put. For a slot above 127, moveSlot sends the expanded
		// command and returns null, so nothing is logged.
		for (AddressList link = vehicle.getRoute(); link != null; link = link.getNext()) {
			final LnSlot slot = findSlot(link.getAddress());
			if (slot != null) {
				final int slotNumber = slot.getSlot();
				try {
					final LnSlot dispatched =
						moveSlot(slotNumber, 0, true);
					if (dispatched != null && log.isLoggable(Level.CONFIG)) {
						log.config("Slot " + dispatched.getSlot() + " dispatched");
					}
				} catch (IOException e) {
					handleError(e);
				}
			}
		}
	}

	private void setSlotStatus(Locomotive vehicle, SlotStatus status) {
		// The speed steps are needed because the status byte also encodes the decoder's step mode.
		final int speedSteps = vehicle.getSpeedSteps();
		for (AddressList link =
			 vehicle.getRoute(); link != null; link = link.getNext()) {
			final LnSlot slot = findSlot(link.getAddress());
			// Slots that are unknown or not in use are skipped, so only slots this side holds get
			// the new status.
			if (slot == null || !slot.isInUse()) {
				continue;
			}
			final int slotNumber = slot.getSlot();
			try {
				writeSlotStatus(slotNumber, status, speedSteps);
			} catch (IOException e) {
				handleError(e);
			}
		}
	}

	private LnSlot findSlot(int address) {
		// Addresses outside 1 to maxAddress give null without a table lookup; maxAddress is
		// inherited.
		return address > 0 && address <= maxAddress ?
			(LnSlot) slotTable.getByAddress(address) : null;
	}

	private LnSlot getSlot(Locomotive vehicle, int address)
		throws IOException {
		LnSlot slot = findSlot(address);
		// Example: last update at 1000 ms, now 32000 ms, vehicle stopped: 1000 + 30000 < 32000, so
		// the slot is requested again. A moving vehicle keeps even an expired slot. The new
		// request does not apply the slot data, so the model keeps its own state.
		if (slot == null || (vehicle.getSpeed() == 0 && isExpired(slot))) {
			// Request the slot again
			slot = requestSlot(address, false);
			if (slot == null) {
				if (log.isLoggable(Level.WARNING)) {
					log.warning("Cannot find available slot for loc '" +
						vehicle.getName() + "' with address " + address);
				}
				return null;
			}
		}
		// With a virtual master the slot is used as it is, because there is no real master to
		// claim it from.
		if (!slot.isInUse() && (!masterType.isVirtual())) {
			// Null move to take the slot in use
			final int slotNumber = slot.getSlot();
			slot = moveSlot(slotNumber, slotNumber, false);
		}
		return slot;
	}

	private boolean isExpired(LnSlot slot) {
		// The check is strict: a slot updated exactly slotTimeout ms ago is still current.
		return slot.getLastUpdate() + getSlotTimeout() < System.currentTimeMillis();
	}

	private static boolean isShortAddress(int value) {
		// Values 0 to 127 fit one 7-bit data byte. This is used for both addresses and slot
		// numbers.
		return value < 128;
	}

	private Opcode getLocoAddressCommand() {
		// Without extended functions the answer is always LOCO_ADDR. With them, the expanded
		// request is used for master types that support it, and for one type only from version 2.0
		// on.
		if (extendedFunctions) {
			final Opcode opcode;
			switch (getMasterType()) {
				case INTELLIBOX:
					opcode = isVersionAtLeast(2, 0) ?
						Opcode.LOCO_XADR : Opcode.LOCO_ADDR;
					break;
				case IB_USB:
				case DIGITRAX:
				case YAMORC:
					opcode = Opcode.LOCO_XADR;
					break;
				case M6021:
				case DAISY:
				case MINIBOX2:
				case HDL:
					opcode = Opcode.LOCO_ADDR;
					break;
				default:
					opcode = Opcode.LOCO_ADDR;
					break;
			}
			return opcode;
		}
		return Opcode.LOCO_ADDR;
	}

	private LnSlot requestSlot(int address, boolean apply) {
		// A virtual master keeps its own table, so the slot is found or created locally with no
		// bus traffic.
		if (masterType.isVirtual()) {
			return slotTable.findOrCreate(address);
		}
		final Opcode opcode = getLocoAddressCommand();
		// The address is split into two 7-bit bytes, high byte first. For example, 1234 gives 9
		// and 82.
		final LocoNetMessage response = connection.request(
			LocoNetMessage.create(opcode,
				address >>> 7 & 0x7f, address & 0x7f));
		if (response != null) {
			final Opcode responseOpcode = response.getOpcode();
			if (responseOpcode == Opcode.SL_RD_DATA ||
				responseOpcode == Opcode.SL_RD_DATA_EXP) {
				return parseSlot(response, apply);
			}
			// A LONG_ACK carries the request's opcode without its top bit, so OR-ing 0x80 back
			// matches it against the request. Its second value is the error code.
			if (responseOpcode == Opcode.LONG_ACK &&
				((response.getValue(1) | 0x80) == opcode.getCode())) {
				if (log.isLoggable(Level.WARNING)) {
					log.warning(
						"Could not read slot, error code " + response.getValue(2));
				}
			} else if (log.isLoggable(Level.WARNING)) {
				log.warning(
					"Wrong response on Slot request by address " + response);
			}
		}
		return null;
	}

	public final LnSlot getSlotByAddress(int slotNumber) {
		// The slot number is looked up in the cache first. Only a miss reads it from the master,
		// and a read error is handled and gives null.
		LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			try {
				slot = readSlot(slotNumber);
			} catch (IOException e) {
				handleError(e);
			}
		}
		return slot;
	}

	private LnSlot getCachedSlot(int slotNumber) {
		return (LnSlot) slotTable.get(slotNumber);
	}

	private LnSlot readSlot(int slotNumber)
		throws IOException {
		// A slot number above 127 puts its two high bits in the second byte, with flag 0x08 set.
		// For example, slot 300 gives low byte 44 and high byte 2 | 8 = 10.
		final int low = slotNumber & 0x7f;
		final int high = isShortAddress(slotNumber) ?
			0 : ((slotNumber >> 7) & 3) | (1 << 3);
		final LocoNetMessage request =
			LocoNetMessage.create(Opcode.RQ_SL_DATA, low, high);
		final LocoNetMessage response = connection.request(request);
		if (response != null) {
			// Any slot-read opcode is parsed and applied to the vehicle. Another answer is logged
			// and gives null.
			final LnSlot slot = parseSlot(response, true);
			if (slot != null) {
				return slot;
			}
			if (log.isLoggable(Level.WARNING)) {
				log.warning(
					"Wrong response on Slot read by slot " + response);
			}
		}
		return null;
	}

	private LnSlot moveSlot(int from, int to, boolean apply)
		throws IOException {
		// When both slots are below 128, MOVE_SLOTS is sent and an SL_RD_DATA reply is parsed. The
		// error code of a matching LONG_ACK is logged.
		if (isShortAddress(from) && isShortAddress(to)) {
			final LocoNetMessage response =
				connection.request(LocoNetMessage.create(Opcode.MOVE_SLOTS, from, to));
			if (response != null) {
				final Opcode opcode = response.getOpcode();
				if (opcode == Opcode.SL_RD_DATA) {
					return parseSlot(response, apply);
				}
				if (opcode == Opcode.LONG_ACK &&
					((response.getValue(1) | 0x80) == Opcode.MOVE_SLOTS.getCode())) {
					if (log.isLoggable(Level.WARNING)) {
						log.warning(
							"Could not move slot, error code " + response.getValue(2));
					}
				} else if (log.isLoggable(Level.WARNING)) {
					log.warning(
						"Wrong response on Slot request by address " + response);
				}
			}
		} else {
			// Otherwise the expanded command goes out with 0x38 and the source's high bits in its
			// control byte; slot 300 gives control 0x3A. Its reply is not parsed, so only a null
			// move rereads the slot, and any other move returns null.
			connection.request(LocoNetMessage
				.create(Opcode.EXP_CMD,
					((from >>> 7) & 3) | 0x38, from & 0x7f, (to >>> 7) & 3,
					to & 0x7f));
			if (from == to) {
				return readSlot(to);
			}
		}
		return null;
	}

	private void writeSlotStatus(int slotNumber, SlotStatus status, int speedSteps)
		throws IOException {
		// Unknown statuses send nothing. Otherwise the status byte goes to the master before the
		// local table is updated.
		if (status.isKnown()) {
			final int statusByte = SlotMapper.toStatusByte(status, speedSteps);
			connection.request(
				LocoNetMessage.create(Opcode.SLOT_STAT1, slotNumber, statusByte));
			final LnSlot slot = slotTable.updateState(slotNumber, status);
			if (slot != null && log.isLoggable(Level.FINE)) {
				log.fine("Slot changed: " + slot);
			}
		}
	}

	private void send(LocoNetMessage message) {
		// Send errors are passed to handleError, so callers never see an IOException.
		try {
			connection.send(message);
		} catch (IOException e) {
			handleError(e);
		}
	}

	@Override
	public void setDirection(Locomotive vehicle, Direction2 direction) {
		// Only the route's first address gets the direction. The DIRF byte also carries F0 to F4,
		// so their current values are sent again with it.
		final AddressList link = vehicle.getRoute();
		if (link != null) {
			try {
				final LnSlot slot = getSlot(vehicle, link.getAddress());
				if (slot != null && slot.isValid()) {
					sendDirf(slot.getSlot(), toDirf(direction, vehicle.getFunctionGroup()));
					updateValue(vehicle, direction);
				}
			} catch (IOException e) {
				handleError(e);
			}
		}
	}

	/**
	 *
	 * @param info
	 * @return Whether the slot with given address can be used to control the vehicle.
	 */
	@Override
	protected final boolean isZeroStep(LocSpeedInfo info)
		throws IOException {
		// Gets the slot of the info's address, claiming it if needed. The DIRF byte is sent only
		// when the direction changed, and the result tells whether the slot was valid.
		final LnSlot slot = getSlot(info.getLoc(), info.getAddress());
		if (slot != null && slot.isValid()) {
			if (info.isDirectionChanged()) {
				sendDirf(slot.getSlot(), toDirf(info.getDirection(), info.getLoc().getFunctionGroup()));
			}
			return true;
		}
		return false;
	}

	private void sendDirf(int slotNumber, int dirf) {
		// Short slots use LOCO_DIRF. Long slots need extended functions and use expanded group 6;
		// otherwise the change is dropped.
		if (isShortAddress(slotNumber)) {
			connection.request(LocoNetMessage.create(Opcode.LOCO_DIRF, slotNumber, dirf));
		} else if (extendedFunctions) {
			sendExpFunctions(slotNumber, 6, dirf);
		}
	}


	@Override
	protected final boolean isStepSettable(LocSpeedInfo info, int speed) {
		// Returns false, sending nothing, unless a direct DCC speed packet can be used.
		return sendDirectSpeed(info, speed);
	}

	@Override
	protected boolean isStepAllowed(LocSpeedInfo info, int speed)
		throws IOException {
		final LnSlot slot = getSlot(info.getLoc(), info.getAddress());
		if (slot != null && slot.isValid()) {
			// Without a decoder step, only the result of the slot check is returned and no speed
			// is sent.
			if (info.hasDecoderStep()) {
				final int slotNumber = slot.getSlot();
				// A slot holds the speed on the 0 to 127 scale, as the slot data written and read here.
				speed = SpeedConversion.toSlotSpeed(speed, info.getLoc().getSpeedSteps());
				// Long slots carry the speed in expanded group command 4.
				if (isShortAddress(slotNumber)) {
					connection.request(LocoNetMessage.create(Opcode.LOCO_SPD, slotNumber, speed));
				} else {
					sendExpFunctions(slotNumber, 4, speed);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * F0-F4
	 *
	 * @param direction
	 * @param functions
	 * @return
	 */
	private static int toDirf(Direction2 direction, BitMask functions) {
		// Example: F0 and F2 on, backward. Bits 0b00101 give (5 >>> 1) & 0x0F = 2, F0 adds 0x10
		// for 0x12, and backward adds 0x20 for 0x32.
		final int bits = (int) functions.get(0, 5);
		int dirf = (bits >>> 1) & 0x0F;
		if ((bits & 1) != 0) {
			dirf |= 0x10;
		}
		if (direction.isBackward()) {
			dirf |= 0x20;
		}
		return dirf;
	}

	/**
	 * @param info
	 * @param address  The address.
	 * @param startBit
	 */
	@Override
	protected boolean canWriteFunction(SpeedStepInfo info, int address, int startBit) {
		// An I/O error is handled and counts as nothing written.
		try {
			return writeFunctions(info, address, startBit);
		} catch (IOException e) {
			handleError(e);
			return false;
		}
	}

	private boolean writeFunctions(SpeedStepInfo info, int address, int startBit)
		throws IOException {
		Locomotive vehicle = info.getLoc();
		// Each group is compared with the base steps and sent only where it differs. position
		// walks up the function bits as the groups are consumed.
		LnSlot slot = getSlot(vehicle, address);
		if (slot != null && slot.isValid()) {
			boolean changed = false;
			int slotNumber = slot.getSlot();
			boolean shortSlot = isShortAddress(slotNumber);
			DecoderConfig config = vehicle.getDecoderConfig();
			BitMask current = info.getBaseSteps();
			SkipPolicy mode = config.getAddressMode();
			final int width = 4;
			int position;

			// In skip-first mode with a start after 0, the first group is 4 bits sent unchanged as
			// the DIRF function bits.
			if (startBit > 0 && mode.isSkipFirst()) {
				int bits = info.getSpeedStep(startBit, 4);
				if (bits != (int) current.get(startBit, 4)) {
					if (vehicle.getDirection().isBackward()) {
						bits |= 0x20;
					}
					sendDirf(slotNumber, bits);
					changed |= true;
				}
				position = startBit + 4;
			} else {// F0-F4
				// Otherwise five bits from startBit are read. For the first address, or in any
				// mode but first-last, the lowest bit moves to the F0 position: 0b00011 becomes
				// 0b10001.
				int bits = info.getSpeedStep(startBit, 5);
				if (bits != (int) current.get(startBit, 5)) {
					if (startBit == 0 || !mode.isFirstLast()) {
						// Move F0 from bit 0 to bit 4
						bits = (bits >>> 1) | ((bits & 0x01) << 4);
					}
					// The direction bit is added because the DIRF byte also sets the direction.
					if (vehicle.getDirection().isBackward()) {
						bits |= 0x20;
					}
					sendDirf(slotNumber, bits);
					changed |= true;
				}
				position = startBit + 5;
			}

			// Only short slots have LOCO_SND for the next four bits. Long slots go straight on to
			// the expanded groups.
			if (shortSlot) {
				// F5-F8
				int bits = info.getSpeedStep(position, width);
				if (current.get(position, width) != bits) {
					connection.request(LocoNetMessage.create(Opcode.LOCO_SND, slotNumber, bits));
					changed |= true;
				}
				position = position + width;
			}

			if (extendedFunctions) {
				final int step;
				// For a short slot, F9 to F12 go through LOCO_F912. Each later 7-bit group then
				// skips the one bit that travels separately, so the step is 8.
				if (shortSlot) {
					// F9-F12
					int bits = info.getSpeedStep(position, width);
					if (current.get(position, width) != bits) {
						connection.request(LocoNetMessage.create(
							Opcode.LOCO_F912, slotNumber, bits));
						changed |= true;
					}
					position = position + width;
					step = 8;
				} else {
					// For a long slot, seven bits go in group 7 and position advances by 8,
					// skipping the bit sent in group 5.
					int bits = info.getSpeedStep(position, 7);
					if (current.get(position, 7) != bits) {
						sendExpFunctions(slotNumber, 7, bits);
						changed |= true;
					}
					step = 8;
					position = position + step;
				}

				int bits = info.getSpeedStep(position, 7);
				if (current.get(position, 7) != bits) {
					sendExpFunctions(slotNumber, 8, bits);
					changed |= true;
				}
				position = position + step;

				bits = info.getSpeedStep(position, 7);
				if (current.get(position, 7) != bits) {
					sendExpFunctions(slotNumber, 9, bits);
					changed |= true;
				}
				position = position + step;

				// From startBit 0 a short slot ends at position 29, so the computed indexes would
				// be 29 - 17 = 12, 20 and 28, the same as the constant. The three bits are sent in
				// bits 4 to 6 of group 5.
				int[] indexes = startBit == 0 ? SPEED_BITS_INDEX :
					new int[] {position - 17, position - 9, position - 1};
				bits = info.convertSteps(indexes);
				if (current.fromIndices(indexes) != bits) {
					this.sendExpFunctions(slotNumber, 5, bits << 4);
					changed |= true;
				}
				// Functions above position, up to the vehicle's count, go one at a time as
				// single-function expanded commands.
				int maxFunction = vehicle.getFunctionCount();
				for (int function = position; function <= maxFunction; function++) {
					boolean on = info.hasStep(function);
					if (current.get(function) != on) {
						sendFunction(slotNumber, function, on);
						changed |= true;
					}
				}
			} else {
				Manufacturer type = getMasterType();
				boolean dccFunctions = false;
				// DCC packets are used only for DCC decoders. One master type uses them only
				// before version 2.0; the others use them if they put DCC packets on the track.
				if (config.getProtocol().isDcc()) {
					if (type.isIntellibox()) {
						dccFunctions = !isVersionAtLeast(2, 0);
					} else {
						dccFunctions = type.supportsDccPackets();
					}
				}

				// F9-F12
				int bits = info.getSpeedStep(position, width);
				// F9 to F12 go through LOCO_F912 where supported, or else as a DCC packet if
				// allowed. Otherwise nothing is sent for them and changed stays false.
				if (current.get(position, width) != bits) {
					if (type.supportsF912()) {
						connection.request(LocoNetMessage.create(
							Opcode.LOCO_F912, slotNumber, bits));
						changed |= true;
					} else if (dccFunctions) {
						changed |= connection.sendDcc(DccPacket.functionsF9F12(address, bits));
					}
				}
				position = position + width;

				// Groups of eight bits follow as DCC packets. For a DCC packet, changed is set
				// only when sendDcc reports success.
				if (dccFunctions) {
					final int step = 8;
					// F13-F20
					bits = info.getSpeedStep(position, step);
					if (current.get(position, step) != bits) {
						changed |= connection.sendDcc(DccPacket.functionsF13F20(address, bits));
					}
					position = position + step;

					// F21-F28
					bits = info.getSpeedStep(position, step);
					if (current.get(position, step) != bits) {
						changed |= connection.sendDcc(DccPacket.functionsF21F28(address, bits));
					}
					position = position + step;

					int maxFunction = vehicle.getFunctionCount();
					// F29 to F68 are sent only when the decoder supports extended functions and
					// the vehicle has more than 28 functions.
					if (config.supportsExtendedFunctions() && maxFunction > 28) {
						// F29-F36
						bits = info.getSpeedStep(position, step);
						if (bits != (int) current.get(position, step)) {
							changed |= connection.sendDcc(DccPacket.functionsF29F36(address, bits));
						}
						position = position + step;
						// F37-F44
						bits = info.getSpeedStep(position, step);
						if (bits != (int) current.get(position, step)) {
							changed |= connection.sendDcc(DccPacket.functionsF37F44(address, bits));
						}
						position = position + step;
						// F45-F52
						bits = info.getSpeedStep(position, step);
						if (bits != (int) current.get(position, step)) {
							changed |= connection.sendDcc(DccPacket.functionsF45F52(address, bits));
						}
						position = position + step;
						// F53-F60
						bits = info.getSpeedStep(position, step);
						if (bits != (int) current.get(position, step)) {
							changed |= connection.sendDcc(DccPacket.functionsF53F60(address, bits));
						}
						position = position + step;
						// F61-F68
						bits = info.getSpeedStep(position, step);
						if (bits != (int) current.get(position, step)) {
							changed |= connection.sendDcc(DccPacket.functionsF61F68(address, bits));
						}
						position = position + step;
					}
					// Remaining functions one by one
					for (int function = position; function <= maxFunction; function++) {
						// Remaining functions go as binary-state packets, one function per packet.
						boolean on = info.hasStep(function);
						if (current.get(function) != on) {
							changed |= connection.sendDcc(DccPacket.binaryState(address, function, on));
						}
					}
				}
			}

			// True when at least one slot message was sent, or a DCC packet was reported sent.
			return changed;
		}
		return false;
	}

	private void sendFunction(int slotNumber, int function, boolean on) {
		// Control byte: bits 0 to 1 hold slot bits 7 to 8, 0x10 turns the function on, and 0x08
		// marks function 16384 or above. The number goes in two 7-bit bytes. Example: slot 5, F30
		// on gives control 0x10, then 5, 30 and 0.
		int control = (slotNumber >>> 7) & 3;
		int functionLow = function & 0x7F;
		int functionHigh = (function >>> 7) & 0x7F;
		if (on) {
			control |= 0x10;
		}
		if ((function >>> 14) != 0) {
			control |= 0x08;
		}
		connection
			.request(LocoNetMessage.create(Opcode.EXP_CMD,
				control, slotNumber, functionLow, functionHigh));
		if (log.isLoggable(Level.FINE)) {
			log.fine("f" + function + "=" + on);
		}
	}

	@Override
	public void getAccessory(TrackElement element) {
		// Each address is asked with SW_STATE, zero based in 11 bits; address 1 is sent as 0.
		for (Address3 link = element.getAddresses(); link != null; link = link.next()) {
			int address = link.getNumber();
			final LocoNetMessage request =
				LocoNetMessage.create(Opcode.SW_STATE, (address - 1) & 0x7FF);
			connection.requestAck(request);
		}
	}

	@Override
	public void setSwitch(TrackElement element, State state, int value) {
		// With accessories, the inherited path builds and sends packets. Otherwise a virtual
		// master gets each state of the element as a plain switch request.
		if (hasAccessories()) {
			super.setSwitch(element, state, value);
		} else if (virtualMaster != null) {
			AccessoryCommand.collectStates(element, state, this::requestSwitch);
		}
	}

	/**
	 * Sends a switch request for the output of the given switch address.
	 *
	 * @param address
	 * @param state
	 */
	private void requestSwitch(int address, AccessoryColor state) {
		// Switch data holds the zero based address in 11 bits; 0x0800 turns the output on and
		// the direction bit 0x1000 selects closed, clear is thrown. E.g. address 1 thrown: 0x0800.
		int data = ((address - 1) & 0x7FF) | 0x0800;
		// A closed state sets 0x1000. For example, address 10 closed gives 9 | 0x0800 | 0x1000 =
		// 0x1809.
		if (!state.isThrown()) {
			data |= 0x1000;
		}
		final LocoNetMessage request =
			LocoNetMessage.create(Opcode.SW_REQ, data);
		send(request);
	}

	/**
	 * Selects {@code OPC_SW_ACK} for switch addresses from the configured start address on,
	 * otherwise {@code OPC_SW_REQ}.
	 * @param address
	 * @return {@code OPC_SW_ACK} in case switching has to be acknowledged
	 */
	private Opcode selectSwitchCommand(int address) {
		// Example: with switchAckFrom 100, address 150 uses SW_ACK and address 50 uses SW_REQ. A
		// value of 0 always gives SW_REQ.
		return switchAckFrom != 0 && address >= switchAckFrom ?
			Opcode.SW_ACK : Opcode.SW_REQ;
	}

	/**
	 * Address field as 2 bytes of a turnout packet.
	 *
	 * @param address
	 * @return
	 */
	private static int toSwitchData(Address address) {
		// Example: address 10 closed gives 9 | 0x1000 = 0x1009. The output-on bit 0x0800 is added
		// later, by sendSwitch.
		int data = ((address.getNumber() - 1) & 0x7FF);
		if (!address.isThrown()) {
			data |= 0x1000;
		}
		return data;
	}

	private boolean sendSwitch(int data, boolean on) throws IOException {
		int value = on ? (data | 0x0800) : data;
		// The opcode is chosen from the address recovered from the low 11 bits; data 0x1009 gives
		// address 10.
		Opcode opcode = selectSwitchCommand((data & 0x7FF) + 1);
		final LocoNetMessage request = LocoNetMessage.create(opcode, value);
		boolean succeeded;
		// Acknowledged commands succeed only on acknowledge code 0x7F. Others succeed when
		// awaitResponse, given 10, returns non-zero.
		if (opcode.hasLongAck()) {
			succeeded = connection.requestAck(request) == 0x7F;
		} else {
			succeeded = connection.awaitResponse(request, 10) != 0;
		}
		return succeeded;
	}

	/**
	 * Creates the 2 byte turnout packet.
	 *
	 * @param address
	 * @param value
	 * @param element
	 * @return
	 */
	protected SwitchPacket createPacket(Address address, int value, TrackElement element) {
		// The packet holds only the address and direction. Whether the output is on or off is
		// supplied when executePacket runs.
		return SwitchPacket.of(toSwitchData(address));
	}

	protected CommandResult executePacket(SwitchPacket packet, boolean on) throws IOException {
		// Maps the boolean outcome of sendSwitch to SUCCEEDED or FAILED.
		return sendSwitch(packet.getValue(), on) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
	}

	@Override
	protected boolean sendRequest(TurnoutCommand command, boolean on) throws IOException {
		return sendSwitch(toSwitchData(command.getAddress()), on);
	}

	@Override
	protected boolean isSettable(int address, int value) {
		// The aspect packet goes to the address plus 3, the same offset setAccessoryConfiguration
		// adds for DCC accessory packets.
		return sendDcc(DccPacket.aspectPacket(address + 3, value));
	}

	/**
	 * Switches both outputs of a switch address one after the other.
	 *
	 * @param address
	 */
	private void pulseSwitch(int address) {
		// Both directions are sent with the output off, with a pause of 250 between them and
		// after. onUpdate uses this for each report address.
		try {
			int data = (address - 1) & 0x7FF;
			sendSwitch(data, false);
			pause(250);
			sendSwitch(data | 0x1000, false);
			pause(250);
		} catch (IOException e) {
			handleError(e);
		}
	}

	@Override
	public void onUpdate() {
		// With no report addresses, rows are grouped 16 to a module, and only masters that accept
		// these peer messages are asked. For example, 33 rows give ((33 - 1) >> 4) + 1 = 3
		// modules.
		if (poller.isEmpty()) {
			int count = getRowCount();
			if (count > 0) {
				if (getMasterType().supportsIbPeer()) {
					count = ((count - 1) >> 4) + 1;
					for (int module = 1; module <= count; module++) {
						requestFeedbackModule(module);
					}
				}
			}
		} else {
			poller.forEachAddress(this::pulseSwitch);
		}
	}

	public void requestFeedbackModule(int module) {
		// Peer command 19 carries the zero-based module number. The answer goes to processPeer,
		// whose command 0x11 branch applies the input states.
		final LocoNetMessage request = LocoNetMessage.createPeer(1, 'I', 'B', 19, new int[] {module - 1});
		final LocoNetMessage response = connection.request(request);
		if (response != null) {
			final PeerMessage peer = PeerMessage.fromMessage(response);
			if (peer != null) {
				processPeer(peer);
			}
		}
	}

	@Override
	public void setVehicleConfiguration(
		Locomotive vehicle,
		Identifier identifier,
		Register action,
		CvAction cvAction) {
		// A zero action switches service mode on or off, following the CV action's value.
		if (action.isZero()) {
			onServiceMode(action.getTrack(), cvAction.getValue());
		} else if (action.isMain()) {
			AddressList link = vehicle.getRoute();
			int address = link != null ? link.getAddress() : 0;
			if (address > 0) {
				// On the main track, peer programming is used for older versions of one master
				// type, and the programmer slot otherwise. If the slot fails, DCC decoders on
				// masters that send DCC packets get a CV packet, and all others get -1 reported
				// for the CV.
				if (useIbProgramming()) {
					programIb(address, action, cvAction);
				} else if (!programSlot(address, 0, action, cvAction)) {
					final int cv = action.getNumber();
					if (getMasterType().supportsDccPackets() &&
							vehicle.getDecoderConfig().getProtocol().isDcc()) {
						sendDcc(DccPacket.cvAccess(address, cv, cvAction));
					} else {
						setDecoderValue(address, cv, -1);
					}
				}
			}
		} else if (!cvAction.isBlockRead()) {
			if (useIbProgramming()) {
				programIb(0, action, cvAction);
			} else {
				programSlot(0, 0, action, cvAction);
			}
		}
	}

	@Override
	public void setAccessoryConfiguration(
		TrackElement element,
		Identifier identifier,
		Register action,
		CvAction cvAction) {
		if (action.isZero()) {
			onServiceMode(action.getTrack(), cvAction.getValue());
		} else if (action.isMain()) {
			Address3 link = element.getAddresses();
			int address = link != null ? link.getNumber() : 0;
			// Only DCC accessories that have an address are programmed on the main track.
			if (address > 0 && getProtocol(element).isDcc()) {
				final FeedbackMode mode = element.getOutputDevice();
				// For master types with a simple version, the programmer slot gets the zero-based
				// address and type 1. Otherwise the CV goes to address + 3 as a byte or bit
				// packet, chosen by the output device; other devices get nothing.
				if (getMasterType().hasSimpleVersion()) {
					programSlot(address - 1, 1, action, cvAction);
				} else {
					address += 3;
					final int cv = action.getNumber();
					switch (mode) {
						case DEFAULT:
							sendDcc(DccPacket.cvByteMessage(address, cv, cvAction));
							break;
						case ASPECT:
							sendDcc(DccPacket.cvBitMessage(address, cv, cvAction));
							break;
						default:
							break;
					}
				}
			}
		} else if (!cvAction.isBlockRead()) {
			if (useIbProgramming()) {
				programIb(0, action, cvAction);
			} else {
				programSlot(0, 0, action, cvAction);
			}
		}
	}

	@Override
	protected void onServiceMode(Track state, int value) {
		boolean on = (value != 0);
		if (state.isService()) {
			// Leaving service mode writes 0 to the programmer slot and waits for its acknowledge.
			if (!on) {
				connection.requestAck(
					LocoNetMessage.create(Opcode.WR_SL_DATA,
						FUNCTION_CV_SLOT, 0));
			}
			// One master type also gets an OEM peer message that switches its mode: 0x41 turns it
			// on, 0x40 turns it off.
			if (getMasterType().isIntellibox()) {
				final int mode = on ? 0x41 : 0x40;
				send(
					LocoNetMessage.create(Opcode.PEER_XFER_OEM2,
						1, 'I', 'B', mode));
			}
		} else if (on && !getLayout().getConfig().isActive()) {
			onError();
		}
	}

	private boolean programSlot(int address, int type, Register action, CvAction cvAction) {
		int cv = action.getNumber();
		int value = cvAction.getValue();
		// Command byte: bits 0 to 1 hold the type, 0x04 means main track and 0x08 programming
		// track, 0x20 means byte access, and 0x40 means write.
		int command = (type & 3) | (action.isMain() ? 0x04 : 0x08);
		if (cvAction.isByteAccess()) {
			command |= 0x20;
		}
		if (!cvAction.isRead()) {
			command |= 0x40;
		}
		final int addressHigh = address >>> 7;
		final int addressLow = address & 0x7F;
		final int mode = action.getTrack().getCode();
		// The CV number is sent zero based
		final int cvIndex = cv - 1;
		// The CV index spreads over three bytes. Bits 0 to 6 go in one byte; bit 7 goes to 0x01
		// and bits 8 to 9 go to 0x10 and 0x20 of a shared byte, which also takes value bit 7 at
		// 0x02. Example: CV 300 with value 200 gives index 299, shared byte 0x13, low byte 43 and
		// value byte 72.
		return executeProgramming(LocoNetMessage.create(Opcode.WR_SL_DATA,
			FUNCTION_CV_SLOT, command, 0x00, addressHigh, addressLow, mode,
			(cvIndex >>> 7 & 0x01)
				| (cvIndex >>> 4 & 0x30) |
				((value >> 6) & 0x02),
			cvIndex & 0x7F, value & 0x7F), address, cv);
	}

	private boolean executeProgramming(
		LocoNetMessage message, int address, int cv) {
		boolean succeeded = false;
		int result = 0;
		// Up to four attempts, each waiting 4000 for the acknowledge, are made while the answer is
		// 0 (busy), with a pause of 500 after each busy answer. For example, busy, busy, 1 stops
		// at the third attempt.
		for (int attempt = 0; attempt < 4; attempt++) {
			result = connection.requestAck(message, 4000);
			if (result != 0) {
				break;
			}
			pause(500);
		}
		// Codes 1 and 0x40 count as success. For address 0, code 0x7F reports -1 to both decoder
		// and accessory listeners. Any other code reports -1 to the decoder, and to accessories
		// only for address 0.
		switch (result) {
			case 0x00:
				log.warning("Programmer busy, task cannot execute.");
				break;
			case 0x01:
				succeeded = true;
				log.config("Programming task succesfull.");
				break;
			case 0x40:
				succeeded = true;
				log.config("Programming task accepted blind!");
				break;
			case 0x7F:
				if (address == 0) {
					log.warning("Programming task not implemented.");
					setDecoderValue(address, cv, -1);
					sendAccessoryValue(address, cv, -1);
				}
				break;
			default:
				if (log.isLoggable(Level.WARNING)) {
					log.warning("Programming error " + result);
				}
				setDecoderValue(address, cv, -1);
				if (address == 0) {
					sendAccessoryValue(address, cv, -1);
				}
				break;
		}
		return succeeded;
	}

	private boolean useIbProgramming() {
		// True for one master type below version 1.0x37, and also while its version is still
		// unknown.
		return getMasterType().isIntellibox() &&
			!isVersionAtLeast(1, 0x37);
	}

	/**
	 * The protocol the element is switched with: its own, or that of the interface when it leaves
	 * the choice to the interface.
	 */
	private nl.gallafen.train.model.decoder.Accessory getProtocol(TrackElement element) {
		final nl.gallafen.train.model.decoder.Accessory protocol = element.getProtocol();
		return protocol.isDefault() ? getLayout().getAccessoryProtocol() : protocol;
	}

	private static LocoNetMessage ibMessage(CommandCode opcode, int... values) {
		// Wraps a command code into a peer message to destination 1 with the same two-character
		// tag used by requestPeerInfo.
		return LocoNetMessage.createPeer(1, 'I', 'B', opcode.getCode(), values);
	}

	/**
	 * @param address  The address.
	 * @param action
	 * @param cvAction
	 */
	private void programIb(int address, Register action, CvAction cvAction) {
		final int cv = action.getNumber();
		// The peer messages use 8-bit low and high halves, unlike the 7-bit bytes of the slot
		// command. For example, CV 300 gives low 44 and high 1.
		final int cvHigh = cv >>> 8;
		final int cvLow = cv & 0xFF;
		LocoNetMessage message = null;
		if (action.isMain()) {
			final int addressHigh = address >>> 8;
			final int addressLow = address & 0xFF;
			if (cvAction.isRead()) {
				message = ibMessage(CommandCode.DCC_PDR, addressLow, addressHigh, cvLow, cvHigh);
			} else if (cvAction.isWrite()) {
				message = ibMessage(CommandCode.DCC_PD, addressLow, addressHigh, cvLow, cvHigh, cvAction.getValue());
			}
		} else {
			if (cvAction.isRead()) {
				message = ibMessage(CommandCode.PT_DCCRB, new int[] {cvLow, cvHigh});
			} else if (cvAction.isWrite()) {
				message = ibMessage(CommandCode.PT_DCCWD, new int[] {cvLow, cvHigh, cvAction.getValue()});
			}
		}
		// An action that is neither a read nor a write builds no message, so nothing is sent.
		if (message != null) {
			executeProgramming(message, address, cv);
		}
	}

	private void processPeer(PeerMessage peer) {
		// Messages without the expected peer tag are logged and dropped.
		if (!peer.isIbMessage()) {
			log.warning("Not an IB peer message");
			return;
		}
		// Commands handled: 0x08 stores the version, 0x11 applies a feedback module's inputs, 0x13
		// is only logged, and 0x15 reverses by slot or hands the byte to the virtual master.
		switch (peer.getCommand()) {
			case 0x08:
				processVersion(peer);
				break;
			case 0x11:
				if (hasFeedbacks()) {
					processFeedbackModule(peer);
				}
				break;
			case 0x13:
				if (hasFeedbacks()) {
					if (log.isLoggable(Level.FINE)) {
						int module = peer.getDataByte(0) + 1;
						log.fine("IB peer: Requesting status of feedback module " + module);
					}
				}
				break;
			case 0x15:
				if (isVehicleControl()) {
					processDirectionChange(peer.getDataByte(0));
				} else if (virtualMaster != null) {
					virtualMaster.findElement(peer.getDataByte(0));
				}
				break;
			default:
				if (log.isLoggable(Level.FINE)) {
					log.fine("Unknown peer message: " + peer);
				}
				break;
		}
	}

	/**
	 * Sets the master's version information.
	 * @param peer
	 */
	private void processVersion(PeerMessage peer) {
		final StringBuilder builder = new StringBuilder();
		final Manufacturer type = getMasterType();
		// With a simple version, the low 12 bits give three nibbles: 0x0123 becomes 1.2.3.
		// Otherwise the top three nibbles are used, so 0x1234 becomes 1.2.3, and the text also
		// lists further data bytes.
		final int versionWord = peer.getDataWord(0);
		Version masterVersion;
		if (type.hasSimpleVersion()) {
			masterVersion = Version.of(
				(versionWord >> 8) & 0x0F,
				(versionWord >> 4) & 0x0F, versionWord & 0x0F);
			builder.append(type);
			builder.append(" v");
			masterVersion.appendTo(builder);
		} else {
			int ppu = peer.getDataByte(2);
			int lipu = peer.getDataByte(3);
			int dng = peer.getDataByte(4);
			masterVersion = Version.of(
				(versionWord >> 12), (versionWord >> 8) & 0x0F,
				(versionWord >> 4) & 0x0F);
			if (type.isKnown()) {
				builder.append(type);
			}
			builder.append(" KPU=");
			Codec.appendNumber(builder, versionWord >> 8, ".");
			Codec.appendValue(builder, versionWord & 0xFF);
			builder.append(", PPU=");
			Codec.appendNumber(builder, ppu, ".");
			builder.append(", LIPU=");
			Codec.appendNumber(builder, lipu, ".");
			builder.append(", DNG=");
			Codec.appendNumber(builder, dng, ".");
		}
		this.version = masterVersion;
		notifyInfo(builder.toString());
	}

	/**
	 * Processes the state of a feedback module with 16 inputs.
	 *
	 * @param peer
	 */
	private void processFeedbackModule(PeerMessage peer) {
		// A module byte m gives the first input m * 16; byte 2 gives 32. The two state bytes form
		// a 16-bit mask, passed through Bits.reverseBits16 before applyMask.
		final int start = peer.getDataByte(0) << 4;
		final int mask = Bits.reverseBits16((peer.getDataByte(5) & 0xff)
			<< 8 | peer.getDataByte(6) & 0xff);
		applyMask(start, mask, 16);
		if (log.isLoggable(Level.FINE)) {
			StringBuilder builder = new StringBuilder(128);
			int module = peer.getDataByte(0) + 1;
			builder.append("Feedback module=");
			builder.append(module);
			builder.append(", mask=");
			Codec.appendBinary(builder, mask, 16);
			builder.append(" : ");
			peer.appendTo(builder);
			log.fine(builder.toString());
		}
	}

	private void processDirectionChange(int slotNumber) {
		// Unknown slots are ignored. Only a moving vehicle whose own address equals the slot's
		// address is reversed.
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			return;
		}
		final int address = slot.getAddress();
		forEachVehicle(address, vehicle -> {
			if (vehicle.getAddressValue() == address) {
				Direction2 direction = vehicle.getDirection();
				if (direction.isMoving()) {
					updateValue(vehicle, direction.reverse());
					if (log.isLoggable(Level.FINE)) {
						log.fine("Direction of vehicle "
							+ vehicle.getName() + " changed by IMM.");
					}
				}
			}
		});
		log.finest("Direction change processed");
	}

	private void handleMessage(LocoNetMessage message) {
		final Opcode opcode = message.getOpcode();
		// Vehicle-control branches change the model. Without vehicle control, the same opcodes go
		// to the virtual master if there is one.
		switch (opcode) {
			case ON:
				setPower(ControlAction.GO);
				break;
			case OFF:
				setPower(ControlAction.STOP);
				break;
			// A sensor report is applied only when feedbacks are handled.
			case INPUT_REP: {
				int value = message.getWord(0, 1);
				if (hasFeedbacks()) {
					processInput(value);
				}
				break;
			}
			case SW_REP: {
				int value = message.getWord(0, 1);
				// An SW_REP with 0x2000 set is a sensor report in switch form. Otherwise it
				// reports a switch output.
				if ((value & 0x2000) != 0) {
					if (hasFeedbacks()) {
						processInput(value);
						if (log.isLoggable(Level.FINE)) {
							log.fine("INPUT_REP via SW_REP");
						}
					}
				} else if (hasAccessories()) {
					processSwitchReport(value);
				}
				break;
			}
			// Requests with 0x2000 set are skipped. Without accessories, the virtual master gets
			// the raw switch data.
			case SW_REQ:
				if (hasAccessories()) {
					int value = message.getWord(0, 1);
					if ((value & 0x2000) == 0 && hasAccessories()) {
						processSwitchRequest(value);
					}
				} else if (virtualMaster != null) {
					virtualMaster.handleSwitchInfo(message.getWord(0, 1));
				}
				break;
			// Only a virtual master without accessories answers state requests.
			case SW_STATE:
				if (hasAccessories() || virtualMaster == null) {
					break;
				}
				processSwitchStateRequest(message.getWord(0, 1));
				break;
			case EXP_CMD:
				if (isVehicleControl()) {
					processExpCommand(message);
				} else if (virtualMaster != null) {
					virtualMaster.handleTurnoutMessage(message);
				}
				break;
			// Function messages go to the model, or become CV fields at the virtual master; the
			// start bit and bit count follow the message.
			case LOCO_SND:
				if (isVehicleControl()) {
					processFunctions(
						message.getData(0),
						message.getData(1), 5, 4);
				} else if (virtualMaster != null) {
					virtualMaster.setCvFields(
						message.getData(0),
						message.getData(1), 5, 4);
				}
				break;
			case LOCO_F912:
				if (isVehicleControl()) {
					processFunctions(
						message.getData(0),
						message.getData(1), 9, 4);
				} else if (virtualMaster != null) {
					virtualMaster.setCvFields(
						message.getData(0),
						message.getData(1), 9, 4);
				}
				break;
			case LOCO_DIRF:
				if (isVehicleControl()) {
					processDirf(message.getData(0),
						message.getData(1));
				} else if (virtualMaster != null) {
					virtualMaster.setAccessoryDirection(
						message.getData(0),
						message.getData(1));
				}
				break;
			case LOCO_SPD:
				if (isVehicleControl()) {
					processSpeed(message.getData(0),
						message.getData(1));
				} else if (virtualMaster != null) {
					virtualMaster.setAccessory(
						message.getData(0),
						message.getData(1));
				}
				break;
			// Slot data from the programmer slot is a programming result. Other slot data updates
			// the table for vehicle control, or for a virtual master that follows a real one.
			case SL_RD_DATA: {
				if (message.getData(0) == FUNCTION_CV_SLOT) {
					processProgrammerResult(message);
				} else if (isVehicleControl() ||
					(virtualMaster != null &&
						!masterType.isVirtual())) {
					parseSlotData(message, 0, true);
				}
				break;
			}
			// Expanded slot data is parsed with apply set. parseExpSlotData itself applies vehicle
			// data only under vehicle control.
			case SL_RD_DATA_EXP: {
				if (isVehicleControl() || virtualMaster != null) {
					parseExpSlotData(message, true);
				}
				break;
			}
			// Limited slot data has one extra leading byte, hence offset 1.
			case RD_LIM_DATA: {
				if (isVehicleControl() || virtualMaster != null) {
					parseSlotData(message, 1, true);
				}
				break;
			}
			// Slot requests are answered only by a virtual master that is itself the master and
			// has no vehicle control.
			case RQ_SL_DATA:
				if (isVehicleControl() || virtualMaster == null ||
					!masterType.isVirtual()) {
					break;
				}
				processSlotRequest(opcode, message.getData(0), message.getData(1));
				break;
			// Under vehicle control, slot writes are only logged. A virtual master acting as
			// master accepts or rejects them.
			case WR_SL_DATA:
			case WR_LIM_DATA:
			case WR_SL_DATA_EXP:
				if (isVehicleControl()) {
					if (log.isLoggable(Level.FINE)) {
						log.fine(message.toString());
					}
					break;
				}
				if (virtualMaster != null && masterType.isVirtual()) {
					processWriteSlot(message);
				}
				break;
			// A status change is processed when vehicle control or a virtual master is present.
			case SLOT_STAT1:
				if (!isVehicleControl() && virtualMaster == null) {
					break;
				}
				processSlotStatus(message.getData(0),
					message.getData(1));
				break;
			// Link, unlink and move are all handled as moves, and only for a virtual master
			// without vehicle control.
			case LINK_SLOTS:
			case UNLINK_SLOTS:
			case MOVE_SLOTS:
				if (isVehicleControl() || virtualMaster == null) {
					break;
				}
				processMoveSlots(message.getData(0),
					message.getData(1));
				break;
			// Address requests matter only to a virtual master without vehicle control.
			case LOCO_ADDR:
			case LOCO_XADR:
				if (isVehicleControl() || virtualMaster == null) {
					break;
				}
				processAddressRequest(opcode, message.getWord(1, 0));
				break;
			// An immediate packet is turned back into a DCC packet and decoded; unknown ones are
			// logged.
			case IMM_PACKET: {
				DccPacket packet = LocoNetConnection.toDccPacket(message);
				if (packet != null) {
					decodeControl(packet);
				} else if (log.isLoggable(Level.FINE)) {
					log.fine("Unknown message: " + message);
				}
				break;
			}
			// Both peer opcodes go through processPeerTransfer, which keeps only messages with the
			// peer tag.
			case PEER_XFER:
			case PEER_XFER_OEM1: {
				PeerMessage peer = PeerMessage.fromMessage(message);
				if (peer != null) {
					processPeerTransfer(peer);
				} else if (log.isLoggable(Level.FINE)) {
					log.fine("Unknown peer " + message);
				}
				break;
			}
			// Special OEM requests are answered only by a virtual master acting as the master;
			// otherwise they are logged.
			case SPCL_OEM1: {
				PeerMessage peer = PeerMessage.fromMessage(message);
				if (peer != null) {
					if (virtualMaster != null && masterType.isVirtual()) {
						processPeerRequest(peer);
					} else {
						if (log.isLoggable(Level.FINE)) {
							log.fine("Peer request " + peer);
						}
					}
				} else if (log.isLoggable(Level.FINE)) {
					log.fine("Unknown peer " + message);
				}
				break;
			}
			// Occupancy and transponder reports are applied only when feedbacks are handled.
			case MULTI_SENSE:
				if (hasFeedbacks()) {
					processMultiSense(message);
				}
				break;
			case LISSY_REP:
				if (hasFeedbacks()) {
					processLissy(message);
				}
				break;
			case BUSY:
				log.fine("Busy");
				break;
			// Opcodes outside the enum are resolved by their code in handleExtraMessage.
			default:
				handleExtraMessage(message);
				break;
		}
	}

	/**
	 * Handles the frames of the opcodes that {@link Opcode} does not hold.
	 */
	private void handleExtraMessage(LocoNetMessage message) {
		// Dispatches on the raw code of the frame. Unknown codes are logged at FINE.
		switch (ExtraOpcodes.codeOf(message)) {
			case ExtraOpcodes.LOCO_THROTTLE:
				if (isVehicleControl()) {
					processThrottle(message);
				} else if (virtualMaster != null) {
					virtualMaster.handleAccessoryMessage(message);
				}
				break;
			case ExtraOpcodes.SPCL_OEM2:
				if (log.isLoggable(Level.FINE)) {
					log.fine("IB: " + message);
				}
				break;
			case ExtraOpcodes.MULTI_SENSE_L:
				if (hasFeedbacks()) {
					processMultiSenseLong(message);
				}
				break;
			default:
				if (log.isLoggable(Level.FINE)) {
					log.fine(message.toString());
				}
				break;
		}
	}

	/**
	 * @param from The source slot, 0 for a dispatch get.
	 * @param to   The destination slot, 0 for a dispatch put.
	 */
	private void processMoveSlots(int from, int to) {
		// Only a virtual master acting as the master answers. Source 0 takes a pending slot,
		// destination 0 returns the slot, equal numbers mark it in use, and any other pair
		// reassigns. The resulting slot is answered with its data, or a LONG_ACK of 0 when there
		// is none.
		if (masterType.isVirtual()) {
			final LnSlot slot;
			if (from == 0) {
				slot = slotTable.takePending();
				log.config("Dispatch get");
			} else if (to == 0) {
				slot = slotTable.returnSlot(from);
				if (log.isLoggable(Level.CONFIG)) {
					log.config("Dispatch put slot " + from);
				}
			} else if (from == to) {
				slot = slotTable.changeState(from, SlotStatus.IN_USE);
				if (log.isLoggable(Level.CONFIG)) {
					log.config("Null Move slot " + from);
				}
			} else {
				slot = slotTable.reassign(from, to);
				if (log.isLoggable(Level.CONFIG)) {
					log.config("Move slot " + from + " to " + to);
				}
			}
			if (slot != null) {
				final int address = slot.getAddress();
				Locomotive vehicle =
					virtualMaster.acquireItem(address);
				sendSlotData(slot, vehicle);
				// After a null move, the vehicle's functions are sent again and the vehicle is
				// refreshed at the virtual master.
				if (from == to) {
					refreshVehicle(slot, vehicle);
				}
			} else {
				sendLongAck(Opcode.MOVE_SLOTS, 0);
			}
		}
	}

	/**
	 * Request the slot of a vehicle by address. An address of 0 is answered with a negative acknowledge.
	 *
	 * @param opcode  The message used for request
	 * @param address Address (DCC)
	 */
	private void processAddressRequest(Opcode opcode, int address) {
		// Acting as the master, a non-zero address gets its slot found or created and answered
		// with slot data. Address 0, or no slot, gets a LONG_ACK of 0.
		if (masterType.isVirtual()) {
			if (address != 0) {
				LnSlot slot =
					slotTable.findOrCreate(address);
				if (slot != null) {
					sendSlotData(slot, virtualMaster.acquireItem(address));
					if (log.isLoggable(Level.CONFIG)) {
						log.config("Request address=" + address + ", slot=" +
							slot.getSlot());
					}
					return;
				}
			}
			sendLongAck(opcode, 0);
		} else if (address != 0) {
			final Locomotive vehicle = virtualMaster.acquireItem(address);
			virtualMaster.insertItem(vehicle);
			if (log.isLoggable(Level.CONFIG)) {
				log.config("Address " + address + " requested.");
			}
		}
	}

	private void processWriteSlot(LocoNetMessage message) {
		final Opcode opcode = message.getOpcode();
		int slotNumber = message.getData(0);
		// Slot 0, or a write that leaves no valid slot, gets a LONG_ACK of 0. A valid slot gets
		// 0x7F, with the slot's new status and ID taken from the message.
		if (slotNumber > 0) {
			int statusByte = message.getData(1);
			int id = message.getSlotId(9);
			SlotStatus status = SlotStatus.fromValue(statusByte);
			LnSlot slot = slotTable.changeStateWith(slotNumber, status, id);
			if (slot != null && slot.isValid()) {
				sendLongAck(opcode, 0x7F);
				return;
			}
		}
		sendLongAck(opcode, 0);
	}

	/**
	 * Answers the request of a slot. For slot 0 the master slot is sent.
	 *
	 * @param opcode     The message used for request
	 * @param slotNumber Slot number
	 * @param unused     Second data byte of the request
	 */
	private void processSlotRequest(Opcode opcode, int slotNumber, int unused) {
		// Slot 0 is answered with the fixed master slot. A slot with address 0 is answered without
		// a vehicle, so it is reported in the default step mode.
		if (slotNumber == 0) {
			requestMasterSlot();
			return;
		}
		LnSlot slot =
			(LnSlot) slotTable.get(slotNumber);
		if (slot != null) {
			final int address = slot.getAddress();
			sendSlotData(slot, address > 0 ?
				virtualMaster.acquireItem(address) : null);
		} else {
			sendLongAck(opcode, 0);
		}
	}

	/**
	 * Sends a {@code THROT_STAT} message.
	 *
	 * @param value The two data bytes, low byte first
	 */
	private void sendThrottleStatus(int value) {
		// Example: value 0x1234 goes out as bytes 0x34 and 0x12.
		send(ExtraOpcodes.create(
			ExtraOpcodes.THROT_STAT,
			new int[] {value & 0x00ff, value >> 8}));
	}

	private void sendLongAck(Opcode opcode, int code) {
		// The acknowledge echoes the opcode being answered, followed by the code.
		send(LocoNetMessage.create(
			Opcode.LONG_ACK, opcode.getCode(), code));
	}

	/**
	 * Sends the data of the master slot.
	 */
	private void requestMasterSlot() {
		// Answers with a fixed frame for slot 0, in the same layout detectMaster reads.
		log.config("Request for master slot");
		send(LocoNetMessage.create(
			Opcode.SL_RD_DATA,
			0, 2, 'B', 3, 0, 7, 0, 0, 0x15, 'I', 'B'));
	}

	private void sendSlotData(
		LnSlot slot, Locomotive vehicle) {
		// Without a vehicle, speed, functions and direction are 0 and the status uses 128 steps.
		// DIRF holds F1 to F4 in bits 0 to 3, F0 at 0x10 and backward at 0x20. The sound byte
		// holds F5 to F8, and the ID is split into a low byte and the rest.
		int slotNumber = slot.getSlot();
		SlotStatus status = slot.getStatus();
		int address = slot.getAddress();
		int addressLow = address & 0x7F;
		int addressHigh = (address >>> 7) & 0x7F;
		int dirf = 0;
		int speed = 0;
		int sound = 0;
		int reserved = 0;
		int track = 0;
		int status2 = 7;
		int id = slot.getId();
		int idLow = id & 0xFF;
		int idHigh = (id >> 8);
		int statusByte;

		if (vehicle != null) {
			int speedSteps = vehicle.getSpeedSteps();
			BitMask functions = vehicle.getFunctionGroup();
			statusByte = SlotMapper.toStatusByte(status, speedSteps);
			speed = SpeedConversion.toSlotSpeed(vehicle.getSpeedStep(), speedSteps);
			int soundBits = (int) functions.get(5, 4);
			dirf = (int) functions.get(1, 4);
			if (functions.get(0)) {
				dirf |= 0x10;
			}
			if (vehicle.getDirection().isBackward()) {
				dirf |= 0x20;
			}
			sound = (int) functions.get(5, 4);
		} else {
			statusByte = SlotMapper.toStatusByte(
				status, DEFAULT_SPEED_STEPS);
		}

		final LocoNetMessage message =
			LocoNetMessage
				.create(Opcode.SL_RD_DATA,
					slotNumber, statusByte, addressLow, speed, dirf, status2,
					track, addressHigh, sound, idLow, idHigh);
		send(message);
	}

	public void refreshSlots(Locomotive vehicle) {
		for (AddressList link = vehicle.getRoute(); link != null;
			 link = link.getNext()) {
			if (findSlot(link.getAddress()) != null) {
			}
		}
	}

	private void sendSlotRelease(
		LnSlot slot,
		SlotStatus status, Locomotive vehicle) {
		int slotNumber = slot.getSlot();
		// A free status sends address 0. The status byte gets 0x80 set on top of the mapped
		// status.
		int address = (status.isFree() ? 0 : slot.getAddress());

		int addressLow = address & 0x7F;
		int addressHigh = (address >>> 7) & 0x7F;
		int dirf = 0;
		int speed = 0;
		int sound = 0;
		int statusByte = SlotMapper.toStatusByte(status, vehicle.getSpeedSteps())
			| 0x80;

		int track = 0;
		int status2 = 7;
		if (vehicle.getDirection().isBackward()) {
			dirf |= 0x20;
		}

		// A dispatch put (a move to slot 0) goes first; after a pause of 20, the slot data follows
		// with speed and functions 0.
		try {
			connection.send(LocoNetMessage.create(
				Opcode.MOVE_SLOTS, slotNumber, 0));
			pause(20);
			connection.send(LocoNetMessage.create(
				Opcode.SL_RD_DATA,
				slotNumber, statusByte, addressLow, speed, dirf, status2, track, addressHigh, sound, 0, 0));
		} catch (IOException e) {
			handleError(e);
		}
	}

	/**
	 * Sends the current functions of the vehicle to its slot when extended functions are enabled, then
	 * refreshes the vehicle at the virtual master.
	 *
	 * @param slot
	 * @param vehicle
	 */
	private void refreshVehicle(LnSlot slot,
		Locomotive vehicle) {
		// Functions are sent only with extended functions. The virtual master clears the vehicle
		// in either case.
		if (extendedFunctions) {
			try {
				sendExtendedFunctions(slot, vehicle);
			} catch (IOException e) {
				handleError(e);
			}
		}
		virtualMaster.clearItem(vehicle);
	}

	private void sendExtendedFunctions(LnSlot slot, Locomotive vehicle)
		throws IOException {
		// Sends group 5 with F12, F20 and F28 in bits 4 to 6, then groups 8 and 9 with F13 to F19
		// and F21 to F27, then F9 to F12 through LOCO_F912.
		int slotNumber = slot.getSlot();
		BitMask functions = vehicle.getFunctionGroup();
		sendExpFunctions(slotNumber, 5, (int) (functions.fromIndices(SPEED_BITS_INDEX) << 4));
		sendExpFunctions(slotNumber, 8, (int) functions.get(13, 7));
		sendExpFunctions(slotNumber, 9, (int) functions.get(21, 7));
		int bits = (int) functions.get(9, 4);
		connection.request(LocoNetMessage.create(
			Opcode.LOCO_F912, slotNumber, bits));
	}

	/**
	 * @param slotNumber
	 * @param command    The function group command
	 * @param value
	 * @return The response of the master
	 */
	private LocoNetMessage sendExpFunctions(
		int slotNumber, int command, int value) {
		// Control byte: 0x20, plus slot bits 7 to 8, plus bit 3 when the group command is 128 or
		// more. Example: slot 300 with group 7 gives control 0x22, followed by the slot number, 7
		// and the value.
		int commandHigh = (command >> 4) & 8;
		int slotHigh = (slotNumber >>> 7) & 3;
		final LocoNetMessage message = LocoNetMessage
			.create(Opcode.EXP_CMD,
				0x20 | commandHigh | slotHigh,
				slotNumber, command, value);
		return connection.request(message);
	}

	/**
	 * @param value The switch data of the request
	 */
	private void processSwitchStateRequest(int value) {
		// The data holds the zero-based address in 11 bits. The acknowledge code is 0 for thrown
		// and 0x20 otherwise.
		int address = (value & 0x7ff) + 1;
		AccessoryColor state =
			virtualMaster.getStateAt(address);
		if (log.isLoggable(Level.CONFIG)) {
			log.config("Switch with address " + address + " requested");
		}
		int code = state.isThrown() ? 0 : 0x20;
		sendLongAck(Opcode.SW_STATE, code);
	}

	/**
	 * @param slotNumber The slot
	 * @param speed
	 */
	private void processSpeed(int slotNumber, int speed) {
		// Unknown slots are ignored. The slot speed is converted by halfSpeedStepsFor and
		// adjustedSpeed for each vehicle whose address equals the slot's.
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			return;
		}
		forEachVehicle(slot.getAddress(), vehicle -> {
			int address = slot.getAddress();
			if (vehicle.getAddressValue() == address) {
				updateValue(vehicle, adjustedSpeed(
					vehicle, halfSpeedStepsFor(vehicle, speed)));
			}
		});
	}

	private void processDirf(int slotNumber, int dirf) {
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			return;
		}
		final int address = slot.getAddress();
		// Unpacks DIRF into function bits with F0 at bit 0. For example, dirf 0x12 gives (2 << 1)
		// | 1 = 5, which is F0 and F2.
		final int functions = ((dirf & 0x0F) << 1) | ((dirf & 0x10) >> 4);
		forEachVehicle(address, vehicle -> {
			final AddressList link = vehicle.getRoute();
			if (link != null) {
				int position = link.indexOf(address);
				// The route's first address also carries the direction and F0 to F4. A later
				// address on the route sets five bits of its tail section instead.
				if (position == 0) {
					updateValue(vehicle, (dirf & 0x20) == 0 ?
						Direction2.FORWARD :
						Direction2.BACKWARD);
					setBits(vehicle, (long) functions,
						5, 0);
				} else if (position > 0) {
					setBitRangeTail(vehicle, position - 1, functions, 5, 0);
				}
			}
		});
	}


	private boolean sendDcc(DccPacket packet) {
		// Send errors are handled here and give false.
		try {
			return connection.sendDcc(packet);
		} catch (IOException e) {
			handleError(e);
		}
		return false;
	}

	/**
	 * @param message
	 */
	private void processExpCommand(LocoNetMessage message) {
		// The command is control >> 3, and the slot's high bits come from control bits 0 to 1.
		// Command 7 is a link: subcommand 0 reassigns to a different non-zero target, and 6 sets a
		// status. Commands 0 to 3 switch a single function, with bit 1 meaning on and bit 0 adding
		// 16384. Commands 4 and 5 are a function group, with bit 0 as group bit 7.
		final int control = message.getData(0);
		final int command = control >> 3;
		final int slotNumber = message.getData(1) | ((control & 3) << 7);
		final int data1 = message.getData(2);
		final int data2 = message.getData(3);
		if (command == 7) {
			// Link command
			final int linkCommand = data1 >>> 4;
			if (linkCommand == 0) {
				final int target = data2 | ((data1 & 3) << 7);
				if (slotNumber != 0 && target != 0 && slotNumber != target) {
					slotTable.reassign(slotNumber, target);
				}
			} else if (linkCommand == 6) {
				SlotStatus status = SlotStatus.fromValue(data2);
				slotTable.changeState(slotNumber, status);
			}
		} else if ((command & 0x0c) == 0x00) {
			// Single function
			int function = data1 | (data2 << 7) | ((command & 1) << 14);
			processFunction(slotNumber, function, (command & 2) != 0);
		} else if ((command & 0x0e) == 0x04) {
			// Function group
			int groupCommand = data1 | ((command & 1) << 7);
			processExpFunctions(slotNumber, groupCommand, data2);
		}
	}

	private void processThrottle(LocoNetMessage message) {
		final int control = message.getData(0);
		// Slot high bits come from control bits 0 to 2. Commands 0 and 1 set speed, with bit 0
		// meaning backward. Command 2 rearranges F0 to F4 and keeps bits 0x60, so data 0x11 gives
		// 3. Command 3 sets 7 bits at 7, command 4 sets 7 bits at 14, and commands 5 and 6 set 8
		// bits at 21, where group 2 adds 0x80. Command 7 is ignored.
		final int slotNumber = message.getData(1) | ((control & 7) << 7);
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			return;
		}
		final int address = slot.getAddress();
		final int command = control >>> 3;
		if ((command & 0x1e) == 0x00) {
			final int speed = message.getData(3);
			final Direction2 direction = (command & 1) == 0 ?
				Direction2.FORWARD : Direction2.BACKWARD;
			forEachVehicle(address, vehicle -> {
				updateValue(vehicle, halfSpeedStepsFor(vehicle, speed), direction);
			});
		} else if (command == 0x02) {
			final int data = message.getData(3);
			setBitRangeAt(address,
				(data & 0x60) |
					((data & 0x0f) << 1) |
					((data & 0x10) >>> 4),
				7, 0);
		} else if (command == 0x03) {
			setBitRangeAt(address, message.getData(3),
				7, 7);
		} else if ((command & 0x1c) == 0x04) {
			final int group = command & 3;
			if (group == 0) {
				setBitRangeAt(address,
					message.getData(3),
					7, 14);
			} else if (group != 3) {
				setBitRangeAt(address,
					message.getData(3) | ((group & 2) << 6),
					8, 21);
			}
		}
	}

	/**
	 * Handles the function messages {@code OPC_LOCO_SND} and {@code OPC_LOCO_F912} of a slot.
	 */
	private void processFunctions(int slotNumber, int value, int start, int length) {
		// Unknown slots are ignored. The value is written at the given start bit and length for
		// the slot's address.
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot != null) {
			// Without extended functions, an F9 to F12 message is also forwarded as a DCC packet
			// to the slot's address.
			if (!extendedFunctions &&
				start == 9 && length == 4) {
				sendDcc(DccPacket
					.functionsF9F12(slot.getAddress(), value));
			}
			setBitRangeAt(
				slot.getAddress(),
				(long) value,
				length,
				start);
		}
	}

	/**
	 * Function group commands of {@code OPC_EXP_CMD}.
	 *
	 * @param slotNumber
	 * @param command
	 * @param value
	 */
	private void processExpFunctions(int slotNumber, int command, int value) {
		// Later route addresses get an offset: the first decoder's function count, capped by the
		// session limit, plus the usable bits of each address in between. Example: count 28, limit
		// 32, usable bits 16, position 2 gives 28 + 16 = 44. An offset of 0 applies nothing.
		final LnSlot slot = getCachedSlot(slotNumber);
		if (slot == null) {
			return;
		}
		final int address = slot.getAddress();
		forEachVehicle(address, vehicle -> {
			final AddressList link = vehicle.getRoute();
			if (link != null) {
				int position = link.indexOf(address);
				if (position == 0) {
					applyFunctionCommand(vehicle, command, value, 0);
				} else if (position > 0) {
					DecoderConfig config =
						vehicle.getDecoderConfig();
					int limit = getSession().getLimit(config);
					int offset = Math.min(
						config.getFunctionCount(), limit) +
						(position - 1) * Math.min(
							config.getUsableBits(), limit);
					if (offset > 0) {
						applyFunctionCommand(vehicle, command, value, offset);
					}
				}
			}
		});
	}

	/**
	 * @param vehicle
	 * @param command The function group command.
	 * @param value
	 * @param offset  The first function bit.
	 */
	private void applyFunctionCommand(
		Locomotive vehicle, int command, int value, int offset) {
		// Speed (group 4) and direction (group 6) reach the model only for offset 0. The other
		// groups write function bits shifted by the offset.
		switch (command) {
			case 4:
				if (offset == 0) {
					updateValue(vehicle, adjustedSpeed(
						vehicle, halfSpeedStepsFor(vehicle, value)));
				}
				break;
			case 5: {
				BitMask functions = vehicle.getFunctionGroup();
				// F12, F20 and F28 arrive as 0x10, 0x20 and 0x40. Without extended functions, any
				// that differ are also sent again in their DCC group, keeping that group's other
				// bits.
				boolean f12 = (value & 0x10) != 0;
				boolean f20 = (value & 0x20) != 0;
				boolean f28 = (value & 0x40) != 0;
				if (!extendedFunctions &&
					offset == 0) {
					int address = vehicle.getAddressValue();
					if (f12 != functions.get(12)) {
						int bits = (int) functions.get(9, 3);
						if (f12) {
							bits |= 0x08;
						}
						sendDcc(DccPacket.functionsF9F12(
							address, bits));
					}
					if (f20 != functions.get(20)) {
						int bits = (int) functions.get(13, 7);
						if (f20) {
							bits |= 0x80;
						}
						sendDcc(DccPacket.functionsF13F20(
							address, bits));
					}
					if (f28 != functions.get(28)) {
						int bits = (int) functions.get(21, 7);
						if (f28) {
							bits |= 0x80;
						}
						sendDcc(DccPacket.functionsF21F28(
							address, bits));
					}
				}
				// The 17-bit window from bit 12 keeps all but its bits 0, 8 and 16, which are F12,
				// F20 and F28 when the offset is 0. Those three are replaced by the received
				// flags.
				long bits = functions.get(12 + offset, 17) & (~0x00010101L);
				if (f12) {
					bits |= 0x01L;
				}
				if (f20) {
					bits |= 0x100L;
				}
				if (f28) {
					bits |= 0x10000L;
				}
				setBits(vehicle, bits, 17, 12 + offset);
				break;
			}
			case 6: {
				// Example: value 0x33 gives bits (1) | (3 << 1) = 7, so F0 to F2 are on, and 0x20
				// sets backward.
				int bits = ((value & 0x10) >>> 4) | ((value & 0x0f) << 1);
				if (offset == 0) {
					updateValue(vehicle, (value & 0x20) == 0 ?
						Direction2.FORWARD : Direction2.BACKWARD);
					if (!extendedFunctions) {
						sendDcc(DccPacket.functionsF0F4(
							vehicle.getAddressValue(), bits));
					}
				}
				setBits(vehicle, (long) bits,
					5, offset);
				break;
			}
			case 7:
				// Seven bits, F5 to F11, land at bit 5. Without extended functions, DCC packets
				// for F5 to F8 and for F9 to F12 go out where they differ, with F12 kept from the
				// model.
				if (!extendedFunctions &&
					offset == 0) {
					BitMask functions = vehicle.getFunctionGroup();
					if (functions.get(5, 4) != (value & 0x0f)) {
						sendDcc(DccPacket.functionsF5F8(
							vehicle.getAddressValue(), value));
					}
					if (functions.get(9, 3) != (value >>> 4)) {
						int bits = value >>> 4;
						if (vehicle.getFunctionGroup().get(12)) {
							bits |= 0x08;
						}
						sendDcc(DccPacket.functionsF9F12(
							vehicle.getAddressValue(), bits));
					}
				}
				setBits(vehicle, (long) value,
					7, 5 + offset);
				break;
			case 8:
				// F13 to F19 land at bit 13, and the DCC packet keeps the model's F20 in bit 7.
				if (!extendedFunctions &&
					offset == 0) {
					int bits = value;
					if (vehicle.getFunctionGroup().get(20)) {
						bits |= 0x80;
					}
					sendDcc(DccPacket.functionsF13F20(
						vehicle.getAddressValue(), bits));
				}
				setBits(vehicle, (long) value,
					7, 13 + offset);
				break;
			case 9:
				// F21 to F27 land at bit 21, and the DCC packet keeps the model's F28 in bit 7.
				if (!extendedFunctions &&
					offset == 0) {
					int bits = value;
					if (vehicle.getFunctionGroup().get(28)) {
						bits |= 0x80;
					}
					sendDcc(DccPacket.functionsF21F28(
						vehicle.getAddressValue(), bits));
				}
				setBits(vehicle, (long) value,
					7, 21 + offset);
				break;
			default:
				break;
		}
	}

	private void processFunction(int slotNumber, int function,
		boolean on) {
		// Unknown slots are ignored. Otherwise one function of the slot's address is set.
		LnSlot slot = getCachedSlot(slotNumber);
		if (slot != null) {
			setFunctionAt(slot.getAddress(), function, on);
		}
	}

	/**
	 * @param value The input report data.
	 */
	private void processInput(final int value) {
		// The input number is the 11-bit address doubled, plus the 0x1000 bit, and 0x0800 gives
		// the state. Example: 0x1805 gives (5 << 1) | 1 = 11, on, and is logged as feedback 12.
		int input = (value & 0x07ff) << 1;
		input |= (value & 0x1000) >> 12;
		boolean on = (value & 0x0800) != 0;
		setSensorState(input, on);
		if (log.isLoggable(Level.FINEST)) {
			log.finest("Feedback " + (input + 1) + " = " + (on ? 1 : 0));
		}
	}

	/**
	 * Reports a switch request seen on LocoNet.
	 *
	 * @param value
	 */
	private void processSwitchRequest(int value) {
		int address = ((value & 0x07ff) + 1);
		// The output state is taken only from master types that report it; otherwise it is passed
		// as off. Direction bit 0x1000 chooses the color.
		boolean on = getMasterType().reportsSwitchOutput() ? (value & 0x0800) != 0 : false;
		applyAccessoryState(address, AccessoryColor.fromDirection(
			(value & 0x1000) != 0), on);
	}

	private void processSwitchReport(int value) {
		int address = (value & 0x07ff) + 1;
		final boolean closed = (value & 0x0800) != 0;
		// A report is applied only when bits 0x0800 and 0x1000 differ. Example: 0x0805 gives
		// address 6, with closed true and 0x1000 clear, so it is applied.
		if (closed ^ (value & 0x1000) != 0) {
			applyAccessoryState(address, AccessoryColor.ofGreenFlag(closed), false,
				true);
		}
	}

	/**
	 * @param slotNumber The slot
	 * @param statusByte The new slot status
	 */
	private void processSlotStatus(int slotNumber, int statusByte) {
		// The earlier slot is looked up only with a virtual master. If it goes from in use to not
		// in use, the vehicle of its address is released there.
		LnSlot previous =
			virtualMaster != null
				? (LnSlot) slotTable.get(slotNumber) : null;
		SlotStatus status =
			SlotStatus.fromValue(statusByte);

		LnSlot changed = slotTable.updateState(slotNumber, status);
		if (changed != null) {
			if (log.isLoggable(Level.CONFIG)) {
				log.config("Slot changed: " + changed);
			}
			if (previous != null &&
				previous.getStatus().isInUse() &&
				!status.isInUse()) {
				// Deselected
				final int address = changed.getAddress();
				if (virtualMaster
					.releaseItem(address) != null) {
					if (log.isLoggable(Level.CONFIG)) {
						log.config(
							"Vehicle removed: " + address);
					}
				}
			}
		}
	}

	/**
	 * Parsing of a slot read response.
	 *
	 * @param message The message (most cases a message from Command Station)
	 * @param apply   Whether the vehicle information of the slot has to be applied
	 * @return The slot object or {@code null} in case of an error
	 */
	private LnSlot parseSlot(LocoNetMessage message, boolean apply) {
		// The opcode picks the layout: plain slot data at offset 0, limited slot data at offset 1,
		// or expanded slot data.
		switch (message.getOpcode()) {
			case SL_RD_DATA:
				return parseSlotData(message, 0, apply);
			case SL_RD_DATA_EXP:
				return parseExpSlotData(message, apply);
			case RD_LIM_DATA:
				return parseSlotData(message, 1, apply);
			default:
				if (log.isLoggable(Level.WARNING)) {
					log.warning("Wrong response where slot expected " + message);
				}
				return null;
		}
	}

	/**
	 * Parsing of {@code SL_RD_DATA} command / response.
	 *
	 * @param message The message (most cases a message from Command Station).
	 * @param offset  1 for a message from a LIM, otherwise 0.
	 * @param apply   Whether the vehicle information of the slot has to be applied.
	 * @return The slot object
	 */
	private LnSlot parseSlotData(LocoNetMessage message, int offset,
		final boolean apply) {
		// Offset 1 shifts every field by one byte for a limited frame, whose first byte names its
		// master. The address comes from bytes offset+2 and offset+7.
		final int limMaster;
		if (offset > 0) {
			limMaster = message.getData(0);
		} else {
			limMaster = 0;
		}
		final int slotNumber = message.getData(offset);
		final int address = message.getWord(offset + 2, offset + 7);
		final int id = message.getSlotId(offset + 9);
		final int statusByte = message.getData(offset + 1);
		final int status2 = message.getData(offset + 6);
		final SlotStatus status = SlotStatus.fromValue(statusByte);
		LnSlot slot = new LnSlot(slotNumber, address, status, id);

		// A free slot replaces its table entry. Any other slot is put, and with apply under
		// vehicle control, its speed, DIRF and sound bytes become vehicle info.
		if (status == SlotStatus.FREE) {
			slotTable.replace(slot);
		} else {
			slotTable.put(slot);
			if (apply && isVehicleControl()) {
				final int speed = message.getData(offset + 3);
				final int dirf = message.getData(offset + 4);
				final int sound = message.getData(offset + 8);
				boolean f0 = (dirf & 0x10) != 0;
				Direction2 direction = (dirf & 0x20) == 0 ?
					Direction2.FORWARD : Direction2.BACKWARD;
				// The functions are the F0 flag plus a value with F1 to F4 in its low four bits
				// and the four sound bits above them.
				BitMask functions = BitMask.fromFlagAndValue(f0, (dirf & 0x0f) | (sound << 4));
				DecoderConfig config = SlotMapper.toDecoderConfig(statusByte, status2);
				VehicleInfo info = new VehicleInfo(address, speed, direction, functions, true);
				if (log.isLoggable(Level.FINE)) {
					log.fine("Slot loc Info " + info);
				}
				applyDecoderInfo(info, config);
			}
		}

		if (log.isLoggable(Level.FINE)) {
			if (offset > 0) {
				log.fine("Lim. Master=" + limMaster + ", Slot=" + slotNumber + " : " + status);
			} else {
				log.fine("Slot=" + slotNumber + " : " + status);
			}
		}
		return slot;
	}

	/**
	 * Parsing of {@code SL_RD_DATA_EXP} command / response.
	 *
	 * @param message The message (most cases a message from the command station).
	 * @param apply   Whether the vehicle information of the slot has to be applied.
	 * @return The slot object or {@code null} in case of an error
	 */
	private LnSlot parseExpSlotData(LocoNetMessage message, boolean apply) {
		final int control = message.getData(0);
		// Only control values below 8 are slot data; others give null. The slot's high bits come
		// from control bits 0 to 1.
		if ((control >> 3) != 0) {
			return null;
		}
		final int slotNumber = message.getData(1) | ((control & 3) << 7);
		final int statusByte = message.getData(2);
		int address = message.getWord(3, 4);
		final int id = message.getSlotId(16);
		final SlotStatus status = SlotStatus.fromValue(statusByte);
		LnSlot slot = new LnSlot(slotNumber, address, status, id);

		if (status == SlotStatus.FREE) {
			slotTable.replace(slot);
		} else {
			slotTable.put(slot);
			if (apply && isVehicleControl()) {
				final int speed = message.getData(6);
				final int highFunctions = message.getData(7);
				final int dirf = message.getData(8);
				Direction2 direction = (dirf & 0x20) == 0 ?
					Direction2.FORWARD : Direction2.BACKWARD;
				// Bit layout: F0 at 0, F1 to F4 at 1 to 4, byte 9 at bit 5, byte 10 at 13 and byte
				// 11 at 21. F12, F20 and F28 come from 0x10, 0x20 and 0x40 of the high-function
				// byte, shifted to bits 12, 20 and 28.
				BitMask functions = BitMask.of((long) (
					(dirf >> 4) & 1 /*F0*/
						| (dirf & 0xf) << 1 /*F1-F4*/
						| (message.getData(9) << 5) /*F5-F11*/
						| message.getData(10) << 13/*F13-F19*/
						| message.getData(11) << 21/*F21-F27*/
						| ((highFunctions & 0x10) << 8) /*F12*/
						| ((highFunctions & 0x20) << 15) /*F20*/
						/* F28*/ | ((highFunctions & 0x40) << 22)));
				final int decoderByte = message.getData(12);
				// The first argument joins DIRF bit 0x40, as bit 3, with bits 4 to 6 of the
				// decoder byte; the second argument is its low nibble.
				final DecoderType type = SlotMapper.toDecoderType((dirf & 0x40) >> 3 | ((decoderByte & 0x70) >> 4), decoderByte & 0x0f);
				VehicleInfo info = new VehicleInfo(address, speed, direction, functions, true);
				if (log.isLoggable(Level.FINE)) {
					log.fine("Slot loc Info " + info);
				}
				applyDecoderInfo(info, type);
			}
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("Master=" + control + ", Slot=" + slotNumber + " : " + status);
		}
		return slot;
	}

	/**
	 * Response of a programmer.
	 *
	 * @param message The LocoNet message.
	 */
	private void processProgrammerResult(LocoNetMessage message) {
		final int command = message.getData(1);
		final int status = message.getData(2); // status
		final int address = message.getWord(4, 3); // Address
		final int reserved = message.getData(5);
		final int cvData = message.getWord(7, 6);
		final int data = message.getData(8);
		final boolean hasAddress, serviceMode;
		int cv;
		final int target;
		// Command 0 gives CV -1 and target 0. Otherwise cv is the low byte of cvData plus bits 11
		// to 12 moved to bits 8 to 9, plus one. A command with 0x04 is always other than 3, so it
		// goes to accessory listeners at address + 1, and one without 0x04 gives target 0.
		if (command == 0) {
			target = 0;
			cv = -1;
			hasAddress = serviceMode = false;
		} else {
			hasAddress = (command & 0x04) != 0;
			serviceMode = (command ^ 0x03) != 0;
			if (serviceMode) {
				if (hasAddress) {
					target = address + 1;
				} else {
					target = 0;
				}
			} else {
				if (hasAddress) {
					target = address;
				} else {
					target = 0;
				}
			}
			cv = (cvData & 0xff)
				| ((cvData >>> 3) & 0x0300);
			cv += 1;
		}
		final int value;
		// A non-zero status is reported negated as the value, so status 3 gives -3.
		if (status != 0) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning(Codec.toBinaryPadded(status, 7,
					"Programm task failed with status "));
			}
			value = -status;
		} else {
			// The value is the data byte plus cvData bit 8 as bit 7.
			value = (cvData >>> 1) & 0x80
				| data;
			if (log.isLoggable(Level.CONFIG)) {
				log.config("Address " + address + " : CV " + cv + " = " + value);
			}
		}
		// Target 0 is reported both as a decoder value and as an accessory value.
		if (target == 0) {
			setDecoderValue(0, cv, value);
			sendAccessoryValue(0, cv, value);
		} else if (serviceMode) {
			sendAccessoryValue(target, cv, value);
		} else {
			setDecoderValue(target, cv, value);
		}
	}

	/**
	 * Answers a peer request for the state of a vehicle address.
	 *
	 * @param peer
	 */
	private void processPeerRequest(PeerMessage peer) {
		final int destination = peer.getDestination();
		final int command = peer.getCommand();
		// Only destination 1 with command 0x0D is answered. The 14-bit address is looked up, and
		// the status byte of the reply follows the decoder's speed steps; an unknown vehicle gets
		// the same code as 28 steps.
		if (destination == 0x01 &&
			command == 0x0D) {
			final int low = peer.getDataByte(0);
			final int high = peer.getDataByte(1);
			Locomotive vehicle = virtualMaster.lookupItem(
				((high << 8) | low) & 0x3fff);
			int base = 0xc0;
			int flags = 0x51;
			int status;
			if (vehicle == null) {
				status = base | 0x12;
			} else {
				switch (vehicle.getDecoderConfig()
					.getSpeedSteps()) {
					case 14:
						status = base | 0x10;
						break;
					case 27:
						status = base | 0x11;
						break;
					case 28:
						status = base | 0x12;
						break;
					case 31:
						status = base | 0x08;
						flags = 0;
						break;
					case 126:
						status = base | 0x13;
						break;
					default:
						status = base | 0x13;
						break;
				}
			}
			send(PeerMessage.create(0, 0x25c9, 0x0b,
					low, high, status, flags, low, high, 0).toMessage());
		}
		if (log.isLoggable(Level.CONFIG)) {
			log.config("Peer request " + peer);
		}
	}

	private void processPeerTransfer(PeerMessage peer) {
		// Only peer messages with the expected tag reach processPeer; the rest are logged.
		if (peer.isIbMessage()) {
			processPeer(peer);
		} else {
			if (log.isLoggable(Level.FINE)) {
				log.fine("Not an IB message " + peer);
			}
		}
	}

	private void processMultiSense(LocoNetMessage message) {
		// Only frames with exactly four data bytes are read. The top four bits of the first word
		// pick the report type. The zone is 11 or 12 bits depending on master, and the address is
		// limited to 14 bits before mapping.
		if (message.getDataLength() != 4) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning(
					"Illegal size of long multi sense message: " +
						message);
			}
			return;
		}
		final int value1 = message.getWord(1, 0);
		final int value2 = message.getWord(3, 2);
		final int zone = value1 &
			(master ? 0x7FF : 0xfff);
		final int address = SlotMapper.toAddress(value2 & 0x3fff);
		// Type 0 maps a zone to an address, type 1 sets data for it with polarity, and other types
		// are ignored.
		switch (value1 >>> 12) {
			case 0:
				setFunctionMap(zone, address);
				break;
			case 1:
				if (master) {
					setFunctionData(zone, address, (value1 & 0x800) != 0 ?
						Polarity.INVERTED : Polarity.NORMAL);
				} else {
					setFunctionData(zone, address, Polarity.UNKNOWN);
				}
				break;
			default:
				break;
		}
	}

	private void processMultiSenseLong(LocoNetMessage message) {
		// Only frames with exactly six data bytes are read. The polarity comes from 0x2000 of the
		// third word, whatever master is.
		if (message.getDataLength() != 6) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning(
					"Illegal size of long multi sense message: " +
						message);
			}
			return;
		}
		final int value1 = message.getWord(1, 0);
		final int value2 = message.getWord(3, 2);
		final int value3 = message.getWord(5, 4);
		final int zone = value1 & 0xfff;
		final int address = SlotMapper
			.toAddress(value2 & 0x3fff);
		switch (value1 >>> 12) {
			case 0:
				setFunctionMap(zone, address);
				break;
			case 1:
				setFunctionData(zone, address, (value3 & 0x2000) != 0 ?
					Polarity.INVERTED : Polarity.NORMAL);
				break;
			default:
				break;
		}
	}

	/**
	 * Processing of a Lissy report message.
	 * @param message
	 */
	private void processLissy(LocoNetMessage message) {
		// Only frames with exactly five data bytes are read. Type 0 registers a unit, type 1
		// deregisters it, type 15 sets a unit without timeout, and other types are ignored.
		if (message.getDataLength() != 5) {
			if (log.isLoggable(Level.WARNING)) {
				log.warning(
					"Illegal size of lissy report message: " +
						message);
			}
			return;
		}
		final int type = message.getData(0);
		final int unit = message.getWord(2, 1);
		final int address = message.getWord(4, 3);
		switch (type) {
			case 0: processLissyRegistration(unit, address);break;
			case 1: processLissyDeregistration(unit, address);break;
			case 15: processMarco(unit, address); break;
			default:
				break;
		}
	}

	private Timings getSlotConfig() {
		return slotConfig;
	}

	private int toLissyIndex(int unit) {
		// Units are 1 based. For example, an offset of 100 and unit 5 give index 104.
		return getSlotConfig().getLissyOffset() + unit - 1;
	}

	/**
	 * Registration of a vehicle at a Lissy unit.
	 *
	 * @param unit    1 Based Range 1-4095
	 * @param address vehicle address
	 */
	private void processLissyRegistration(int unit, int address) {
		// Bit 0x2000 marks a report with direction, and 0x1000 clear means the '<' side with
		// INVERTED polarity. The unit number is the low 12 bits, and the vehicle address is 14
		// bits.
		final boolean registration = (unit & 0x2000) != 0;
		final boolean right = (unit & 0x1000) == 0;
		final int unitNumber = unit & 0x0fff;
		final int index = toLissyIndex(unitNumber);
		final int vehicleAddress = address & 0x3fff;
		// Address 0 frees the feedback at once, with no timeout scheduled.
		if (vehicleAddress == 0) {
			clearFeedbackVehicle(index);
		} else {
			final FeedbackList vehicles;
			if (registration) {
				vehicles = VehicleChain.of(vehicleAddress, right ?
					Polarity.INVERTED : Polarity.NORMAL);
			} else {
				vehicles = VehicleChain.of(vehicleAddress);
			}
			// The feedback is occupied first, cancelling any earlier timeout, and then a new
			// timeout is scheduled, so it clears unless it is reported again.
			registerFeedbackVehicle(index, address, vehicles);
			feedbackQueue.schedule(index);
		}
		if (log.isLoggable(Level.FINE)) {
			final StringBuilder builder = new StringBuilder();
			builder.append("Lissy unit=");
			builder.append(unitNumber);
			if (registration) {
				builder.append(" (");
				builder.append(right ? '<' : '>');
				builder.append(')');
			}
			builder.append(", vehicle address=");
			builder.append(vehicleAddress);
			log.info(builder.toString());
		}
	}

	/**
	 * Lissy de-registers the vehicle from this feedback element.
	 *
	 * @param unit    The Lissy unit.
	 * @param address
	 */
	private void processLissyDeregistration(int unit, int address)
		{
		// Cancels the timeout of the unit and frees its feedback.
		removeFeedbackVehicle(toLissyIndex(unit & 0xfff));
	}

	/**
	 * Registration of a vehicle at a MARCo unit.
	 *
	 * @param unit
	 * @param address
	 */
	private void processMarco(int unit, int address) {
		// Sets the unit's vehicles without scheduling a timeout, so the feedback stays as reported
		// until the next report.
		int unitNumber = unit & 0x0fff;
		int index = toLissyIndex(unitNumber);
		int vehicleAddress = address & 0x3fff;
		setFeedbackVehicles(index, VehicleChain.of(vehicleAddress));
		if (log.isLoggable(Level.FINE)) {
			final StringBuilder builder = new StringBuilder();
			builder.append("MARCo unit=");
			builder.append(unitNumber);
			builder.append(", vehicle address=");
			builder.append(vehicleAddress);
			log.info(builder.toString());
		}
	}

	/**
	 * Clears the vehicles of a feedback whose report was not repeated in time.
	 */
	private void clearFeedbackVehicle(int index) {
		// State 0 and an empty list free the feedback.
		setFeedbacks2(index, 0, FeedbackList.EMPTY);
	}

	/**
	 * Marks the feedback occupied by the reported vehicles; the wait for its next report is
	 * scheduled by the caller.
	 */
	private void registerFeedbackVehicle(int index, int address, FeedbackList vehicles) {
		// The earlier timeout is cancelled so it cannot clear this new report.
		feedbackQueue.cancel(index);
		setFeedbacks2(index, 1, vehicles);
	}

	/**
	 * Frees the feedback the vehicle left.
	 */
	private void removeFeedbackVehicle(int index) {
		// The timeout is cancelled before the feedback is cleared, so nothing fires later for it.
		feedbackQueue.cancel(index);
		clearFeedbackVehicle(index);
	}

	/**
	 * Sets the vehicles of a feedback that reports without timeout.
	 */
	private void setFeedbackVehicles(int index, FeedbackList vehicles) {
		// An empty list frees the feedback; any other list occupies it.
		setFeedbacks2(index, vehicles.isEmpty() ? 0 : 1, vehicles);
	}

	/**
	 * Sends the speed step of a DCC vehicle as a DCC packet, when the master puts DCC packets on
	 * the track.
	 */
	private boolean sendDirectSpeed(LocSpeedInfo info, int speed) {
		final Locomotive vehicle = info.getLoc();
		// Returns false without sending unless the master puts DCC packets on the track and the
		// decoder is DCC. The speed goes out as a 126-step packet with the info's direction.
		if (!getMasterType().supportsDccPackets() ||
			!vehicle.getDecoderConfig().getProtocol().isDcc()) {
			return false;
		}
		return sendDcc(DccPacket.speed126(info.getAddress(), speed, info.getDirection()));
	}

	@Override
	protected CommandResult sendCommand(Marker request,
		boolean on) throws IOException {
		// The marker must be the SwitchPacket built by buildCommand; any other type throws
		// ClassCastException.
		return executePacket((SwitchPacket) request, on);
	}

	@Override
	protected Marker buildCommand(
		Address address,
		int value, TrackElement element) {
		return createPacket(address, value, element);
	}
}
