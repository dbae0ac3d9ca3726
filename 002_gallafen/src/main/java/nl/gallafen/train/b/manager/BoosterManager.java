/*
 * Drives a booster manager device over the connection from AbstractController. loadAccessories
 * chooses between a software packet generator (a LocController built from the configured
 * protocols) and direct device commands. It then publishes the booster and RailSpeed node groups
 * and starts two EventTimers: one writes the watchdog, the other polls booster diagnostics (and
 * status when supports(2, 0) is false). Speed, function, CV, release and accessory requests each
 * branch on the shared controller field: when it is set they go to it, otherwise they become
 * Command messages with the address split into low and high bytes. Messages the device sends on
 * its own reach handle, which parses them into section directions, current samples and RailSpeed
 * block updates. onInit stops the controller and sender; clearQueue and onStop stop the timers,
 * the watchdog and the displays.
 */
package nl.gallafen.train.b.manager;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerFacade;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.Filter;
import nl.gallafen.train.control.LocController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.RailSpeedControl;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TrainEventBridge;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.dcc.DccController;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.train.motorola.MotorolaController;
import nl.gallafen.train.motorola.MotorolaPacket;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.IdentifierCache;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;

/**
 * Reading is allowed for every identifier as soon as MFX is in the protocol set, and writing is
 * refused for every identifier; several send paths consult these two answers.
 */
public final class BoosterManager extends AbstractController implements RailSpeedControl, AddressAccessRules {

	private static final Logger LOG = Logger.getLogger(BoosterManager.class.getName());
	/**
	 * Read once when the class loads, defaulting to 0; any non-zero value makes each watchdog poll
	 * also print a diagnostics dump at that level to standard output.
	 */
	private static final int diagLevel =
			ValueParser.parseInt(System.getProperty("ucon.manager.diag"), 0);
	/**
	 * Shared by every instance, so a booster or sensor address always maps to the same Identifier;
	 * createNode, handleCurrents and handleUnknownBooster rely on this to match nodes and samples
	 * for one address.
	 */
	private static final IdentifierCache addressPool = IdentifierCache.create(64);
	/**
	 * Broadcast index for status, diagnostics, booster on/off and RailSpeed activation;
	 * handleBoosterEvent also reads it back as an event that applies to every booster.
	 */
	private static final int ALL_BOOSTERS = 0xff;
	private static final int POLL_INTERVAL_MS = 1000;
	/**
	 * Sent with value 1 on each poll; setWatchdog(false) sends the same command with 0 when the
	 * manager stops.
	 */
	private static final Message WATCHDOG_WRITE =
			Message.of(Command.SET_WATCHDOG, 1);
	/**
	 * The last argument selects the kind of status reply: 0 here, 1 in publishBoosterStatus (and
	 * in setBoosterStatus when detailed), and 2 in updateRailSpeeds, whose reply lists RailSpeed
	 * sensors instead of boosters.
	 */
	private static final Message BOOSTER_STATUS_REQUEST =
			Message.of(Command.BOOSTER_STATUS, ALL_BOOSTERS, 0);

	private static final Message DIAGNOSTICS_REQUEST =
			Message.of(Command.BOOSTER_DIAGNOSTICS, ALL_BOOSTERS);

	private final EventTimer timer;
	private final EventTimer channelTimer;
	/**
	 * Interval passed to channelTimer, taken from getEventInterval; zero or a negative value
	 * disables the channel check completely.
	 */
	private final int channelCount;
	/**
	 * Created only when MFX is in the protocols, so it is null otherwise; sendLocoId dereferences
	 * it, and both of its callers first check isMfxAware.
	 */
	private final Filter filter;
	/**
	 * Holds one pending measurement per sensor address, filled by type 1 and 2 RailSpeed events
	 * and removed again when an event carries a length or speed flag.
	 */
	private final MeasurementStore railSpeeds;
	private final SpeedDeviceController listeners;
	/**
	 * Replaced as a whole in updateRailSpeeds and read from timer and event paths, so it is
	 * volatile; starting at EMPTY lets the loops in sendRailSpeeds and clearRailSpeeds run before
	 * the first update.
	 */
	private volatile DeviceList railSpeedList = DeviceList.EMPTY;
	private final BoosterDriver settings;
	private ProtocolSet protocols;
	/**
	 * Stays null while the device has binary support or neither vehicle control nor accessories
	 * are enabled; every vehicle and accessory send path delegates to it when set and builds
	 * device messages itself when null.
	 */
	private volatile LocController controller;
	/**
	 * Only present when vehicles or accessories are controlled; its release callback is
	 * sendVehicleRelease.
	 */
	private final TrainEventBridge sender;

	public BoosterManager(Connection connection, BoosterDriver settings) {
		super(connection, settings, 25, DeviceType.MANAGER);
		timer = new EventTimer("Manager timer", this::pollWatchdog);
		channelTimer = new EventTimer("Manager channel timer", this::checkChannels);
		this.channelCount = settings.getEventInterval();
		this.settings = settings;
		protocols = ProtocolSet.ofCollection(settings.getProtocols());
		// allowsRead reads the protocols field, so this line must follow the assignment above or
		// it would see null.
		filter = allowsRead(Identifier.NONE) ? new Filter() : null;
		// Receives finished RailSpeed measurements and device refreshes from handleRailSpeedEvent.
		listeners = getManager().getBlockController();
		railSpeeds = new MeasurementStore();
		if (isVehicleControl() || hasAccessories()) {
			sender = new TrainEventBridge(settings.getTrainContext(), settings.getController(), this::sendVehicleRelease);
		} else {
			sender = null;
		}
	}

	/**
	 * Same answer as allowsRead, which ignores its argument, so passing Identifier.NONE loses
	 * nothing.
	 */
	private boolean isMfxAware() {
		return allowsRead(Identifier.NONE);
	}

	@Override
	public boolean allowsRead(Identifier address) {
		return protocols.contains(Protocol.MFX);
	}

	@Override
	public boolean allowsWrite(Identifier address) {
		// not allowed
		return false;
	}

	private boolean hasRailSpeedSupport() {
		return supports(1, 37);
	}

	private boolean hasBinarySupport() {
		return supports(4, 0);
	}

	private void schedulePoll() {
		timer.start(POLL_INTERVAL_MS);
	}

	/**
	 * Timer task: a missing reply is only logged and the timer keeps running, while an IOException
	 * stops both timers before handleError is told, so a broken connection is not polled again.
	 */
	private void pollWatchdog() {
		try {
			if (false) {
				throw (EOFException) null;
			}
			if (send(WATCHDOG_WRITE) == null) {
				LOG.warning("Could not write watchdog");
			}
			if (diagLevel != 0) {
				printDiagnostics(diagLevel);
			}
		} catch (EOFException ex) {
			// Caught ahead of the general IOException so an end of stream stops the timers without
			// the warning log.
			cancelTimer();
			handleError(ex);
		} catch (IOException ex) {
			cancelTimer();
			LOG.warning("Watch dog could not be checked:" + ex);
			handleError(ex);
		}
	}

	private void scheduleChannelCheck() {
		// A non-positive interval leaves channelTimer unstarted.
		if (channelCount > 0) {
			channelTimer.start(channelCount);
		}
	}

	/**
	 * Timer task; unlike pollWatchdog it does not cancel the timers on an IOException, and the
	 * final Throwable catch only logs so an unexpected failure does not escape the timer task.
	 */
	void checkChannels() {
		try {
			if (false) {
				throw (EOFException) null;
			}
			if (!supports(2, 0)) {
				pollBoosterStatus();
			}
			// The diagnostics reply is parsed by handleCurrents, the same parser used for
			// broadcast diagnostics events.
			Message diagnostics = send(DIAGNOSTICS_REQUEST);
			if (diagnostics != null) {
				handleCurrents(diagnostics);
			}
		} catch (EOFException ex) {
			handleError(ex);
		} catch (IOException ex) {
			LOG.warning("Channels could not be checked:" + ex);
			handleError(ex);
		} catch (Throwable ex) {
			LOG.severe("Unexpected exception in channel timer task:" + ex);
		}
	}

	private void pollBoosterStatus() {
		Message status = send(BOOSTER_STATUS_REQUEST);
		if (status != null) {
			handleStatus(status);
		}
	}

	private void cancelTimer() {
		timer.stop(50);
		channelTimer.stop(50);
		LOG.fine("Timer canceled");
	}

	@Override
	protected void loadAccessories() {
		super.loadAccessories();
		if (isVehicleControl() || hasAccessories()) {
			if (!hasBinarySupport()) {
				// create LocController before sending
				if (protocols.contains(Protocol.MOTOROLA)) {
					if (protocols.contains(Protocol.DCC)) {
						controller = new ControllerFacade(new ListenerAdapter(this), protocols, settings,
								settings.getOwner());
					} else {
						controller = new MotorolaController(new MotorolaAdapter(this), settings.getOwner());
					}
				} else {
					controller = new DccController(new DccAdapter(this), settings, settings.getOwner());
				}
				controller.start();
			}
			sendConfigGenerator();
		} else {
			removeConfigGenerator();
		}
		if (sender != null) {
			sender.register();
		}
		// updateRailSpeeds must run first because sendRailSpeeds walks railSpeedList; its return
		// value is ignored here, so the sensors are configured even when the list did not change.
		if (hasRailSpeedSupport()) {
			updateRailSpeeds();
			sendRailSpeeds();
		}
		// Publishing the booster group also applies the reported section states, before the
		// periodic channel check starts.
		if (hasBoosters()) {
			publishBoosterStatus();
			scheduleChannelCheck();
		}
		schedulePoll();
	}

	@Override
	protected void loadFunctions() {
		// nothing
	}

	@Override
	protected void clearQueue() {
		// Timers stop first so no poll runs while the queue empties, and measurement listeners
		// receive an empty device list so they drop the RailSpeed sensors.
		cancelTimer();
		notifyMeasurementDevices(DeviceList.EMPTY);
		super.clearQueue();
	}

	@Override
	protected void onDispose() {
		// The reply to CLOSE is not checked.
		isAccepted(Command.CLOSE);
	}

	@Override
	public void onStop() {
		// Watchdog and RailSpeed displays are switched off before super.onStop, while messages can
		// still be sent.
		setWatchdog(false);
		clearRailSpeeds();
		super.onStop();
	}

	@Override
	protected void onInit() {
		// Stops the generator and unregisters the sender; resetting the filter makes sendLocoId
		// send each MFX id again after a restart.
		if (controller != null) {
			controller.stop();
		}
		if (sender != null) {
			sender.unregister();
		}
		if (filter != null) {
			filter.reset();
		}
		super.onInit();
	}

	//-----------------------------------------------------------------------
	// Internal protocol functions
	//-----------------------------------------------------------------------
	private int toAddress(int address) {
		// Short addresses keep only their low 7 bits; long ones get the two top bits set. For
		// example, with an offset of 128, address 3 gives 0x03 and address 200 gives 0xC0C8, sent
		// as low byte 0xC8 and high byte 0xC0.
		return (address < settings.getLongAddressOffset()
				? 0x7f & address
				: 0xc000 | address);
	}

	private int toInternalAddress(int address) {
		// Used for DCC accessory addresses only; for example number 5 becomes 8 when the accessory
		// offset setting is on and 4 when it is off. Motorola accessories use number - 1 directly.
		return (settings.isAccessoryOffset() ? address + 3 : address - 1);
	}

	private void sendVehicleId(nl.gallafen.train.control.protocol.ProtocolType protocol, int address, Address2 id) {
		// The address is sent as low and high byte, and the 32-bit id as four bytes, least
		// significant first.
		int proto = DecoderUtils.protocolCode(protocol, true);
		int addrL = address & 0xff;
		int addrH = address >> 8;
		int value = id.getValue();
		isAccepted(Command.SET_ID, proto, addrL, addrH, value & 0xff, (value >>> 8) & 0xff, (value >>> 16) & 0xff, (value >>> 24) & 0xff);
	}

	/**
	 * Any non-null reply counts as success, whatever its payload; an IOException is passed to
	 * handleError and reported as false.
	 */
	private boolean requestOk(Command command, int... args) {
		boolean result;
		Message request = Message.of(command, args);
		try {
			if (false) {
				throw (IOException) null;
			}
			Message response = send(request);
			if (response != null) {
				result = true;
				if (response.getPayloadLength() > 0) {
					if (LOG.isLoggable(Level.CONFIG)) {
						LOG.config("Response " + response);
					}
				}
			} else {
				result = false;
			}
		} catch (IOException ex) {
			handleError(ex);
			result = false;
		}
		return result;
	}

	private void sendConfigGenerator() {
		// With a software generator the device gets the whole protocol id list; without one only
		// the id of the first protocol is set.
		if (controller != null) {
			request(Command.SET_CONFIG_GENERATOR, protocols.toIds());
		} else {
			request(Command.SET_PROTOCOLS, protocols.first().getId());
		}
	}

	private void removeConfigGenerator() {
		if (controller != null) {
			// The same command with no arguments, mirroring sendConfigGenerator's controller case.
			request(Command.SET_CONFIG_GENERATOR);
		} else {
			request(Command.REMOVE_PROTOCOLS);
		}
	}

	/**
	 * Copies the reply payload into an int array, one value per entry; returns null when no reply
	 * arrives and an empty array when the payload is empty.
	 */
	private int[] readConfigGenerator() {
		int[] result = null;
		Message response = request(Command.GET_CONFIG_GENERATOR);
		if (response != null) {
			int length = response.getPayloadLength();
			result = new int[length];
			for (int i = 0; i < result.length; i++) {
				result[i] = response.getValueAt(i);
			}
		}
		return result;
	}

	/**
	 * Parses the dump as repeated blocks after the header: a count byte, then per entry a byte
	 * whose low 5 bits give its length and top 3 bits a separator position, followed by that many
	 * values. For example, a descriptor 0x43 announces three values with " |" printed before the
	 * third.
	 */
	private void printDiagnostics(int request) {
		Message response = request(Command.DIAGNOSE, request);
		if (response != null) {
			int length = response.getLength();
			int offset = response.getHeaderSize();
			while (offset < length) {
				int valueCount = response.byteAt(offset++);
				for (int i = 0; i < valueCount; i++) {
					int data = response.byteAt(offset++);
					int groupSize = data & 0x1f;
					int cut = data >>> 5;
					// Pads the entry index to two digits, so entry 7 prints as 07.
					if (i < 10) {
						System.out.print('0');
					}
					System.out.print(i);
					System.out.print(" =");
					for (int j = 0; j < groupSize; j++) {
						int value = response.byteAt(offset++);
						if ((cut > 0) && (cut == j)) {
							System.out.print(" |");
						}
						System.out.print(Codec.toHexPadded(value, 1, " "));
					}
					System.out.println();
				}
				// Marks the end of one block; the outer loop continues until the offset reaches
				// the message length.
				System.out.println("----------------------");
			}
		}
	}

	/**
	 * Sends a message and waits for the response, retrying when sending too fast
	 * @param message the message
	 * @return if the message was accepted
	 */
	final boolean sendMessage(Message message) {
		// Reply payload: byte 0 is the queued count, byte 1 a sent count that is only logged, byte
		// 2 an error code. For example [2] returns true, [0, 4, 1] waits 20 ms and sends again,
		// and [0, 0, 3] logs a warning and returns false. At most three sends are made.
		int count = 0;
		while (count < 3) {
			Message response = send(message);
			if (response != null) {
				int length = response.getPayloadLength();
				if (length != 0) {
					int queued = (length > 0 ? response.getValueAt(0) : 0);
					if (queued > 0) {
						return true;
					}
					// A payload shorter than three bytes defaults to error 1, so a short reply
					// with nothing queued is treated as sending too fast and is retried.
					int error = (length > 2 ? response.getValueAt(2) : 1);
					if (error == 1) {
						if (LOG.isLoggable(Level.CONFIG)) {
							LOG.config("Taking a nap, because sending too fast");
						}
						pause(20);
						int sentCount = (length > 1 ? response.getValueAt(1) : 0);
						if ((sentCount > 0) && LOG.isLoggable(Level.CONFIG)) {
							LOG.config(sentCount + " messages sent, so sending to slow");
						}
					} else {
						if (LOG.isLoggable(Level.WARNING)) {
							LOG.warning("Error (" + error + ") in message: " + message);
						}
						break;
					}
				} else {
					if (LOG.isLoggable(Level.WARNING)) {
						LOG.warning("Message not added: " + message);
					}
					break;
				}
			} else {
				// No reply at all gives up immediately without a log.
				break;
			}
			count++;
		}
		// Also reached after three replies that all asked to slow down.
		return false;
	}

	/**
	 * Sends a track packet of the software generator to the device.
	 * @return if the packet was accepted
	 */
	final boolean accepts(Packet2 packet) {
		return sendMessage(Message.fromPacket(packet));
	}

	final boolean handleMotorolaMessage(MotorolaPacket message) {
		return accepts(message);
	}

	final boolean handleDccPacket(DccPacket packet) {
		return accepts(packet);
	}

	/**
	 * Release callback given to TrainEventBridge; without a generator it sends RELEASE_VEHICLE,
	 * with the DCC address converted by toAddress, and ignores whether the device answered.
	 */
	private void sendVehicleRelease(DecoderConfig config, int vehicleId) {
		if (controller != null) {
			controller.setSpeed(config, vehicleId);
		} else {
			nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
			int proto = DecoderUtils.protocolCode(protocol, isMfxAware());
			int address = (protocol.isDcc() ? toAddress(vehicleId) : vehicleId);
			requestOk(Command.RELEASE_VEHICLE, proto, address & 0xff, address >> 8);
		}
	}

	private boolean supportsProtocol(nl.gallafen.train.control.protocol.ProtocolType decoderProtocol) {
		// Because && binds tighter than ||, an MFX decoder also counts as supported whenever
		// Motorola is configured; for example an MFX loco with protocols {MOTOROLA} passes.
		return protocols.supportsDecoder(decoderProtocol)
				|| decoderProtocol.isMfx()
				&& protocols.contains(Protocol.MOTOROLA);
	}

	private void sendLocoId(Locomotive loco) {
		DecoderConfig config = loco.getDecoderConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		// Non-MFX locos are given Address2.NULL as id, so a switch away from MFX also registers as
		// a change in the filter.
		Address2 id = (protocol.isMfx() ? loco.getAddress() : Address2.NULL);
		// only send the id when it changed
		if (filter.hasChanged(loco, id)) {
			int address = loco.getAddressValue();
			// Locos without a positive address send no id.
			if (address > 0) {
				sendVehicleId(protocol, address, id);
			}
		}
	}

	@Override
	protected boolean isStepAllowed(LocSpeedInfo active, int uid) {
		DecoderConfig config = active.getConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		if (supportsProtocol(protocol)) {
			if (controller != null) {
				controller.sendSpeed(active, uid);
			} else {
				// send mfx id
				if (protocol.isMfx() && isMfxAware()) {
					sendLocoId(active.getLoc());
				}
				int unitAddress = active.getAddress();
				int protocolFlags = DecoderUtils.configCode(config, this);
				int address = (protocol.isDcc() ? toAddress(unitAddress) : unitAddress);
				int addrDcc = address & 0xff;
				int addrMm = address >> 8;
				// Bit 7 marks forward and bit 6 the default step, so a forward loco on its default
				// step sends 0xC0.
				int direction = 0;
				if (active.isForward()) {
					direction |= 0x80;
				}
				if (active.isDefaultStep()) {
					direction |= 0x40;
				}
				return isAccepted(Command.SPEED_VEHICLE, protocolFlags, addrDcc, addrMm, direction, uid);
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean canWriteFunction(SpeedStepInfo active, int protocolCode, int uid) {
		DecoderConfig config = active.getConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		if (supportsProtocol(protocol)) {
			if (controller != null) {
				controller.sendFunctionGroup(active, protocolCode, uid);
			} else {
				BitMask activeFlags = active.getBaseSteps();
				SkipPolicy modeInfo = config.getAddressMode();
				int protocolFlags = DecoderUtils.configCode(config, this);
				int address = (protocol.isDcc() ? toAddress(protocolCode) : protocolCode);
				int addrDcc = address & 0xff;
				int addrMm = address >> 8;
				int funcCode = uid;
				if (protocol.isDcc()) {
					// Index 129 carries the first five flags. For example, for uid 0 with a
					// stepCount of 28 the groups go out as 0–4 at 129, 5–8 at 130, 9–12 at 131,
					// then 13–20 at 132 and 21–28 at 133; nothing is left for the single or binary
					// loops.
					if ((uid == 0) || modeInfo.isNormal()) {
						int function = active.getSpeedStep(uid, 5);
						if (function != (int) activeFlags.getBits(uid, 5)) {
							// move the first flag to bit 4
							int cmd = function >>> 1;
							if ((function & 1) != 0) {
								cmd |= 0x10;
							}
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 129, cmd & 0x1f);
						}
						funcCode += 5;
					} else {
						// In other address modes the group is 5 flags wide when isFirstLast holds
						// and 4 otherwise, and is sent unchanged.
						int width = (modeInfo.isFirstLast() ? 5 : 4);
						int light = active.getSpeedStep(uid, width);
						if (light != (int) activeFlags.getBits(uid, width)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 129, light);
						}
						funcCode += width;
					}
					int function = active.getSpeedStep(funcCode, 4);
					if (function != (int) activeFlags.getBits(funcCode, 4)) {
						request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 130, function);
					}
					funcCode += 4;
					function = active.getSpeedStep(funcCode, 4);
					if (function != (int) activeFlags.getBits(funcCode, 4)) {
						request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 131, function);
					}
					funcCode += 4;

					// allowsWrite returns false for every identifier, so the grouped DCC range
					// stops at 28 here; functions beyond it go one by one.
					int level = (config.supportsExtendedFunctions() && allowsWrite(Identifier.NONE)
							? 68
							: 28);
					int nfuncLevel = active.getStepCount();
					int steps = Math.min(nfuncLevel, level);
					int index = 132;

					// send 8 flags at once
					while (funcCode <= steps) {
						function = active.getSpeedStep(funcCode, 8);
						if (function != (int) activeFlags.getBits(funcCode, 8)) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, index, function);
						}
						funcCode += 8;
						index++;
					}
					// send one by one
					steps = Math.min(127, nfuncLevel);
					while (funcCode <= steps) {
						boolean flag = active.hasStep(funcCode);
						if (activeFlags.get(funcCode) != flag) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, funcCode, (flag ? 1 : 0));
						}
						funcCode++;
					}
					// send as binary
					while (funcCode <= nfuncLevel) {
						boolean flag = active.hasStep(funcCode);
						if (activeFlags.get(funcCode) != flag) {
							// Above 127 the low 7 bits of the number go in one byte with the flag
							// in bit 7, and the rest in the next; for example function 200
							// switched on sends 0xC8 and 1.
							int functionByte = funcCode & 0x7f;
							if (flag) {
								functionByte |= 0x80;
							}
							isAccepted(Command.BINARY_VEHICLE, protocolFlags, addrDcc, addrMm, functionByte, funcCode >>> 7);
						}
						funcCode++;
					}
				} else if (protocol.isMfx() && isMfxAware() && (uid == 0)) {
					sendLocoId(active.getLoc());
					// send two bytes of function flags
					int function;
					int steps = active.getStepCount();
					// Two 8-flag groups at indexes 129 and 130 cover functions 0 to 15 when the
					// loco has that many; the loop below sends the rest one at a time.
					for (int i = 0; i < 2; i++) {
						if ((funcCode <= steps)) {
							function = active.getSpeedStep(funcCode, 8);
							if (function != (int) activeFlags.getBits(funcCode, 8)) {
								isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm,
										129 + i, function);
							}
						}
						funcCode += 8;
					}
					while (funcCode <= steps) {
						boolean flag = active.hasStep(funcCode);
						if (activeFlags.get(funcCode) != flag) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, funcCode, (flag ? 1 : 0));
						}
						funcCode++;
					}
				} else if ((uid != 0) && !modeInfo.isNormal()) {
					// mm With only 4 functions
					for (int i = 1; i < 5; i++) {
						boolean flag = active.hasStep(funcCode);
						if (flag != activeFlags.get(funcCode)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, i, (flag ? 1 : 0));
						}
						funcCode++;
					}
					if (modeInfo.isFirstLast()) {
						boolean flag = active.hasStep(funcCode);
						if (flag != activeFlags.get(funcCode)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 0, (flag ? 1 : 0));
						}
						funcCode++;
					}
				} else {
					// Default case: five single flags at indexes 0 to 4.
					for (int i = 0; i < 5; i++) {
						boolean flag = active.hasStep(funcCode);
						if (flag != activeFlags.get(funcCode)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, i, (flag ? 1 : 0));
						}
						funcCode++;
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void setVehicleConfiguration(Locomotive loco, Identifier requestId,
			Register action, CvAction cv) {
		nl.gallafen.train.control.protocol.ProtocolType protocol = loco.getDecoderConfig().getProtocol();
		// hide unsupported protocols
		if (supportsProtocol(protocol)) {
			if (!action.isMain()) {
				writeCv(action.getNumber(), cv.getValue());
			} else {
				AddressList uid = loco.getAddresses();
				if (uid != null) {
					int unitAddress = uid.getAddress();
					int cvKey = action.getNumber();
					if (controller != null) {
						controller.writeCv(protocol, unitAddress, cvKey, cv);
					} else {
						int proto = DecoderUtils.protocolCode(protocol, isMfxAware());
						int address = (protocol.isDcc() ? toAddress(unitAddress) : unitAddress);
						int addressLow = address & 0xff;
						int addressHigh = address >> 8;
						// CV numbers go out zero-based as low and high byte; for example CV 1024
						// becomes 1023, sent as 0xFF and 3.
						int cvLow = (cvKey - 1) & 0xff;
						int cvHigh = (cvKey - 1) >> 8;
						// The ordinal of the CV type is the wire code, so reordering that enum
						// changes what the device receives.
						int cvCode = cv.getType().ordinal();
						int cvData = cv.getValue();
						request(Command.CV_VEHICLE, proto, addressLow, addressHigh, cvCode, cvLow, cvHigh, cvData);
					}
				}
			}
		}
	}

	@Override
	public void releaseVehicle(Locomotive loco, Identifier requestId, Object context) {
		DecoderConfig config = loco.getDecoderConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		// hide unsupported protocols
		if (supportsProtocol(protocol)) {
			if (controller != null) {
				controller.sendLocoState(loco);
			} else {
				int protocolFlags = DecoderUtils.configCode(config, this);
				for (AddressList uid = loco.getAddresses(); uid != null; uid = uid.getNext()) {
					int unitAddress = uid.getAddress();
					int address = (protocol.isDcc() ? toAddress(unitAddress) : unitAddress);
					// release each address of the vehicle
					request(Command.RELEASE_VEHICLE, protocolFlags, address & 0xff, address >> 8);
				}
			}
		}
	}
	//-----------------------------------------------------------------------
	// AbstractProtocol methods
	//-----------------------------------------------------------------------

	@Override
	protected Marker buildCommand(Address address, int position, TrackElement accessoryAddress) {
		// The position argument plays no part; the command only pairs the track element's
		// accessory protocol with the address.
		return createTurnoutCommand(address, position, accessoryAddress);
	}

	protected TurnoutCommand createTurnoutCommand(Address address, int position, TrackElement accessoryAddress) {
		Accessory protocol = findAccessoryOf(accessoryAddress);
		return new TurnoutCommand(protocol, address);
	}

	@Override
	protected CommandResult sendCommand(Marker cmd, boolean value) {
		// Relies on buildCommand having produced a TurnoutCommand; any other Marker would fail
		// this cast.
		return executeTurnout((TurnoutCommand) cmd, value);
	}

	protected CommandResult executeTurnout(TurnoutCommand command, boolean setThrown) {
		return (sendRequest(command, setThrown) ? CommandResult.SUCCEEDED : CommandResult.FAILED);
	}

	@Override
	protected boolean sendRequest(TurnoutCommand cmd, boolean setThrown) {
		Accessory decoderProtocol = cmd.getProtocol();
		if (!protocols.supportsAccessory(decoderProtocol)) {
			return false;
		}
		Address accessoryAddress = cmd.getAddress();
		if (controller != null) {
			return controller.sendState(decoderProtocol, accessoryAddress, setThrown);
		}
		int number = accessoryAddress.getNumber();
		int position = DecoderUtils.addressMode(decoderProtocol);
		int address = (decoderProtocol.isDcc() ? toInternalAddress(number) : number - 1);
		int addrDcc = address & 0xff;
		int addrMm = address >> 8;
		AccessoryColor coilAddress = accessoryAddress.getDirection();
		// The inversion setting flips the output for DCC accessories only; Motorola outputs keep
		// their direction.
		if (decoderProtocol.isDcc() && settings.isAccessoryOutputInverted()) {
			coilAddress = coilAddress.opposite();
		}
		int coil = 0x80; // set power on
		if (coilAddress.isRed()) {
			coil |= 0x01;
		}
		if (setThrown) {
			coil |= 0x08;
		}
		return isAccepted(Command.STATE_ACCESSORY, position, addrDcc, addrMm, coil);
	}

	@Override
	protected boolean checkAspect(TrackElement track, int position, int type) {
		Accessory accessory = findAccessoryOf(track);
		return accessory.isDcc() && isSettable(position, type);
	}

	@Override
	protected boolean isSettable(int position, int value) {
		Accessory decoderProtocol = Accessory.DCC; // default
		if (!protocols.supportsAccessory(decoderProtocol)) {
			return false;
		}
		if (controller != null) {
			return controller.sendAspect(decoderProtocol, position, value);
		}
		int positionMode = DecoderUtils.addressMode(decoderProtocol);
		int address = toInternalAddress(position);
		int addrDcc = address & 0xff;
		int addrMm = address >> 8;
		int port = value & 0x7f;
		return isAccepted(Command.STATE_ACCESSORY, positionMode, addrDcc, addrMm, port);
	}

	@Override
	public void setAccessoryConfiguration(TrackElement track, Identifier uid,
			Register action, CvAction cv) {
		Accessory decoderProtocol = findAccessoryOf(track);
		if (decoderProtocol.isDcc() && protocols.supportsAccessory(decoderProtocol)) {
			if (!action.isMain()) {
				writeCv(action.getNumber(), cv.getValue());
			} else {
				Address accessoryAddress = track.getAddressValue();
				if (accessoryAddress != null) {
					int number = accessoryAddress.getNumber();
					int cvKey = action.getNumber();
					if (controller != null) {
						controller.writeCvMode(track, decoderProtocol, number, cvKey, cv);
					} else {
						int position = DecoderUtils.addressMode(decoderProtocol);
						int address = toInternalAddress(number);
						int addrDcc = address & 0xff;
						int addrMm = address >> 8;
						int cvLow = (cvKey - 1) & 0xff;
						int cvHigh = (cvKey - 1) >> 8;
						int cvCode = cv.getType().ordinal();
						int cvData = cv.getValue();
						// Bit 7 of the mode byte selects the high CV range, which the decoders of
						// DCC aspects use.
						if (track.getOutputDevice() == FeedbackMode.ASPECT) {
							cvCode |= 0x80;
						}
						request(Command.CV_ACCESSORY, position, addrDcc, addrMm, cvCode, cvLow, cvHigh, cvData);
					}
				}
			}
		}
	}

	//-----------------------------------------------------------------------
	//Booster Specific protocols
	//-----------------------------------------------------------------------
	private static Node createRailSpeedNode(int booster) {
		return createNode(booster, "RailSpeed", ImmutableList.empty());
	}

	/**
	 * Each node gets the pooled Identifier for its address and a two-entry property map holding
	 * the type name and the address as module.
	 */
	private static Node createNode(int index, String type, ImmutableList decorators) {
		Identifier identifier = addressPool.get(index);
		Integer address = index;
		Map properties = MapFactory.newMap(2);
		properties.put("name", type);
		properties.put("module", address);
		return Node.of(identifier, properties, decorators);
	}

	/**
	 * Reply payload: a booster count, then three values per booster (address and two section
	 * states); two boosters need at least 7 values. The group title reads for example "2 Boosters,
	 * 1 RailSpeed", preceded by the version when known.
	 */
	private void publishBoosterStatus() {
		Message response = request(Command.BOOSTER_STATUS, ALL_BOOSTERS, 1);
		if (response != null) {
			int boosters = response.getValueAt(0);
			if (1 + boosters * 3 <= response.getPayloadLength()) {
				DeviceList sensorList = railSpeedList;
				int rsCount = sensorList.size();
				// The limit 2.5 scales the current thresholds of every booster node.
				ImmutableList decorators = createMeasurementNodes(2.5f);
				ObjectList<Node> nodes = ObjectList.withCapacity(boosters + rsCount);
				// show each booster and info
				for (int i = 0; i < boosters; i++) {
					int addr = response.getValueAt(1 + i * 3);
					nodes.add(createNode(addr, "Booster", decorators));
				}
				// RailSpeed nodes come from the sensor list already stored, not from this reply.
				sensorList.forEach((DeviceInfo sensor) -> nodes.add(createRailSpeedNode(sensor.getAddress())));
				StringBuilder buffer = new StringBuilder();
				Version v = getVersion();
				if (v != null) {
					buffer.append("Manager v");
					v.appendTo(buffer, "");
					buffer.append(" | ");
				}
				buffer.append(boosters).append(" Booster");
				if (boosters != 1) {
					buffer.append('s');
				}
				if (rsCount > 0) {
					buffer.append(", ").append(rsCount).append(" RailSpeed");
					if (rsCount != 1) {
						buffer.append('s');
					}
				}
				// update group
				publish(NodeGroup.of(buffer.toString(), nodes.toList()));

				// apply the section states of each booster
				handleStatus(response);
			} else {
				LOG.warning("Illegal record count in status " + boosters);
			}
		}
	}

	/**
	 * Returns true only when the reported sensors differ from the stored list; then the list is
	 * replaced, measurement listeners are notified and a RailSpeed-only node group is published.
	 * Of each three-value record only the address is used.
	 */
	private boolean updateRailSpeeds() {
		Message response = request(Command.BOOSTER_STATUS, ALL_BOOSTERS, 2);
		if (response == null) {
			return false;
		}
		int sensors = response.getValueAt(0);
		if (1 + sensors * 3 <= response.getPayloadLength()) {
			DeviceList sensorList = DeviceList.of(ImmutableList.generate(sensors,
					(int index) -> {
						int addr = response.getValueAt(1 + index * 3);
						return new DeviceInfo(SpeedDeviceType.RAILSPEED, "", addr);
					}));
			if (!sensorList.equals(railSpeedList)) {
				railSpeedList = sensorList;
				notifyMeasurementDevices(sensorList);
				// publish node list
				StringBuilder buffer = new StringBuilder();
				Version v = getVersion();
				int size = sensorList.size();
				if (v != null) {
					buffer.append("Manager v");
					v.appendTo(buffer, "");
					buffer.append(" | ");
				}
				buffer.append(size).append(" RailSpeed");
				if (size != 1) {
					buffer.append('s');
				}
				publish(NodeGroup.of(buffer.toString(),
						sensorList.map(sensor -> createRailSpeedNode(sensor.getAddress()))));
				return true;
			}
		} else {
			LOG.warning("Illegal record count in status " + sensors);
		}
		return false;
	}

	/**
	 * Every known sensor is first configured as active with its display off and shows its sensor
	 * label, and then all sensors are activated with one broadcast.
	 */
	private void sendRailSpeeds() {
		Scale limits = getDecoderSettings().getSensor();
		for (DeviceInfo sensor : railSpeedList) {
			// set predefined values
			int address = sensor.getAddress();
			sendRailSpeedConfig(address, limits, true, false);
			setRailSpeedDisplay(address, Float.NaN, "");
		}
		setActiveRailSpeed(ALL_BOOSTERS, true);
	}

	/**
	 * Blanks each display to its sensor label and then deactivates all sensors with one broadcast.
	 */
	private void clearRailSpeeds() {
		for (DeviceInfo sensor : railSpeedList) {
			setRailSpeedDisplay(sensor.getAddress(), Float.NaN, "");
		}
		setActiveRailSpeed(ALL_BOOSTERS, false);
	}

	/**
	 * Decorator indexes 0, 1 and 2 match the Sample indexes built in handleCurrents. The current
	 * thresholds are 75%, 87.5% and 100% of the argument, so 2.5 gives 1.875, 2.1875 and 2.5.
	 */
	private static ImmutableList createMeasurementNodes(float maxVoltage) {
		float[] voltages = {10, 12, 20, 24, 28};
		nl.gallafen.chart.Scale[] vColors = {nl.gallafen.chart.Scale.LOW, nl.gallafen.chart.Scale.MEDIUM, nl.gallafen.chart.Scale.HIGH, nl.gallafen.chart.Scale.MEDIUM, nl.gallafen.chart.Scale.LOW};
		float[] currents = {maxVoltage * 0.75f, maxVoltage * 0.875f, maxVoltage};
		nl.gallafen.chart.Scale[] cColors = {nl.gallafen.chart.Scale.HIGH, nl.gallafen.chart.Scale.MEDIUM, nl.gallafen.chart.Scale.LOW};
		// build measured decorators
		return ImmutableList.of(
				MeasureFactory.of(0, Measure.VOLTAGE,
						voltages, vColors),
				MeasureFactory.of(1, Measure.CURRENT, Measure.CURRENT.getLabel() + " A",
						currents, cColors),
				MeasureFactory.of(2, Measure.CURRENT, Measure.CURRENT.getLabel() + " B",
						currents, cColors));
	}

	private static int toBit(boolean value) {
		return (value ? 1 : 0);
	}
	//-----------------------------------------------------------------------
	//SubTypes
	//-----------------------------------------------------------------------

	private void setWatchdog(boolean active) {
		// Logs only when the device accepted the change; a refusal is silent.
		if (isAccepted(Command.SET_WATCHDOG, toBit(active))) {
			if (active) {
				LOG.fine("Poll for watchdog");
			} else {
				LOG.config("Stop watchdog");
			}
		}
	}

	/**
	 * The flags travel as 0/1 bytes; setBooster passes its two section states in them, while
	 * onResume and onError broadcast all-off and all-on.
	 */
	private boolean setBoosterOn(int index, boolean level, boolean reverse) {
		return isAccepted(Command.BOOSTER_ON, index, toBit(level), toBit(reverse));
	}

	public final boolean setActiveRailSpeed(int index, boolean active) {
		return isAccepted(Command.SET_ACTIVE_RAILSPEED, index, toBit(active));
	}

	@Override
	public final boolean setRailSpeedEnabled(int index, boolean sendLength) {
		return sendRailSpeedConfig(index, getDecoderSettings().getSensor(), !sendLength, false);
	}

	private boolean sendRailSpeedConfig(int booster, Scale limits, boolean active, boolean activateDisplay) {
		// The scale ratio of the layout is sent in tenths as two bytes, high byte first, so 87.1
		// becomes 871, which is 0x03 0x67.
		int value = Math.round(limits.getRatio() * 10);
		// Any reply counts as success.
		return (send(Message.of(Command.SET_CONFIG_RAILSPEED, booster,
				value >> 8, value & 0xff, RailSpeedText.DISPLAY_MODE, toBit(active), toBit(activateDisplay))) != null);
	}

	@Override
	public final boolean setRailSpeedDisplay(int index, float pulses, String image) {
		String text;
		// NaN selects the sensor label; otherwise the pulse count is rounded, so 1234.6 shows as
		// 1235.
		if (Float.isNaN(pulses)) {
			text = RailSpeedText.forSensor(index, image);
		} else {
			text = RailSpeedText.forValue(Math.round(pulses), image);
		}
		// The text is cut to 16 characters before sending.
		if (text.length() > 16) {
			text = text.substring(0, 16);
		}
		DisplayStyle style = DisplayStyle.defaults();
		return (send(Message.withText(Command.SET_TEXT_RAILSPEED, index, text, style)) != null);
	}

	private void setBoosterStatus(int index, boolean detailed) {
		Message status = request(Command.BOOSTER_STATUS, index, (detailed ? 1 : 0));
		if (status != null) {
			handleStatus(status);
		}
	}

	private void requestDiagnostics(int index) {
		Message response = request(Command.BOOSTER_DIAGNOSTICS, index);
		if (response != null) {
			handleCurrents(response);
		}
	}

	private boolean setReverse(int booster, boolean section1, boolean section2) {
		// Section 1 is encoded as 2 when set and 1 when not, section 2 as 1 or 0.
		return isAccepted(Command.SET_REVERSE, booster, (section1 ? 0x02 : 0x01), section2 ? 0x01 : 0x00);
	}


	//-----------------------------------------------------------------------
	//event handlers
	//-----------------------------------------------------------------------	
	@Override
	public void onWarning() {
		// updateRailSpeeds runs first and the sensors are only reconfigured when their list
		// changed; booster status is republished every time. handleUnknownBooster calls this to
		// rescan.
		if (hasRailSpeedSupport() && updateRailSpeeds()) {
			sendRailSpeeds();
		}
		if (hasBoosters()) {
			publishBoosterStatus();
		}
	}

	@Override
	public void onResume() {
		// The generator stops before the boosters switch off, and the STOP power state is only set
		// when the device accepted the off command.
		if (controller != null) {
			controller.setRunning(false);
		}
		if (setBoosterOn(ALL_BOOSTERS, false, false)) {
			setPower(ControlAction.STOP);
		}
	}

	@Override
	public void onError() {
		// The reverse of onResume: boosters switch on first, and GO plus the generator's restart
		// only follow when the device accepted.
		if (setBoosterOn(ALL_BOOSTERS, true, true)) {
			setPower(ControlAction.GO);
			if (controller != null) {
				controller.setRunning(true);
			}
		}
	}

	@Override
	public void setBooster(nl.gallafen.train.model.Accessory accessory, ControlAction direction) {
		//  change section booster mode, when block changed
		Address uid = accessory.getAddress();
		if (uid == null) {
			setAccessoryDirection(accessory, direction);
		} else {
			// Two addresses share one booster: 1 and 2 map to booster 1, 3 and 4 to booster 2. For
			// example address 4 takes section 2 from the direction and section 1 from whether
			// address 3 is free.
			int address = uid.getNumber();
			boolean section1;
			boolean section2;
			int booster = (((address - 1) >> 1) + 1);
			// An odd address is the first section of its booster. The partner section keeps power
			// only while no block on it is switched off.
			if ((address & 1) != 0) {
				section1 = isBothSides(direction);
				section2 = isSectionFree(address + 1);
			} else {
				section1 = isSectionFree(address - 1);
				section2 = isBothSides(direction);
			}
			// The model is only updated after the device accepted, so a refused command leaves the
			// accessory's direction as it was.
			if (setBoosterOn(booster, section1, section2)) {
				// update model inline
				setAccessoryDirection(accessory, direction);
			}
		}
	}

	private static boolean isBothSides(ControlAction direction) {
		return direction.isOn();
	}

	private boolean isSectionFree(int uid) {
		// Section uid is free when no block on it (0-based uid - 1) is switched off.
		return (findBooster(uid - 1,
				(Predicate<nl.gallafen.train.model.Accessory>) accessory -> !isBothSides(accessory.getBoosterState())) == null);
	}

	@Override
	public void onUpdate() {
	}

	//-----------------------------------------------------------------------
	//Brotcast response handlers
	//-----------------------------------------------------------------------	

	@Override
	protected void handle(Message response) {
		switch (response.getCommand()) {
			case BOOSTER_ON:
				handleBoosterEvent(response);
				break;
			case BOOSTER_STATUS:
				handleStatus(response);
				break;
			case BOOSTER_DIAGNOSTICS:
				handleCurrents(response);
				break;
			case EVENT_RAILSPEED:
				handleRailSpeedEvent(response);
				break;
			default:
				LOG.config("Unknow event: " + response);
				break;
		}
	}

	private void handleStatus(Message event) {
		// After the header come a booster count and three bytes per booster, checked against the
		// total message length. Booster 3 covers sections 5 and 6, stored at zero-based indexes 4
		// and 5.
		int offset = event.getHeaderSize();
		int boosters = event.byteAt(offset++);
		if (offset + boosters * 3 <= event.getLength()) {
			for (int i = 0; i < boosters; i++) {
				int booster = event.byteAt(offset++);
				int section1 = event.byteAt(offset++);
				int section2 = event.byteAt(offset++);
				int channel = (booster - 1) << 1;
				// apply section direction
				applySectionDirection(channel + 1, section1);
				applySectionDirection(channel + 2, section2);
			}
		} else {
			LOG.warning("Illegal record count in status " + boosters);
		}
	}

	/**
	 * The argument is a state code, not a channel: it is converted once and applied to every wagon
	 * accessory, and nothing happens when there are none.
	 */
	private void applyBoosterDirection(int channel) {
		ImmutableList<nl.gallafen.train.model.Accessory> accessories = getWagons();
		if (accessories.isEmpty()) {
			return;
		}
		ControlAction direction = toBoosterState(channel);

		accessories.forEach((nl.gallafen.train.model.Accessory accessory) -> {
			setAccessoryDirection(accessory, direction);
		});

	}

	/**
	 * Converts the 1-based section number to the zero-based index used by setBoosterDirection.
	 */
	private void applySectionDirection(int chan, int state) {
		setBoosterDirection(chan - 1, toBoosterState(state));
	}

	/**
	 * A section state as the device reports it: 0 is off and 1 on, as the booster-on command sends
	 * them; any other code is an overload.
	 */
	public static ControlAction toBoosterState(int state) {
		switch (state) {
			case 0:
				return ControlAction.OFF;
			case 1:
				return ControlAction.ON;
			default:
				return ControlAction.ALARM;
		}
	}

	private void handleCurrents(Message event) {
		// After the header come a booster count and four bytes per booster: address, voltage and
		// the currents of sections A and B. Samples 0 to 2 match the decorators from
		// createMeasurementNodes, and booster 3 updates section listeners 4 and 5.
		int offset = event.getHeaderSize();
		int boosters = event.byteAt(offset++);
		// only if enough data is available
		if (offset + boosters * 4 <= event.getLength()) {
			// read data
			ObjectList<DeviceInfo2> children = ObjectList.withCapacity(boosters);
			for (int i = 0; i < boosters; i++) {
				int booster = event.byteAt(offset++);
				int voltage = event.byteAt(offset++);
				int channel1 = event.byteAt(offset++);
				int channel2 = event.byteAt(offset++);
				float valueV = DecoderUtils.decodeSpeed(voltage);
				float valueA = DecoderUtils.decodeFraction(channel1);
				float valueB = DecoderUtils.decodeFraction(channel2);
				children.add(DeviceInfo2.of(addressPool.get(booster),
						ImmutableList.of(
								new Sample(0, valueV),
								new Sample(1, valueA),
								new Sample(2, valueB))));
				int section = (booster - 1) << 1;
				// update section states
				Listener measured = Listener.of(valueV, valueA);
				// Both sections share the booster's voltage; the second listener only replaces the
				// current with channel B's value.
				Listener secondMeasured = measured.withCurrent(valueB);
				setBoosterListener(section, measured);
				setBoosterListener(section + 1, secondMeasured);
			}
			// All booster samples are sent together, once the whole message has been parsed.
			notifyAspects(children.toList());
		} else {
			LOG.warning("Illegal record count in current " + boosters);
		}
	}

	/**
	 * Checks for unknown booster and request it when necessary
	 * @param booster the address
	 * @return true when unknown
	 */
	private boolean handleUnknownBooster(int booster) {
		// Addresses of zero or below count as unknown without a lookup; every unknown booster
		// triggers a full rescan through onWarning, and the current event is dropped, not
		// replayed.
		if (booster > 0) {
			if (findNode(addressPool.get(booster)) != null) {
				return false; // booster seems known
			}
		}
		try {
			if (false) {
				throw (IOException) null;
			}
			onWarning(); // let handler find unknown booster
		} catch (IOException ex) {
			handleError(ex);
		}
		return true;
	}

	private void handleBoosterEvent(Message event) {
		// Needs three payload values: booster, section 1 and section 2. A broadcast with equal
		// sections, for example [0xFF, 0, 0], turns every wagon OFF; a broadcast with differing
		// sections goes on with 255 as the booster address.
		int length = event.getPayloadLength();
		if (length < 3) {
			LOG.warning("Not enough data in Booster event " + length);
			return;
		}
		int booster = event.getValueAt(0);
		int section1 = event.getValueAt(1);
		int section2 = event.getValueAt(2);
		if ((booster == ALL_BOOSTERS) && (section1 == section2)) {
			applyBoosterDirection(section1);
			return;
		}
		if (handleUnknownBooster(booster)) {
			return;
		}
		int channel = (booster - 1) << 1;
		applySectionDirection(channel + 1, section1);
		applySectionDirection(channel + 2, section2);
	}

	private void handleRailSpeedEvent(Message event) {
		// Payload: sensor address, type, a value word starting at byte 2, a length flag at 4 and a
		// speed flag at 5; fewer than 8 values are rejected. An unknown sensor address triggers a
		// rescan and the event is dropped.
		int length = event.getPayloadLength();
		if (length < 8) {
			LOG.warning("Not enough data in RailSpeed event " + length);
			return;
		}
		int booster = event.getValueAt(0);
		// check for unknown booster
		if (handleUnknownBooster(booster)) {
			return;
		}
		int type = event.getValueAt(1);
		int value = event.getWord(2);
		int lengthFlag = event.getValueAt(4);
		int speedFlag = event.getValueAt(5);
		// Type 1 carries a time in milliseconds and type 2 carries a speed in tenths. For example,
		// a value of 500 with type 1 gives 500 * 3.6 / 1000 = 1.8, scaled by the scale ratio of the
		// layout.
		if (value > 0) {
			switch (type) {
				case 1:
					// The duration is converted to hours and then scaled by the scale ratio to give
					// a time-based measurement.
					float duration = value * 3.6f / 1000;
					Scale gap = getDecoderSettings().getSensor();
					railSpeeds.updateLength(booster, gap.getRatio() * duration);
					break;
				case 2:
					// The value is in tenths, so 523 stores 52.3.
					railSpeeds.updateSpeed(booster, value / 10f);
					break;
				default:
			}
		}
		// The length flag takes precedence: when both flags are set only this branch runs and the
		// pending measurement is discarded without being reported.
		if (lengthFlag != 0) {
			Measurement speed = railSpeeds.remove(booster);
			// Only when no measurement was pending does the block controller get a device refresh.
			if (speed == null) {
				DeviceInfo sensorInfo = railSpeedList.findById(booster);
				if (sensorInfo != null) {
					listeners.updateDevice(sensorInfo);
				}
			}
		} else if (speedFlag != 0) {
			Measurement speed = railSpeeds.remove(booster);
			if (speed != null) {
				DeviceInfo sensorInfo = railSpeedList.findById(booster);
				if (sensorInfo != null) {
					//update block speed
					listeners.setValue(sensorInfo, speed);
				}
				// show it
				String image;
				if (speed.getLength() > 0) {
					image = String.format("RailSpeed (%d), Speed=%.1f km/h, Length=%.1f cm",
							speed.getAddress(), speed.getSpeed(), speed.getLength());
				} else {
					image = String.format("RailSpeed (%d), Speed=%.1f km/h",
							speed.getAddress(), speed.getSpeed());
				}
				// The status text, for example "RailSpeed (3), Speed=52.3 km/h", is posted with a
				// timeout of 20.
				postStatus(Status.ofWithTimeout(image, 20));
				if (LOG.isLoggable(Level.CONFIG)) {
					LOG.config("RailSpeed " + speed);
				}
			}
		}
	}

}
