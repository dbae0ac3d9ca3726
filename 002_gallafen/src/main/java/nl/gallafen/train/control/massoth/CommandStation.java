/*
 * Connects the layout model to a digital command station through a RequestQueue that carries Frame
 * objects, each a command code plus integer data bytes. Outgoing drive, function, turnout, CV and
 * vehicle announce or config requests are encoded here. Incoming frames that are not replies reach
 * dispatch through the queue's callback, and dispatch routes them by code to handlers that update
 * locomotives, accessories, sensors, power state and device info. A LocoEntry registry holds the
 * addresses the station has reported or been given a configuration for. Speed and function writes
 * first make sure their address is in it. The lifecycle opens the connection and enables the
 * interface in loadAccessories, disables it and re-announces registered locos in onStop, and
 * closes the connection in onInit.
 */
package nl.gallafen.train.control.massoth;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ConsistEntry;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.massoth.MassothCommand;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.util.Status;

/**
 * Interface with the Massoth DiMAX command station
 */
public final class CommandStation extends AbstractAccessoryHandler {
	private static final Logger log = Logger.getLogger(CommandStation.class.getName());

	/**
	 * Buffer sizes handed to the superclass constructor; nothing else in this class reads them.
	 */
	private static final int INPUT_BUFFER_SIZE = 10240;
	private static final int OUTPUT_BUFFER_SIZE = 4096;

	/**
	 * Announce flag bytes for VEHICLE_ANNOUNCE: FLAGS_NONE is 0 and is used when releasing,
	 * FLAGS_ALL is 0x80|0x40|0x10 = 0xD0 and is used when a loco is set up or must be addressed.
	 */
	private static final int FLAGS_NONE = buildFlags(false, false, false);
	private static final int FLAGS_ALL = buildFlags(true, true, true);

	/**
	 * Each option sets one fixed bit, so bit 0x20 and the low nibble are always clear in the
	 * result.
	 */
	private static int buildFlags(boolean extendedSearch, boolean forceRegister, boolean rerouteRequests) {
		int flags = 0;

		if (extendedSearch) {
			flags |= 0x80;
		}
		if (forceRegister) {
			flags |= 0x40;
		}
		if (rerouteRequests) {
			flags |= 0x10;
		}

		return flags;

	}

	/**
	 * Besides carrying requests, the queue passes frames that arrive unasked to dispatch through
	 * the callback given in the constructor.
	 */
	private final RequestQueue connection;
	/**
	 * Holds an entry per address, added by configureLoc or by a VEHICLE_RESPONSE reply to an
	 * announce, and removed on VEHICLE_LOGOUT.
	 */
	private final LocoRegistry locos = new LocoRegistry();
	/**
	 * Assigned only by initDevice, and only while still null, so the first version report decides
	 * the device description.
	 */
	private volatile Device deviceInfo;
	/**
	 * Makes the release-and-retry in announceLoc run at most once: the nested announceLoc call
	 * sees the flag set and does not retry again.
	 */
	private boolean announceRetrying;

	public CommandStation(Connection link, CommandStationFactory factory) {
		super(factory, INPUT_BUFFER_SIZE, OUTPUT_BUFFER_SIZE);
		connection = new RequestQueue(link, factory.getOwner(), factory.getTransmissionInterval(), frame -> dispatch((Frame) frame));
	}

	/**
	 * Blocks for the reply; a null result means no response, and every caller checks for it.
	 */
	private Frame request(MassothCommand requestCode, int... data) {
		return connection.sendAndReceive(Frame.create(requestCode, data));
	}

	private void send(MassothCommand requestCode, int... data) {
		connection.send(Frame.create(requestCode, data));
	}

	@Override
	protected void loadAccessories() {
		// The connection has to be open before the interface config frame can be sent.
		connection.open();
		sendInterfaceConfig(true);
	}

	@Override
	protected void loadFunctions() {
	}

	@Override
	public void onStop() {
		// The interface is disabled first, then each registered address is announced with flags 0.
		// Each reply is fed through dispatch so logouts and vehicle states are applied before the
		// superclass stops.
		sendInterfaceConfig(false);
		announceLocos();
		super.onStop();
	}

	@Override
	protected void onInit() {
		connection.close();
	}

	@Override
	public void onError() {
		send(MassothCommand.RESET_EMERGENCY_STOP);
	}

	@Override
	public void onResume() {
		send(MassothCommand.SET_EMERGENCY_STOP);
	}

	private void sendInterfaceConfig(boolean value) {
		// Only the first data byte changes, 1 to enable and 0 to disable; the other bytes are the
		// same in both cases.
		send(MassothCommand.INTERFACE_CONFIG, value ? 1 : 0, 0, 0, 57, 244);
	}

	private void announceLocos() {
		for (LocoEntry loc : locos.all()) {
			int addr = loc.getAddress();
			// Addresses go out as a 14-bit value in two bytes, for example 1234 = 0x04D2 becomes
			// 0x04 and 0xD2.
			Frame frame = request(MassothCommand.VEHICLE_ANNOUNCE, (addr >>> 8) & 0x3f, addr & 0xff, 0);

			if (frame != null) {
				dispatch(frame);
			}
		}
	}

	/**
	 * Programming counts as supported only for basic or advanced protocols; other locos are never
	 * announced or configured here.
	 */
	private static boolean supportsProgramming(DecoderConfig config) {
		ProtocolType protocol = config.getProtocol();
		return protocol.isBasic() || protocol.isAdvanced();
	}

	public boolean ensureLocAddressed(Locomotive loco, int addr) {
		// Short-circuits, so an announce goes out only when the address is not yet in the
		// registry.
		return isLocoRegistered(addr) || announceLoc(loco, addr, FLAGS_ALL);
	}

	private boolean announceLoc(Locomotive loco, int addr, int flags) {
		DecoderConfig config = loco.getDecoderConfig();

		if (!supportsProgramming(config)) {
			return false;
		}

		Frame frame = request(MassothCommand.VEHICLE_ANNOUNCE, (addr >>> 8) & 0x3f, addr & 0xff, flags);

		if (frame == null) {
			// no response
			if (log.isLoggable(Level.WARNING)) log.warning("Could not announce loc '" + loco.getName() + "' with address " + addr);
			return false;
		}

		MassothCommand code = frame.getCode();
		int length = frame.length();

		// A logout reply removes the registry entry but still counts as success.
		if (code == MassothCommand.VEHICLE_LOGOUT) {
			handleLocoLogout(frame);
			return true;
		} else if ((code == MassothCommand.VEHICLE_RESPONSE) && (length > 7)) {
			if (log.isLoggable(Level.FINE)) log.fine("Loc '" + loco.getName() + "' with address " + addr + " not in use and known");
			LocoEntry locoEntry = handleLocoInUse(frame, false);

			if (locoEntry != null) {
				syncDecoder(config, locoEntry);
			}
			return true;
		} else if ((code == MassothCommand.VEHICLE_RESPONSE) || (code == MassothCommand.SYSTEM)) {
			// The low three bits of the first byte give the outcome. 1 means unknown, so the loco
			// is configured facing forward at speed 0. 2 means in use, which leads to a single
			// release and retry. 3 means the database is full. Any other value returns false.
			switch (frame.byteAt(0) & 0x07) {
				case 1:
					// not found
					if (log.isLoggable(Level.FINE)) log.fine("Loc '" + loco.getName() + "' with address " + addr + " unknown");
					if (configureLoc(config, addr, true, 0, false)) {
						log.fine("Loc '" + loco.getName() + "' with address " + addr + " configured");
						return true;
					}
					break;
				case 2:
					// in use
					if (log.isLoggable(Level.FINE)) log.fine("Loc '" + loco.getName() + "' with address " + addr + " in use.");
					// After a release the announce is sent again once with the same flags.
					if (announceRetrying) break;
					announceRetrying = true;
					try {
						// The release announces every consist address of the loco with no flags
						// before the same address is announced again with the original flags.
						releaseVehicle(loco, null, null);
						return announceLoc(loco, addr, flags);
					} finally {
						announceRetrying = false;
					}
				case 3:
					// database full
					if (log.isLoggable(Level.FINE)) log.fine("Loc database full");
			}
		}

		return false;
	}

	/**
	 * Reprogramming keeps the direction and speed the station reported, so only protocol and step
	 * settings change.
	 */
	private void syncDecoder(DecoderConfig config, LocoEntry locoEntry) {
		if ((config.getProtocol() != locoEntry.getProtocol()) || (config.getSpeedSteps() != locoEntry.getSpeedSteps())) {
			int addr = locoEntry.getAddress();

			if (configureLoc(config, addr, locoEntry.isForward(), locoEntry.getSpeed(), false)) {
				log.config("Decoder in command station reprogrammed for loc with address " + addr);
			}
		}
	}

	/**
	 * The config is sent and the entry is registered locally without waiting for any confirmation.
	 * Unsupported protocols send nothing and return false.
	 */
	private boolean configureLoc(DecoderConfig config, int addr, boolean direction, int speed, boolean locoInUse) {
		if (supportsProgramming(config)) {
			int decoderFlags = SpeedCodec.buildDecoderFlags(config, direction, locoInUse);
			send(MassothCommand.VEHICLE_CONFIG, (addr >>> 8) & 0x3f, addr & 0xff, decoderFlags, speed);
			locos.add(LocoEntry.create(addr, decoderFlags, speed));
			return true;
		} else {
			return false;
		}
	}

	private boolean requestLocoConfig(int addr) {
		send(MassothCommand.VEHICLE_CONFIG, (addr >>> 8) & 0x3f, addr & 0xff);
		return true;
	}

	@Override
	public void initVehicle(Locomotive loco) {
		// Every consist address is announced with all flags; failures are not reported to the
		// caller.
		for (ConsistEntry consistEntry = loco.getConsist(); consistEntry != null; consistEntry = consistEntry.next()) {
			announceLoc(loco, consistEntry.getAddress(), FLAGS_ALL);
		}
	}

	@Override
	protected boolean isStepAllowed(LocSpeedInfo info, int max) {
		// The max argument is passed to SpeedCodec as the speed to encode. The frame carries the
		// address high byte, the low byte, then the speed byte with direction in bit 7.
		int addr = info.getAddress();

		if (!ensureLocAddressed(info.getLoc(), addr)) {
			return false;
		}

		int speedValue = SpeedCodec.buildSpeedByte(info, max);
		send(MassothCommand.DRIVE, new int[]{(addr >>> 8) & 0xff, addr & 0xff, speedValue});
		return true;
	}

	@Override
	protected boolean canWriteFunction(SpeedStepInfo info, int from, int set) {
		Locomotive loco = info.getLoc();

		if (!ensureLocAddressed(loco, from)) {
			return false;
		}

		DecoderConfig decoderConfig = loco.getDecoderConfig();

		int maxSpeed = getSession().getLimit(decoderConfig);
		int setStep = 0;
		int max;

		if (set == 0) {
			max = Math.min(decoderConfig.getFunctionCount(), maxSpeed);
		} else {
			max = Math.min(getSession().clampValue(decoderConfig, maxSpeed), maxSpeed);

			if (decoderConfig.getAddressMode().isSkipFirst()) {
				setStep += 1;
			}
		}

		BitMask oldBits = info.getBaseSteps();

		for (int index = 0; index < max; index++) {
			int newIndex = set + index;
			boolean value = info.hasStep(newIndex);

			if (oldBits.get(newIndex) != value) {
				setFunction(from, setStep + index, value);
			}
		}

		return true;
	}

	/**
	 * The index keeps only its low five bits. A function that is on adds 0x80 for function 0 and
	 * 0x20 for any other, so function 5 on is 0x25, function 0 on is 0x80 and any function off is
	 * just its index. handleFunction decodes the same layout.
	 */
	private void setFunction(int addr, int index, boolean value) {
		int func = index & 0x1f;
		if (value) {
			if (index == 0) {
				func |= 0x80;
			} else {
				func |= 0x20;
			}
		}
		send(MassothCommand.FUNCTION, (addr >>> 8) & 0xff, addr & 0xff, func);
	}

	@Override
	public void releaseVehicle(Locomotive loco, Identifier id, Object source) {
		for (ConsistEntry consistEntry = loco.getConsist(); consistEntry != null; consistEntry = consistEntry.next()) {
			announceLoc(loco, consistEntry.getAddress(), FLAGS_NONE);
		}
	}

	@Override
	public void getAccessory(TrackElement accessoryInfo) {
	}

	/**
	 * The address itself serves as the Marker that buildCommand returns and sendCommand casts back
	 * to Address.
	 */
	protected Address writeAccessory(Address request, int id, TrackElement info) {
		return request;
	}

	/**
	 * The number is split into the bits above six into the first byte and the low six bits shifted
	 * left two into the second. Thrown sets bit 0 and the new state sets bit 1. Number 100 thrown
	 * and on gives bytes 1 and 144|1|2 = 147.
	 */
	private void writeTurnout(Address address, boolean newState) {
		int baseAddress = address.getNumber();

		int addr0 = baseAddress >>> 6;
		int addr1 = (baseAddress & 0x3f) << 2;

		if (address.isThrown()) {
			addr1 |= 1;
		}
		if (newState) {
			addr1 |= 2;
		}

		send(MassothCommand.TURNOUT_CONTROL, addr0, addr1);
	}

	protected CommandResult switchTurnout(Address request, boolean newState) {
		writeTurnout(request, newState);
		return CommandResult.SUCCEEDED;
	}
	
	@Override
	protected boolean sendRequest(TurnoutCommand request, boolean activate) {
		writeTurnout(request.getAddress(), activate);
		return true;
	}

	@Override
	public void setVehicleConfiguration(Locomotive loco, Identifier id, Register action, CvAction value) {
		// A zero register enters service mode. A main register writes on the main only for a
		// positive address and a write value. Anything else reads or verifies.
		int requestLoc = loco.getAddressValue();

		if (action.isZero()) {
			onServiceMode(action.getTrack(), value.getValue());
			return;
		}

		if (action.isMain()) {
			// write
			if ((requestLoc > 0) && value.isWrite()) {
				// The loco address bytes follow the CV bytes here, unlike the programming-track
				// requests, which carry no address.
				writeCv(requestLoc, action.getNumber(), value.getValue());
			}
		} else {
			// read or verify
			if (value.isRead()) {
				// read
				readCv(requestLoc, action.getNumber(), false);
			} else if (value.isWrite()) {
				// verify
				verifyCv(requestLoc, action.getNumber(), value.getValue(), false);
			}
		}
	}

	@Override
	public void setAccessoryConfiguration(TrackElement accessories, Identifier id, Register action, CvAction value) {
		// Main-track requests for accessories are ignored; only service mode, read and verify are
		// handled.
		int requestLoc = accessories.getAddressValue().getNumber();

		if (action.isZero()) {
			onServiceMode(action.getTrack(), value.getValue());
			return;
		}

		if (!action.isMain()) {
			// read or verify
			if (value.isRead()) {
				// read
				readCv(requestLoc, action.getNumber(), true);
			} else if (value.isWrite()) {
				// verify
				verifyCv(requestLoc, action.getNumber(), value.getValue(), true);
			}
		}
	}

	private void writeCv(int loc, int cv, int val) {
		// CVs are numbered from 1 but sent from 0, so CV 29 goes as 0 and 28, and CV 1024 as 3 and
		// 0xff.
		int cvHi = (cv - 1) >>> 8;
		int cvLo = (cv - 1) & 0xff;

		send(MassothCommand.PROG_CV, cvHi, cvLo, val, loc >>> 8, loc & 0xff);
	}

	private void verifyCv(int accSloc, int cv, int val, boolean locosTurnouts) {
		int cvHi = (cv - 1) >>> 8;
		int cvLo = (cv - 1) & 0xff;

		Frame request = Frame.create(MassothCommand.PROG_CV, cvHi, cvLo, val);
		// Waits for a reply with a timeout of 1000. A null reply, a different code or a length
		// other than 2 means no value is reported.
		Frame response = connection.sendAndWait(request, 1000);

		if ((response != null) && (response.getCode() == MassothCommand.DECODER_RESPONSE)) {
			if (response.length() == 2) {
				// Bits 2 to 4 of the first byte hold the result: 4 reports the verified value, 1
				// only logs, 0 reports -1, and other codes do nothing.
				int resultCode = (response.byteAt(0) >>> 2) & 0x7;
				if (resultCode == 4) {
					if (locosTurnouts) {
						sendAccessoryValue(accSloc, cv, val);
					} else {
						setDecoderValue(accSloc, cv, val);
					}
				} else if (resultCode == 1) {
					log.warning("Programming  track overhead");
				} else if (resultCode == 0) {
					log.warning("No correct feedback from decoder");
					if (locosTurnouts) {
						sendAccessoryValue(accSloc, cv, -1);
					} else {
						setDecoderValue(accSloc, cv, -1);
					}
				}
			} else {
				log.config("CV write wrong result: " + response);
			}
		}
	}

	private void readCv(int addr, int cv, boolean accessory) {
		int cvHi = (cv - 1) >>> 8;
		int cvLo = (cv - 1) & 0xff;

		Frame request = Frame.create(MassothCommand.READ_CV, cvHi, cvLo);
		// The reply is decoded by handleCvRead with the caller's address, so the value reaches the
		// loco or accessory that asked.
		Frame response = connection.sendAndWait(request, 3000);

		if ((response != null) && (response.getCode() == MassothCommand.DECODER_RESPONSE)) {
			handleCvRead(response, addr, accessory);
		}
	}

	/**
	 * Handles frames that were not taken as replies, so an unasked DECODER_RESPONSE is reported
	 * for address 0 as a vehicle value.
	 */
	private void dispatch(Frame frame) {
		MassothCommand code = frame.getCode();
		
		switch (code) {
			case SYSTEM:
				handleSystem(frame);
				break;
			case DECODER_RESPONSE:
				handleCvRead(frame, 0, false);
				break;
			case TURNOUT_CONTROL:
				log.fine("Turnout event: " + frame);
				handleTurnout(frame);
				break;
			case FEEDBACK_DATA:
				handleFeedback(frame);
				break;
			case FUNCTION:
				handleFunction(frame);
				break;
			case DRIVE:
				handleDrive(frame);
				break;
			case VEHICLE_RESPONSE:
				handleLocoInUse(frame, true);
				break;
			case VEHICLE_LOGOUT:
				handleLocoLogout(frame);
				break;
			case RESET_EMERGENCY_STOP:
				setPower(ControlAction.GO);
				break;
			case SET_EMERGENCY_STOP:
				setPower(ControlAction.STOP);
				break;
			default:
				log.fine("Other event: " + frame);
				break;
		}
	}

	private void handleCvRead(Frame msg, int accSloc, boolean accessory) {
		// The CV number is built from the low two bits of byte 0 and byte 1, plus one. For
		// example, byte 0 0x11 and byte 1 0x2B give result code 4 and CV (1<<8 | 43) + 1 = 300,
		// whose value is byte 2. Other lengths are only logged.
		if (msg.length() == 4) {
			int cvSet = msg.byteAt(0);
			int cv = (((cvSet & 3) << 8) | msg.byteAt(1)) + 1;
			int resultCode = (cvSet >>> 2) & 0x7;

			if (resultCode == 4) {
				int cvVal = msg.byteAt(2);
				if (accessory) {
					sendAccessoryValue(accSloc, cv, cvVal);
				} else {
					setDecoderValue(accSloc, cv, cvVal);
				}
			} else if (resultCode == 1) {
				log.warning("Programming  track overhead");
			} else if (resultCode == 0) {
				log.warning("No correct feedback from decoder");
				if (accessory) {
					sendAccessoryValue(accSloc, cv, -1);
				} else {
					setDecoderValue(accSloc, cv, -1);
				}
			}
		} else {
			log.fine("CV-read event: " + msg);
		}
	}

	private LocoEntry handleLocoInUse(Frame response, boolean talking) {
		// Shorter replies carry no state and yield null.
		if (response.length() < 8) {
			log.config("Vehicle address in use message");
			return null;
		}

		// The layout is a 14-bit address in the first word, then the flag byte, byte 3, the
		// direction byte and a word of function states at offset 5.
		int address = response.wordAt(0) & 0x3fff;
		int flags = response.byteAt(2);
		int speed = response.byteAt(3);
		int direction = response.byteAt(4);
		int steps = response.wordAt(5);

		boolean locoLong = (flags & 0x80) != 0;
		// Unasked reports do not touch the registry; only replies to an announce register the
		// address.
		LocoEntry entry = talking ? null : locos.add(LocoEntry.create(address, flags, speed));

		// Function states are shifted up one bit, with the long-address flag in bit 0.
		int saveState = (steps << 1) | (locoLong ? 1 : 0);
		forEachVehicle(address, l -> {
			ConsistEntry consist = l.getConsist();

			if (consist != null) {
				// At position 0 in a consist the enabled loco takes speed and direction from byte
				// 4 and all function bits. At a later position the bits are applied at position
				// minus one. Negative positions are skipped.
				int level = consist.positionOf(address);
				if (level == 0) {
					if (l.isEnabled()) {
						updateValue(l, SpeedCodec.speedFromByte(l, direction), SpeedCodec.directionOf(direction));
					}
					setFunctionBits(l, saveState);
				} else if (level > 0) {
					setFunctionBitsFrom(l, level - 1, saveState);
				}
			}
		});

		return entry;
	}

	private void handleLocoLogout(Frame msg) {
		// The code is checked again because announceLoc also calls this with any frame it chose on
		// its own.
		if (msg.getCode() == MassothCommand.VEHICLE_LOGOUT) {
			int address = msg.wordAt(0) & 0x3fff;

			locos.remove(address);
			log.config("Logout of loc with address " + address);
		}
	}

	private boolean isLocoRegistered(int address) {
		return locos.find(address) != null;
	}

	private void handleDrive(Frame loco) {
		// Events for registered addresses are ignored. Otherwise only vehicles whose own address
		// matches are updated; speed and direction both come from byte 2.
		int address = loco.wordAt(0) & 0x3fff;
		int direction = loco.byteAt(2);

		if (isLocoRegistered(address)) {
			return;
		}

		Direction2 direction2 = SpeedCodec.directionOf(direction);

		forEachVehicle(address, l -> {
			if (l.getAddressValue() == address) {
				updateValue(l, SpeedCodec.speedFromByte(l, direction), direction2);
			}
		});
	}

	private void handleFunction(Frame function) {
		// Registered addresses are skipped; otherwise the low five bits pick the function and bit
		// 0x80 (function 0) or 0x20 (others) gives its state.
		int address = function.wordAt(0) & 0x7fff;
		int functionValue = function.byteAt(2);

		if (isLocoRegistered(address)) {
			return;
		}

		int index = functionValue & 0x1f;
		setFunctionAt(address, index, (functionValue & (index == 0 ? 0x80 : 0x20)) != 0);
	}

	private void handleTurnout(Frame msg) {
		int address = msg.wordAt(0);
		// Bits 2 to 13 of the word hold the accessory number and bit 0 the red state, the same
		// places writeTurnout uses.
		int baseAddress = (address >> 2) & 0xfff;
		AccessoryColor turnout = AccessoryColor.ofRedFlag((address & 1) != 0);

		writeAccessoryAt(baseAddress, turnout);
	}

	private void handleFeedback(Frame msg) {
		int data = msg.wordAt(0);
		// The number in bits 2 to 13 is one-based, and 0 is ignored. A clear bit 0 means the
		// sensor is selected, so word 0x14 sets sensor 4 to selected.
		int baseAddress = (data >>> 2) & 0xfff;

		if (baseAddress > 0) {
			baseAddress--;

			boolean set1 = (data & 1) == 0;

			setSensorState(baseAddress, set1);

			if (log.isLoggable(Level.FINER)) log.finer("Feedback " + (baseAddress + 1) + ", selected=" + set1);
		}
	}

	private void handleSystem(Frame msg) {
		int length = msg.length();

		if (length == 0) {
			log.info("System message with no size");
			return;
		}

		int firstByte = msg.byteAt(0);
		// The top three bits of the first byte choose the event and the low five bits carry its
		// parameter: 6 is a version report, 4 is status bits, and any other value is only logged.
		int eventSelector = firstByte >>> 5;
		int paramValue = firstByte & 0x1f;

		switch (eventSelector) {
			case 6:
				handleVersion(msg);
				break;
			case 4:
				handleStatusBits(paramValue);
				break;
			default:
				log.fine("System event: " + msg);
				break;
		}
	}

	private void handleStatusBits(int status) {
		// Bits 0x10, 0x08 and 0x04 each publish their own status message with a timeout of 5000
		// and log a warning, while the low two bits choose the power state.
		int busError = (status & 0x10) != 0 ? 1 : 0;
		int updateMode = (status & 0x08) != 0 ? 1 : 0;
		int softwareResetMode = (status & 0x04) != 0 ? 1 : 0;

		if (busError != 0) {
			publish(Status.ofWithTimeout("Data transmission error on the bus", 5000));
			log.warning("Data transmission error on the bus");
		}

		if (updateMode != 0)  {
			publish(Status.ofWithTimeout("Massoth in update mode", 5000));
			log.warning("Central station in update mode");
		}

		if (softwareResetMode != 0) {
			publish(Status.ofWithTimeout("Software reset  of the system", 5000));
			log.warning("Software reset  of the system");
		}

		switch (status & 0x03) {
			case 0:
				setPower(ControlAction.GO);
				break;
			case 1:
				setPower(ControlAction.STOP);
				break;
			case 2:
				log.info("Sending reset packets on main track");
				publish(Status.ofWithTimeout("Sending reset packets on main track", 5000));
				break;
			case 3:
				log.fine("Reserved for future use");
				break;
		}
	}

	private void handleVersion(Frame response) {
		// Five values are read from the data offset, and device info is built only on the first
		// report. Voltage is in tenths, so 185 is shown as 18.5.
		int offset = response.dataOffset();

		int maxCurrent = response.valueAt(offset) & 0x0f;
		int voltage = response.valueAt(offset + 1);
		int deviceType = response.valueAt(offset + 2) & 0x3f;
		int softwareVersion = response.valueAt(offset + 3);
		int reservedValue = response.valueAt(offset + 4) & 0x3f;

		if (deviceInfo == null) {
			initDevice(deviceType, softwareVersion);
		}

		StringBuilder status = new StringBuilder();
		status.append("Max ");
		status.append(maxCurrent);
		status.append("A, ");
		status.append(voltage / 10);
		status.append('.');
		status.append(voltage % 10);
		status.append("A, ");
		status.append(reservedValue);
		status.append("L");

		publish(Status.of(status.toString()));
	}

	private void initDevice(int deviceType, int softwareVersion) {
		String deviceName;

		switch (deviceType) {
			case 1:
				deviceName = "DiMAX 1200Z";
				break;
			case 2:
				deviceName = "DiMAX 800Z";
				break;
			default:
				deviceName = "???";
				break;
		}

		// The high and low nibbles of the version byte become the two version parts, so 0x23 gives
		// 2 and 3.
		Version softwareVer = Version.of((softwareVersion >>> 4) & 0x0f, softwareVersion & 0x0f);

		this.deviceInfo = Device.of(deviceName, softwareVer);

		StringBuilder info = new StringBuilder(32);
		info.append(deviceName);
		info.append(", Firmware=");
		softwareVer.appendTo(info, "");

		notifyInfo(info.toString());
	}

	@Override
	protected CommandResult sendCommand(Marker command, boolean newState) {
		// The cast holds because buildCommand returns the Address it was given.
		return switchTurnout((Address) command, newState);
	}

	@Override
	protected Marker buildCommand(Address specification, int id, TrackElement accessoryInfo) {
		return writeAccessory(specification, id, accessoryInfo);
	}
}
