package nl.gallafen.train.b.manager;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.gfx.Color;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerFacade;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.Filter;
import nl.gallafen.train.control.LocController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.control.ProtocolType;
import nl.gallafen.train.control.RailSpeedControl;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TrainEventBridge;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.dcc.DccController;
import nl.gallafen.train.dcc.DccPacket;
import nl.gallafen.train.control.dcc.DccSettings;
import nl.gallafen.train.motorola.MotorolaController;
import nl.gallafen.train.motorola.MotorolaPacket;
import nl.gallafen.train.control.node.MeasureDecorator;
import nl.gallafen.train.control.node.MeasureValue;
import nl.gallafen.train.control.node.MeasurementNode;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.Coil;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.CvOperation;
import nl.gallafen.train.model.DecoderAddress;
import nl.gallafen.train.model.DecoderId;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.IdentifierCache;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.SensorInfo;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.UnitAddress;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;

public final class BoosterManager extends AbstractController implements RailSpeedControl, AddressAccessRules {

	private static final Logger LOG = Logger.getLogger(BoosterManager.class.getName());
	private static final int diagLevel =
			ValueParser.parseInt(System.getProperty("ucon.manager.diag"), 0);
	private static final IdentifierCache addressPool = IdentifierCache.create(64);
	private static final int ALL_BOOSTERS = 0xff;
	private static final int POLL_INTERVAL_MS = 1000;
	private static final Packet WATCHDOG_WRITE =
			Packet.create(Command.SET_WATCHDOG, 1);
	private static final Packet BOOSTER_STATUS_REQUEST =
			Packet.create(Command.BOOSTER_STATUS, ALL_BOOSTERS, 0);

	private static final Packet DIAGNOSTICS_REQUEST =
			Packet.create(Command.BOOSTER_DIAGNOSTICS, ALL_BOOSTERS);

	private final EventTimer timer;
	private final int channelCount;
	private final Filter filter;
	private final MeasurementStore railSpeeds;
	private final SpeedDeviceController listeners;
	private volatile DeviceList railSpeedList = DeviceList.EMPTY;
	private final DccSettings settings;
	private ProtocolSet protocols;
	private volatile LocController controller;
	private final TrainEventBridge sender;

	public BoosterManager(Connection connection, ManagerSettings settings) {
		super(connection, settings, 25, ControllerType.MANAGER);
		timer = new EventTimer("Manager timer", this::pollWatchdog);
		this.channelCount = settings.getCheckInterval();
		this.settings = settings;
		protocols = ProtocolSet.of(settings.getProtocols());
		// The change filter exists only when mfx is enabled, and sendLocoId relies on it. It is
		// reached only under the same mfx check.
		filter = allowsRead(Identifier.NONE) ? new Filter() : null;
		listeners = getModel().getBlockController();
		railSpeeds = new MeasurementStore();
		if (isLocControl() || isAccessoryControl()) {
			sender = new TrainEventBridge(settings.getEventHost(), settings.getEventPort(), this::handle);
		} else {
			sender = null;
		}
	}

	private boolean isMfxAware() {
		return allowsRead(Identifier.NONE);
	}

	@Override
	public boolean allowsRead(Identifier address) {
		return protocols.contains(ProtocolType.MFX);
	}

	@Override
	public boolean allowsWrite(Identifier address) {
		// not allowed
		return false;
	}

	private boolean hasRailSpeedSupport() {
		return supportsFeature(1, 37);
	}

	private boolean hasBinarySupport() {
		return supportsFeature(4, 0);
	}

	private void schedulePoll() {
		timer.start(POLL_INTERVAL_MS);
	}

	private void pollWatchdog() {
		try {
			// This unreachable throw only lets the compiler accept the EOFException catch below.
			if (false) {
				throw (EOFException) null;
			}
			if (sendAndWait(WATCHDOG_WRITE) == null) {
				LOG.warning("Could not write watchdog");
			}
			if (diagLevel != 0) {
				printDiagnostics(diagLevel);
			}
		} catch (EOFException ex) {
			// The timer is cancelled before handling the error, so a broken connection is not
			// polled again.
			cancelTimer();
			handleError(ex);
		} catch (IOException ex) {
			cancelTimer();
			LOG.warning("Watch dog could not be checked:" + ex);
			handleError(ex);
		}
	}

	private void scheduleChannelCheck() {
		if (channelCount > 0) {
			timer.schedule(channelCount, this::checkChannels);
		}
	}

	void checkChannels() {
		try {
			if (false) {
				throw (EOFException) null;
			}
			// Controllers without feature 2.0 are polled for section status here. Others report it
			// by events.
			if (!supportsFeature(2, 0)) {
				pollBoosterStatus();
			}
			Packet diagnostics = sendAndWait(DIAGNOSTICS_REQUEST);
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
		Packet status = sendAndWait(BOOSTER_STATUS_REQUEST);
		if (status != null) {
			handleStatus(status);
		}
	}

	private void cancelTimer() {
		timer.cancel(50);
		LOG.fine("Timer canceled");
	}

	@Override
	protected void loadAccessories() {
		super.loadAccessories();
		if (isLocControl() || isAccessoryControl()) {
			// Without binary support, a software LocController does the encoding. It must exist
			// before sendConfigGenerator, which picks its command from whether controller is set.
			if (!hasBinarySupport()) {
				// create LocController before sending
				if (protocols.contains(ProtocolType.MOTOROLA)) {
					if (protocols.contains(ProtocolType.DCC)) {
						controller = new ControllerFacade(new ListenerAdapter(this), protocols, settings,
								getConnection().getExecutor());
					} else {
						controller = new MotorolaController(new MotorolaAdapter(this), getConnection().getExecutor());
					}
				} else {
					controller = new DccController(new DccAdapter(this), settings, getConnection().getExecutor());
				}
				controller.start();
			}
			sendConfigGenerator();
		} else {
			removeConfigGenerator();
		}
		if (sender != null) {
			sender.start();
		}
		// Rail speed sensors are read before booster status is published, so the published node
		// group includes them.
		if (hasRailSpeedSupport()) {
			updateRailSpeeds();
			sendRailSpeeds();
		}
		if (isBoosterControl()) {
			publishBoosterStatus();
			scheduleChannelCheck();
		}
		// The watchdog poll is always started last, after all setup commands have been sent.
		schedulePoll();
	}

	@Override
	protected void loadFunctions() {
		// nothing
	}

	@Override
	protected void onTeardown() {
		cancelTimer();
		setRailSpeedSensors(DeviceList.EMPTY);
		super.onTeardown();
	}

	@Override
	protected void onDispose() {
		isAccepted(Command.CLOSE);
	}

	@Override
	public void onStop() {
		setWatchdog(false);
		clearRailSpeeds();
		super.onStop();
	}

	@Override
	protected void onInit() {
		if (controller != null) {
			controller.stop();
		}
		if (sender != null) {
			sender.stop();
		}
		if (filter != null) {
			filter.clear();
		}
		super.onInit();
	}

	//-----------------------------------------------------------------------
	// Internal protocol functions
	//-----------------------------------------------------------------------
	private int toAddress(int address) {
		// Addresses below the configured long-address start are masked to 7 bits. Higher ones get
		// the top two bits set (0xc000), so 3 stays 3 and 200 becomes 0xc0c8.
		return (address < settings.getLongAddressStart()
				? 0x7f & address
				: 0xc000 | address);
	}

	private int toInternalAddress(int address) {
		// With the accessory offset, the internal address is shifted up by 3. Without it, the
		// 1-based number becomes 0-based.
		return (settings.hasAccessoryOffset() ? address + 3 : address - 1);
	}

	private void sendVehicleId(nl.gallafen.train.control.protocol.ProtocolType protocol, int address, DecoderId id) {
		int proto = DecoderUtils.protocolCode(protocol, true);
		int addrL = address & 0xff;
		int addrH = address >> 8;
		int value = id.getValue();
		isAccepted(Command.SET_ID, proto, addrL, addrH, value & 0xff, (value >>> 8) & 0xff, (value >>> 16) & 0xff, (value >>> 24) & 0xff);
	}

	private boolean requestOk(Command command, int... args) {
		boolean result;
		Packet request = Packet.create(command, args);
		try {
			if (false) {
				throw (IOException) null;
			}
			Packet response = sendAndWait(request);
			if (response != null) {
				result = true;
				if (response.dataLength() > 0) {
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
		if (controller != null) {
			request(Command.SET_CONFIG_GENERATOR, protocols.getGeneratorConfig());
		} else {
			request(Command.SET_PROTOCOLS, protocols.getPrimary().getCode());
		}
	}

	private void removeConfigGenerator() {
		if (controller != null) {
			request(Command.SET_CONFIG_GENERATOR);
		} else {
			request(Command.REMOVE_PROTOCOLS);
		}
	}

	private int[] readConfigGenerator() {
		int[] result = null;
		Packet response = request(Command.GET_CONFIG_GENERATOR);
		if (response != null) {
			int length = response.dataLength();
			result = new int[length];
			for (int i = 0; i < result.length; i++) {
				result[i] = response.getData(i);
			}
		}
		return result;
	}

	private void printDiagnostics(int request) {
		Packet response = request(Command.DIAGNOSE, request);
		if (response != null) {
			int length = response.getEnd();
			int offset = response.getDataOffset();
			while (offset < length) {
				int valueCount = response.getByte(offset++);
				for (int i = 0; i < valueCount; i++) {
					int data = response.getByte(offset++);
					int groupSize = data & 0x1f;
					int cut = data >>> 5;
					if (i < 10) {
						System.out.print('0');
					}
					System.out.print(i);
					System.out.print(" =");
					for (int j = 0; j < groupSize; j++) {
						int value = response.getByte(offset++);
						if ((cut > 0) && (cut == j)) {
							System.out.print(" |");
						}
						System.out.print(Codec.toHexPadded(value, 1, " "));
					}
					System.out.println();
				}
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
		int count = 0;
		// The request is tried at most three times. Only the "too fast" error (code 1, also
		// assumed when the reply is too short to carry a code) retries after a 20 ms pause. Any
		// other error or an empty reply stops at once.
		while (count < 3) {
			Packet response = sendAndWait(Packet.fromMessage(message));
			if (response != null) {
				int length = response.dataLength();
				if (length != 0) {
					// The first data byte counts the queued messages. Any positive count means the
					// message was accepted.
					int queued = (length > 0 ? response.getData(0) : 0);
					if (queued > 0) {
						return true;
					}
					int error = (length > 2 ? response.getData(2) : 1);
					if (error == 1) {
						if (LOG.isLoggable(Level.CONFIG)) {
							LOG.config("Taking a nap, because sending too fast");
						}
						pause(20);
						int count1 = (length > 1 ? response.getData(1) : 0);
						if ((count1 > 0) && LOG.isLoggable(Level.CONFIG)) {
							LOG.config(count1 + " messages sent, so sending to slow");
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
				break;
			}
			count++;
		}
		return false;
	}

	/**
	 * Sends a track packet of the software generator to the device.
	 * @param packet the packet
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
		return protocols.supportsDecoder(decoderProtocol)
				|| decoderProtocol.isMfx()
				&& protocols.contains(ProtocolType.MOTOROLA);
	}

	private void sendLocoId(Locomotive loco) {
		DecoderConfig config = loco.getConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		// Non-mfx decoders send an empty id. That empty id still passes through the change filter
		// once.
		DecoderId id = (protocol.isMfx() ? loco.getDecoderId() : DecoderId.EMPTY);
		// only send the id when it changed
		if (filter.hasChanged(loco, id.getKey())) {
			int address = loco.getAddress();
			// An address of zero or less has nothing to bind, so no id is sent.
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
					sendLocoId(active.getLocomotive());
				}
				// Direction bit 7 means forward and bit 6 means emergency stop.
				int unitAddress = active.getAddress();
				int protocolFlags = DecoderUtils.configCode(config, this);
				int address = (protocol.isDcc() ? toAddress(unitAddress) : unitAddress);
				int addrDcc = address & 0xff;
				int addrMm = address >> 8;
				int direction = 0;
				if (active.isForward()) {
					direction |= 0x80;
				}
				if (active.isEmergencyStop()) {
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
				BitMask activeFlags = active.getPrevious();
				SkipPolicy modeInfo = config.getAddressMode();
				int protocolFlags = DecoderUtils.configCode(config, this);
				int address = (protocol.isDcc() ? toAddress(protocolCode) : protocolCode);
				int addrDcc = address & 0xff;
				int addrMm = address >> 8;
				int funcCode = uid;
				if (protocol.isDcc()) {
					// Function 0 or basic mode sends F0 to F4 as one 5-bit group. Bit 0 (the
					// light) is moved to bit 4 and the rest shift down, so 0b00011 becomes
					// 0b10001.
					if ((uid == 0) || modeInfo.isNormal()) {
						int function = active.getFunctions(uid, 5);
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
						int width = (modeInfo.isFirstLast() ? 5 : 4);
						int light = active.getFunctions(uid, width);
						if (light != (int) activeFlags.getBits(uid, width)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 129, light);
						}
						funcCode += width;
					}
					int function = active.getFunctions(funcCode, 4);
					if (function != (int) activeFlags.getBits(funcCode, 4)) {
						request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 130, function);
					}
					funcCode += 4;
					function = active.getFunctions(funcCode, 4);
					if (function != (int) activeFlags.getBits(funcCode, 4)) {
						request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 131, function);
					}
					funcCode += 4;

					// Grouped 8-bit commands (index 132 and up) only cover functions up to 28, or
					// 68 for decoders with many functions. They are further limited by the
					// function count.
					int level = (config.hasManyFunctions() && allowsWrite(Identifier.NONE)
							? 68
							: 28);
					int nfuncLevel = active.getFunctionCount();
					int steps = Math.min(nfuncLevel, level);
					int index = 132;

					// send 8 flags at once
					while (funcCode <= steps) {
						function = active.getFunctions(funcCode, 8);
						if (function != (int) activeFlags.getBits(funcCode, 8)) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, index, function);
						}
						funcCode += 8;
						index++;
					}
					// send one by one
					steps = Math.min(127, nfuncLevel);
					while (funcCode <= steps) {
						boolean flag = active.isFunctionOn(funcCode);
						if (activeFlags.isSet(funcCode) != flag) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, funcCode, (flag ? 1 : 0));
						}
						funcCode++;
					}
					// send as binary
					while (funcCode <= nfuncLevel) {
						boolean flag = active.isFunctionOn(funcCode);
						if (activeFlags.isSet(funcCode) != flag) {
							int fix0 = funcCode & 0x7f;
							if (flag) {
								fix0 |= 0x80;
							}
							isAccepted(Command.BINARY_VEHICLE, protocolFlags, addrDcc, addrMm, fix0, funcCode >>> 7);
						}
						funcCode++;
					}
				} else if (protocol.isMfx() && isMfxAware() && (uid == 0)) {
					sendLocoId(active.getLocomotive());
					// send two bytes of function flags
					int function;
					int steps = active.getFunctionCount();
					// mfx sends the first sixteen functions as two 8-bit groups (index 129 and
					// 130), then the rest one by one.
					for (int i = 0; i < 2; i++) {
						if ((funcCode <= steps)) {
							function = active.getFunctions(funcCode, 8);
							if (function != (int) activeFlags.getBits(funcCode, 8)) {
								isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm,
										129 + i, function);
							}
						}
						funcCode += 8;
					}
					while (funcCode <= steps) {
						boolean flag = active.isFunctionOn(funcCode);
						if (activeFlags.isSet(funcCode) != flag) {
							isAccepted(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, funcCode, (flag ? 1 : 0));
						}
						funcCode++;
					}
				} else if ((uid != 0) && !modeInfo.isNormal()) {
					// mm With only 4 functions
					for (int i = 1; i < 5; i++) {
						boolean flag = active.isFunctionOn(funcCode);
						if (flag != activeFlags.isSet(funcCode)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, i, (flag ? 1 : 0));
						}
						funcCode++;
					}
					// The light follows F1 to F4 as function 0, and only if the mode has one.
					if (modeInfo.isFirstLast()) {
						boolean flag = active.isFunctionOn(funcCode);
						if (flag != activeFlags.isSet(funcCode)) {
							request(Command.FUNCTION_VEHICLE, protocolFlags, addrDcc, addrMm, 0, (flag ? 1 : 0));
						}
						funcCode++;
					}
				} else {
					for (int i = 0; i < 5; i++) {
						boolean flag = active.isFunctionOn(funcCode);
						if (flag != activeFlags.isSet(funcCode)) {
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
			CvOperation action, CvAction cv) {
		nl.gallafen.train.control.protocol.ProtocolType protocol = loco.getConfig().getProtocol();
		// hide unsupported protocols
		if (supportsProtocol(protocol)) {
			if (action.isDirect()) {
				writeDirect(action.getDirectAddress(), cv.getValue());
			} else if (action.isCvAccess()) {
				UnitAddress uid = loco.getFirstAddress();
				if (uid != null) {
					int unitAddress = uid.getValue();
					int cvKey = action.getCvNumber();
					if (controller != null) {
						controller.writeCv(protocol, unitAddress, cvKey, cv);
					} else {
						int proto = DecoderUtils.protocolCode(protocol, isMfxAware());
						int address = (protocol.isDcc() ? toAddress(unitAddress) : unitAddress);
						int addressLow = address & 0xff;
						int addressHigh = address >> 8;
						// CV numbers are 1-based, but the wire format is 0-based and split into
						// low and high bytes, so CV 1 is sent as 0,0.
						int cvLow = (cvKey - 1) & 0xff;
						int cvHigh = (cvKey - 1) >> 8;
						int cvCode = cv.getMode().getCode();
						int cvData = cv.getValue();
						request(Command.CV_VEHICLE, proto, addressLow, addressHigh, cvCode, cvLow, cvHigh, cvData);
					}
				}
			}
		}
	}

	@Override
	public void releaseVehicle(Locomotive loco, Identifier requestId, Object context) {
		DecoderConfig config = loco.getConfig();
		nl.gallafen.train.control.protocol.ProtocolType protocol = config.getProtocol();
		// hide unsupported protocols
		if (supportsProtocol(protocol)) {
			if (controller != null) {
				controller.sendLocoState(loco);
			} else {
				int protocolFlags = DecoderUtils.configCode(config, this);
				for (UnitAddress uid = loco.getFirstAddress(); uid != null; uid = uid.getNext()) {
					int unitAddress = uid.getValue();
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
	protected Marker createRequest(Address address, int position, TrackElement accessoryAddress) {
		return createTurnoutCommand(address, position, accessoryAddress);
	}

	protected TurnoutCommand createTurnoutCommand(Address address, int position, TrackElement accessoryAddress) {
		Accessory protocol = getAccessoryProtocol(accessoryAddress);
		return new TurnoutCommand(protocol, address);
	}

	@Override
	protected CommandResult execute(Marker cmd, boolean value) {
		return executeTurnout((TurnoutCommand) cmd, value);
	}

	protected CommandResult executeTurnout(TurnoutCommand command, boolean setThrown) {
		return (sendTurnout(command, setThrown) ? CommandResult.SUCCEEDED : CommandResult.FAILED);
	}

	@Override
	protected boolean sendTurnout(TurnoutCommand cmd, boolean setThrown) {
		Accessory decoderProtocol = cmd.getProtocol();
		if (!protocols.supportsAccessory(decoderProtocol)) {
			return false;
		}
		Address accessoryAddress = cmd.getAddress();
		if (controller != null) {
			return controller.sendState(decoderProtocol, accessoryAddress, setThrown);
		}
		int address0 = accessoryAddress.getNumber();
		int position = DecoderUtils.accessoryCode(decoderProtocol);
		int address = (decoderProtocol.isDcc() ? toInternalAddress(address0) : address0 - 1);
		int addrDcc = address & 0xff;
		int addrMm = address >> 8;
		Coil coilAddress = accessoryAddress.getCoil();
		// DCC coils can be swapped by setting, so that output wiring can be mirrored without
		// rewiring.
		if (decoderProtocol.isDcc() && settings.isCoilInverted()) {
			coilAddress = coilAddress.invert();
		}
		// Bit 7 switches coil power on, bit 0 selects the active coil, and bit 3 marks a thrown
		// setting.
		int coil = 0x80; // set power on
		if (coilAddress.isActive()) {
			coil |= 0x01;
		}
		if (setThrown) {
			coil |= 0x08;
		}
		return isAccepted(Command.STATE_ACCESSORY, position, addrDcc, addrMm, coil);
	}

	@Override
	protected boolean canSetAccessory(TrackElement track, int position, int type) {
		Accessory accessory = getAccessoryProtocol(track);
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
		int positionMode = DecoderUtils.accessoryCode(decoderProtocol);
		int address = toInternalAddress(position);
		int addrDcc = address & 0xff;
		int addrMm = address >> 8;
		int port = value & 0x7f;
		return isAccepted(Command.STATE_ACCESSORY, positionMode, addrDcc, addrMm, port);
	}

	@Override
	public void setAccessoryConfiguration(TrackElement track, Identifier uid,
			CvOperation action, CvAction cv) {
		Accessory decoderProtocol = getAccessoryProtocol(track);
		if (decoderProtocol.isDcc() && protocols.supportsAccessory(decoderProtocol)) {
			if (action.isDirect()) {
				writeDirect(action.getDirectAddress(), cv.getValue());
			} else if (action.isCvAccess()) {
				DecoderAddress accessoryAddress = track.getDecoderAddress();
				if (accessoryAddress != null) {
					int addr0 = accessoryAddress.getValue();
					int cvKey = action.getCvNumber();
					if (controller != null) {
						controller.writeCvMode(track, decoderProtocol, addr0, cvKey, cv);
					} else {
						int position = DecoderUtils.accessoryCode(decoderProtocol);
						int address = toInternalAddress(addr0);
						int addrDcc = address & 0xff;
						int addrMm = address >> 8;
						int cvLow = (cvKey - 1) & 0xff;
						int cvHigh = (cvKey - 1) >> 8;
						int cvCode = cv.getMode().getCode();
						int cvData = cv.getValue();
						// Bit 7 of the mode byte selects the high CV range for decoder types that
						// use it.
						if (track.getDecoderType().usesHighRange()) {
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

	private static Node createNode(int index, String type, ImmutableList decorators) {
		Identifier identifier = addressPool.get(index);
		Integer address = index;
		Map properties = MapFactory.newMap(2);
		properties.put("name", type);
		properties.put("module", address);
		return Node.create(identifier, properties, decorators);
	}

	private void publishBoosterStatus() {
		Packet response = request(Command.BOOSTER_STATUS, ALL_BOOSTERS, 1);
		if (response != null) {
			int boosters = response.getData(0);
			// The reply is one count byte followed by three bytes per booster. A shorter packet is
			// rejected to avoid reading past its end.
			if (1 + boosters * 3 <= response.dataLength()) {
				DeviceList sensorList = railSpeedList;
				int rsCount = sensorList.size();
				// The current thresholds scale from 2.5: 1.875 is green, 2.1875 is orange and 2.5
				// is red.
				ImmutableList decorators = createMeasurementNodes(2.5f);
				ObjectList<Node> nodes = ObjectList.withCapacity(boosters + rsCount);
				// show each booster and info
				for (int i = 0; i < boosters; i++) {
					int addr = response.getData(1 + i * 3);
					nodes.add(createNode(addr, "Booster", decorators));
				}
				sensorList.forEach((SensorInfo sensor) -> nodes.add(createRailSpeedNode(sensor.getAddress())));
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
				publishNodes(NodeGroup.create(buffer.toString(), nodes.toList()));

				// apply the section states of each booster
				handleStatus(response);
			} else {
				LOG.warning("Illegal record count in status " + boosters);
			}
		}
	}

	private boolean updateRailSpeeds() {
		Packet response = request(Command.BOOSTER_STATUS, ALL_BOOSTERS, 2);
		if (response == null) {
			return false;
		}
		int sensors = response.getData(0);
		if (1 + sensors * 3 <= response.dataLength()) {
			DeviceList sensorList = DeviceList.of(ImmutableList.generate(sensors,
					(int index) -> {
						int addr = response.getData(1 + index * 3);
						return new SensorInfo(SpeedDeviceType.RAILSPEED, "", getDeviceId(), addr);
					}));
			// Sensors and nodes are republished only when the list changed. The true result tells
			// callers to resend the sensor configuration.
			if (!sensorList.equals(railSpeedList)) {
				railSpeedList = sensorList;
				setRailSpeedSensors(sensorList);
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
				publishNodes(NodeGroup.create(buffer.toString(),
						sensorList.map(sensor -> createRailSpeedNode(sensor.getAddress()))));
				return true;
			}
		} else {
			LOG.warning("Illegal record count in status " + sensors);
		}
		return false;
	}

	private void sendRailSpeeds() {
		Scale limits = getSettings().getRailSpeedLimits();
		for (SensorInfo sensor : railSpeedList) {
			// set predefined values
			int address = sensor.getAddress();
			sendRailSpeedConfig(address, limits, true, false);
			setRailSpeedDisplay(address, Float.NaN, "");
		}
		setActiveRailSpeed(ALL_BOOSTERS, true);
	}

	private void clearRailSpeeds() {
		for (SensorInfo sensor : railSpeedList) {
			setRailSpeedDisplay(sensor.getAddress(), Float.NaN, "");
		}
		setActiveRailSpeed(ALL_BOOSTERS, false);
	}

	private static ImmutableList createMeasurementNodes(float maxVoltage) {
		float[] voltages = {10, 12, 20, 24, 28};
		Color[] vColors = {Color.RED, Color.ORANGE, Color.GREEN, Color.ORANGE, Color.RED};
		float[] currents = {maxVoltage * 0.75f, maxVoltage * 0.875f, maxVoltage};
		Color[] cColors = {Color.GREEN, Color.ORANGE, Color.RED};
		// build measured decorators
		return ImmutableList.of(
				MeasureDecorator.create(0, Measure.VOLTAGE,
						voltages, vColors),
				MeasureDecorator.createLabeled(1, Measure.CURRENT, Measure.CURRENT.getLabel() + " A",
						currents, cColors),
				MeasureDecorator.createLabeled(2, Measure.CURRENT, Measure.CURRENT.getLabel() + " B",
						currents, cColors));
	}

	private static int toBit(boolean value) {
		return (value ? 1 : 0);
	}
	//-----------------------------------------------------------------------
	//SubTypes
	//-----------------------------------------------------------------------

	private void setWatchdog(boolean active) {
		if (isAccepted(Command.SET_WATCHDOG, toBit(active))) {
			if (active) {
				LOG.fine("Poll for watchdog");
			} else {
				LOG.config("Stop watchdog");
			}
		}
	}

	private boolean setBoosterOn(int index, boolean level, boolean reverse) {
		return isAccepted(Command.BOOSTER_ON, index, toBit(level), toBit(reverse));
	}

	public final boolean setActiveRailSpeed(int index, boolean active) {
		return isAccepted(Command.SET_ACTIVE_RAILSPEED, index, toBit(active));
	}

	@Override
	public final boolean setRailSpeedEnabled(int index, boolean sendLength) {
		return sendRailSpeedConfig(index, getSettings().getRailSpeedLimits(), !sendLength, false);
	}

	private boolean sendRailSpeedConfig(int booster, Scale limits, boolean active, boolean activateDisplay) {
		// Length is sent in tenths as two bytes, high byte first, so 12.3 becomes 123, which is
		// 0x00 0x7b.
		int value = Math.round(limits.getLength() * 10);
		return (sendAndWait(Packet.create(Command.SET_CONFIG_RAILSPEED, booster,
				value >> 8, value & 0xff, RailSpeedText.DISPLAY_MODE, toBit(active), toBit(activateDisplay))) != null);
	}

	@Override
	public final boolean setRailSpeedDisplay(int index, float pulses, String image) {
		String text;
		if (Float.isNaN(pulses)) {
			text = RailSpeedText.forSensor(index, image);
		} else {
			text = RailSpeedText.forValue(Math.round(pulses), image);
		}
		// The rail speed display takes at most 16 characters, so longer text is cut.
		if (text.length() > 16) {
			text = text.substring(0, 16);
		}
		DisplayStyle style = DisplayStyle.defaults();
		return (sendAndWait(Packet.createText(Command.SET_TEXT_RAILSPEED, index, text, style)) != null);
	}

	private void setBoosterStatus(int index, boolean detailed) {
		Packet status = request(Command.BOOSTER_STATUS, index, (detailed ? 1 : 0));
		if (status != null) {
			handleStatus(status);
		}
	}

	private void requestDiagnostics(int index) {
		Packet response = request(Command.BOOSTER_DIAGNOSTICS, index);
		if (response != null) {
			handleCurrents(response);
		}
	}

	private boolean setReverse(int booster, boolean section1, boolean section2) {
		// The first byte is 2 for a reversed first section and 1 otherwise. The second is 1 or 0.
		return isAccepted(Command.SET_REVERSE, booster, (section1 ? 0x02 : 0x01), section2 ? 0x01 : 0x00);
	}


	//-----------------------------------------------------------------------
	//event handlers
	//-----------------------------------------------------------------------	
	@Override
	public void onWarning() {
		if (hasRailSpeedSupport() && updateRailSpeeds()) {
			sendRailSpeeds();
		}
		if (isBoosterControl()) {
			publishBoosterStatus();
		}
	}

	@Override
	public void onResume() {
		if (controller != null) {
			controller.setRunning(false);
		}
		// The model is told that power is off only after all boosters acknowledged it.
		if (setBoosterOn(ALL_BOOSTERS, false, false)) {
			notifyPowerOff();
		}
	}

	@Override
	public void onError() {
		// Power is restored on the software controller only once the boosters accepted power on.
		if (setBoosterOn(ALL_BOOSTERS, true, true)) {
			notifyPowerOn();
			if (controller != null) {
				controller.setRunning(true);
			}
		}
	}

	@Override
	public void onAccessoryChange(Block2 accessory, Direction direction) {
		//  change section booster mode, when block changed
		UnitAddress uid = accessory.getFirstAddress();
		// A block without an address has no booster to switch, so only the model is updated.
		if (uid == null) {
			getBlockModel().setDirection(accessory, direction);
		} else {
			int address = uid.getValue();
			boolean section1;
			boolean section2;
			// Each booster drives two consecutive section addresses, so addresses 1 and 2 map to
			// booster 1 and 3 and 4 to booster 2. For example, address 5 gives ((5 - 1) >> 1) + 1
			// = 3.
			int booster = (((address - 1) >> 1) + 1);
			// An odd address is the first section of its booster. The partner section keeps power
			// only while no block on it runs in a single direction.
			if ((address & 1) != 0) {
				section1 = isBothSides(direction);
				section2 = isSectionFree(address + 1);
			} else {
				section1 = isSectionFree(address - 1);
				section2 = isBothSides(direction);
			}
			if (setBoosterOn(booster, section1, section2)) {
				// update model inline
				getBlockModel().setDirection(accessory, direction);
			}
		}
	}

	private static boolean isBothSides(Direction direction) {
		return direction.isForward() && direction.isBackward();
	}

	private boolean isSectionFree(int uid) {
		// Section uid is free when no block on it (0-based uid - 1) is set to one direction only.
		return (findBlock(uid - 1,
				(Block2 accessory) -> !isBothSides(accessory.getDirection())) == null);
	}

	@Override
	public void onUpdate() {
	}

	//-----------------------------------------------------------------------
	//Brotcast response handlers
	//-----------------------------------------------------------------------	

	@Override
	protected void handle(Packet response) {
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

	private void handleStatus(Packet event) {
		int offset = event.getDataOffset();
		int boosters = event.getByte(offset++);
		// Each record holds three bytes (booster, section 1, section 2). If the count byte
		// promises more records than the packet holds, the whole packet is dropped instead of
		// being read out of bounds.
		if (offset + boosters * 3 <= event.getEnd()) {
			for (int i = 0; i < boosters; i++) {
				int booster = event.getByte(offset++);
				int section1 = event.getByte(offset++);
				int section2 = event.getByte(offset++);
				// Booster n owns section channels 2n-1 and 2n, so booster 3 gives channel 4 and
				// sections 5 and 6. applySectionDirection subtracts one again, which makes the
				// model index zero based.
				int channel = (booster - 1) << 1;
				// apply section direction
				applySectionDirection(channel + 1, section1);
				applySectionDirection(channel + 2, section2);
			}
		} else {
			LOG.warning("Illegal record count in status " + boosters);
		}
	}

	private void applyBoosterDirection(int channel) {
		ImmutableList<Block2> accessories = getBlocks();
		if (accessories.isEmpty()) {
			return;
		}
		Direction direction = Direction.fromCode(channel);

		accessories.forEach((Block2 accessory) -> {
			applyDirection(accessory, direction);
		});

	}

	private void applySectionDirection(int chan, int state) {
		setSectionDirection(chan - 1, Direction.fromCode(state));
	}

	private void handleCurrents(Packet event) {
		int offset = event.getDataOffset();
		int boosters = event.getByte(offset++);
		// only if enough data is available
		if (offset + boosters * 4 <= event.getEnd()) {
			// read data
			ObjectList<MeasurementNode> children = ObjectList.withCapacity(boosters);
			for (int i = 0; i < boosters; i++) {
				int booster = event.getByte(offset++);
				int voltage = event.getByte(offset++);
				int channel1 = event.getByte(offset++);
				int channel2 = event.getByte(offset++);
				float valueV = DecoderUtils.decodeVoltage(voltage);
				float valueA = DecoderUtils.decodeCurrent(channel1);
				float valueB = DecoderUtils.decodeCurrent(channel2);
				children.add(MeasurementNode.create(addressPool.get(booster),
						ImmutableList.of(
								new MeasureValue(0, valueV),
								new MeasureValue(1, valueA),
								new MeasureValue(2, valueB))));
				// Unlike handleStatus, this index is already zero based: booster 2 gives sections
				// 2 and 3. The second section reuses the voltage with its own current.
				int section = (booster - 1) << 1;
				// update section states
				Listener measured = Listener.of(valueV, valueA);
				Listener measured2 = measured.withCurrent(valueB);
				setMeasurement(section, measured);
				setMeasurement(section + 1, measured2);
			}
			publishMeasurements(children.toList());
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
		// A booster address of zero is always treated as unknown. This triggers a full rescan
		// through onWarning and drops the event.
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

	private void handleBoosterEvent(Packet event) {
		int length = event.dataLength();
		if (length < 3) {
			LOG.warning("Not enough data in Booster event " + length);
			return;
		}
		int booster = event.getData(0);
		int section1 = event.getData(1);
		int section2 = event.getData(2);
		// A broadcast for every booster with both sections in the same state is applied to all
		// blocks at once, with no per-booster lookup, so it skips the unknown-booster check below.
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

	private void handleRailSpeedEvent(Packet event) {
		int length = event.dataLength();
		if (length < 8) {
			LOG.warning("Not enough data in RailSpeed event " + length);
			return;
		}
		int booster = event.getData(0);
		// check for unknown booster
		if (handleUnknownBooster(booster)) {
			return;
		}
		int type = event.getData(1);
		int value = event.getWord(2);
		int length0 = event.getData(4);
		int speed0 = event.getData(5);
		// Type 1 carries a time in milliseconds and type 2 carries a speed in tenths. For example,
		// a value of 500 with type 1 gives 500 * 3.6 / 1000 = 1.8, scaled by the configured gap
		// length.
		if (value > 0) {
			switch (type) {
				case 1:
					// The duration is converted to hours and then scaled by the gap length to give
					// a time-based measurement.
					float duration = value * 3.6f / 1000;
					Scale gap = getSettings().getRailSpeedLimits();
					railSpeeds.addTime(booster, gap.getLength() * duration);
					break;
				case 2:
					railSpeeds.addSpeed(booster, value / 10f);
					break;
				default:
			}
		}
		// A length flag resets the running measurement, and otherwise a speed flag completes it.
		// Only one of the two takes effect per event.
		if (length0 != 0) {
			Measurement speed = railSpeeds.reset(booster);
			// A null from reset means no measurement was running, so the block speed is cleared.
			if (speed == null) {
				SensorInfo sensorInfo = railSpeedList.find(booster);
				if (sensorInfo != null) {
					listeners.resetSpeed(sensorInfo);
				}
			}
		} else if (speed0 != 0) {
			Measurement speed = railSpeeds.complete(booster);
			if (speed != null) {
				SensorInfo sensorInfo = railSpeedList.find(booster);
				if (sensorInfo != null) {
					//update block speed
					listeners.updateSpeed(sensorInfo, speed);
				}
				// show it
				String image;
				// The length is reported only when the sensor measured one.
				if (speed.getLength() > 0) {
					image = String.format("RailSpeed (%d), Speed=%.1f km/h, Length=%.1f cm",
							speed.getSensor(), speed.getSpeed(), speed.getLength());
				} else {
					image = String.format("RailSpeed (%d), Speed=%.1f km/h",
							speed.getSensor(), speed.getSpeed());
				}
				showStatus(Status.ofWithTimeout(image, 20));
				if (LOG.isLoggable(Level.CONFIG)) {
					LOG.config("RailSpeed " + speed);
				}
			}
		}
	}

}
