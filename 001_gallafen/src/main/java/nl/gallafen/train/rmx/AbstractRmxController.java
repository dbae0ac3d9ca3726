/*
 * Drives a command station over the RMX protocol through an XpressNetClient and keeps the
 * controller model in step with it. Inbound messages arrive through the connection callback and
 * handleMessage routes them by command to handlers that update bus state, loc speed and functions,
 * a cache of station loc slots, and CV programming results. Outbound traffic goes through small
 * send helpers that wrap a command and its data bytes. start opens the connection, registers the
 * optional event dispatcher and checks communication. When import is enabled, it reads the
 * station's vehicle database, turns each record into a model vehicle, and writes back every
 * enabled, supported loc the station lacks.
 */
package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.RequestStatus;
import nl.gallafen.train.control.TrainEventDispatcher;
import nl.gallafen.train.control.dcc.DccPacket;
import nl.gallafen.train.control.selectrix.AbstractController;
import nl.gallafen.train.control.station.AddressRequest;
import nl.gallafen.train.control.station.StationRequest;
import nl.gallafen.train.control.station.StationTarget;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LocoParams;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackCommand;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.decoder.AddressMode;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.SelectrixRouteOption;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Status;
import nl.gallafen.util.ResultFuture;
import nl.gallafen.util.SetFactory;

/**
 * Subclasses supply onInit, which init calls after the superclass has initialised; everything else
 * is fixed here or in AbstractController.
 */
public abstract class AbstractRmxController extends AbstractController {
    private static final Logger LOG = Logger.getLogger(AbstractRmxController.class.getName());

    private static final int MAX_LONG_ADDRESS = 9999;
    private static final int MAX_SHORT_ADDRESS = 896;
    /**
     * Reply timeout for the vehicle database read and for each vehicle record write.
     */
    private static final int DEFAULT_TIMEOUT = 2500;

	/**
	 * Carries all station traffic; its callback feeds every inbound message to handleMessage.
	 */
	private final XpressNetClient connection;
	/**
	 * Maps station loc numbers to track addresses; filled by readLocFromStation and
	 * handleMultiplexChannel, read by the speed, function and programming handlers.
	 */
	private final LocCache locCache;
	/**
	 * Null unless hasTrainEvents() was true at construction, which is why start and stop test it.
	 */
	private final TrainEventDispatcher poller;

	/**
	 * When true, speed and function messages start with the address and a skipped second byte;
	 * when false, their first byte is a station loc number resolved through locCache.
	 */
	private final boolean useLocDatabase;
	/**
	 * Forced off for virtual interfaces, so start never imports or syncs the vehicle database
	 * there.
	 */
	private final boolean importLocs;
	private final boolean newFunctionsEnabled;

	/**
	 * Sent as the only data byte of the LOC_DATABASE read request.
	 */
	private final int rmxMode;
    /**
     * DCC addresses below this value count as DCC addressing in isDccAddress.
     */
    private final int shortAddressLimit;

	public AbstractRmxController(Connection conn, RmxInterfaceSettings settings) {
		super(settings, MAX_LONG_ADDRESS, MAX_SHORT_ADDRESS, 104, 112);

		this.useLocDatabase = settings.getCurrentState();
		this.newFunctionsEnabled = settings.isNewFunctions();
		this.importLocs = settings.isImportLocs() && !settings.isVirtual();
		this.rmxMode = settings.getModeValue();
		this.shortAddressLimit = settings.getLongAddress();
		this.locCache = new LocCache(128);

		// The callback casts each message to RmxCommandMessage before routing, so the client must
		// deliver only that type.
		this.connection = XpressNetClient.create(conn, settings.getOwner(), message -> handleMessage((RmxCommandMessage) message), settings.getCurrentState());

		if (hasTrainEvents()) {
		    this.poller = new TrainEventDispatcher(settings.getStation(), settings.getDevice(), this::dispatchTrackEvent);
		} else {
		    this.poller = null;
		}
	}

	public final boolean isNewFunctions() {
		return this.newFunctionsEnabled;
	}

    /**
     * Runs the record write through schedule rather than inside the dispatcher callback, and
     * ignores protocols RmxProtocols does not support.
     */
    private void dispatchTrackEvent(DecoderConfig option, int address) {
        if (RmxProtocols.isSupported(option.getProtocol())) {
            schedule(() -> tryWriteVehicle(address, option));
        }
    }

	@Override
    protected void setEnabled(boolean flag) {
    }

    @Override
    protected void reset() {
        clearState();
    }

	@Override
	protected final StationTarget getNoStation() {
	    return null;
	}

	@Override
	protected final StationTarget getLeftStation() {
		return getStation(1);
	}

	@Override
	protected final StationTarget getRightStation() {
		return getStation(1);
	}

    /**
     * Order matters: the connection must be running before the communication check, and a failed
     * check skips the database import.
     */
    @Override
	protected void start() {
		this.connection.start();
		
		if (this.poller != null) {
		    this.poller.register();
		}

		if (!checkCommunication()) {
		    LOG.severe("No communication possible");
			return;
		}

		if (hasTrainEvents() && this.importLocs) {
			loadVehicleDatabase();
		}
	}

    /**
     * Sends ACK with one zero data byte; the result is whether the station acknowledged it.
     */
    protected boolean checkCommunication() {
        return sendCheck(RmxCommand.ACK, new int[] { 0 });
    }

	private void loadVehicleDatabase() {
		LOG.config("Retrieving vehicle database");

		// Blocks until the collector completes the result future.
		ImmutableList vehicles = readVehicleDatabase(this.rmxMode);

		pause(160);
        waitForIdle(8);

		LOG.config("Processing vehicle database");

		// Parsing happens inside the sync, so newly seen vehicles are created and registered
		// there.
		syncVehicleDatabase(vehicles);
	}

	@Override
    protected void init() {
	    super.init();
	    
        onInit();
    }
    
    /**
     * Undoes start in reverse order: the dispatcher is unregistered before the connection stops.
     */
    @Override
    protected void stop() {
        if (this.poller != null) {
            this.poller.unregister();
        }
        
        this.connection.stop();
    }

    protected abstract void onInit();

	@Override
	protected final boolean writeValue(StationTarget target, int tag, int value) {
		return sendCheck(RmxCommand.WRITE, new int[] { target.getIndex(), tag, value });
	}

	@Override
	protected final void readValue(StationTarget target, int fxTag) {
		RmxCommandMessage reply = request(RmxCommand.READ, new int[] { target.getIndex(), fxTag });
		
		if (reply != null && reply.getCommand() == RmxCommand.READ) {
			onBusEvent(reply);
		}
	}
    
	@Override
	protected boolean canWrite(StationTarget target, int fxTag, int value) {
        return false;
    }

	public final RmxCommandMessage request(RmxCommand cmd, int... data) {
		return sendAndWait(RmxCommandMessage.fromCommand(cmd, data), 0);
	}

	public final RmxCommandMessage sendAndWait(RmxCommandMessage request, int timeout) {
		return this.connection.sendAndWait(request, timeout);
	}

	public final boolean sendCheck(RmxCommand cmd, int... data) {
		return this.connection.sendAndCheckAck(RmxCommandMessage.fromCommand(cmd, data));
	}

	public final RmxCommandMessage sendForReply(RmxCommand cmd, int... data) {
		return this.connection.sendAndWaitForReply(RmxCommandMessage.fromCommand(cmd, data), 0);
	}

	/**
	 * The handler receives the replies that follow the message until it is done or the timeout
	 * passes.
	 */
	protected final boolean sendAndCollect(RmxCommandMessage message, ResponseHandler rcv, int timeout) {
		return this.connection.sendAndCollect(message, rcv, timeout);
	}

	/**
	 * Sends LOC_DATABASE with the mode byte; VehicleDatabaseCollector gathers the records into the
	 * future, whose result is returned once available.
	 */
	private ImmutableList readVehicleDatabase(int mode) {
		RmxCommandMessage request = RmxCommandMessage.fromCommand(RmxCommand.LOC_DATABASE, new int[] { mode });
		ResultFuture result = ResultFuture.create();
		VehicleDatabaseCollector collector = new VehicleDatabaseCollector(this, result);
		
		sendAndCollect(request, collector, DEFAULT_TIMEOUT);

		return result.getResult();
	}

	private LocEntry getCachedLoc(int address) {
        // Addresses outside 1..maxAddress skip the cache and yield null, so getLoc then asks the
        // station.
        return address > 0 && address <= maxAddress ? locCache.get(address) : null;
    }

	/**
	 * Cache first, then a station query; null means the station has no active slot for the
	 * address.
	 */
	protected final LocEntry getLoc(int address) {
		LocEntry loc = getCachedLoc(address);
		
		return loc != null ? loc : readLocFromStation(address);
    }

	protected final LocEntry readLocFromStation(int address) {
        // The address goes out as high and low bytes, for example 300 becomes 1 and 44.
        RmxCommandMessage reply = sendForReply(RmxCommand.MULTIPLEX_CHANNEL, new int[] { address >>> 8 & 0xff, address & 0xff });
		
		// Accepted only if the reply echoes the same command, carries more than four data bytes
		// and its first byte equals the requested address.
		if (reply != null && reply.getCommand() == RmxCommand.MULTIPLEX_CHANNEL && reply.getDataLength() > 4 && reply.getByte(0) == address) {
			int number = reply.getUnsignedByte(2);
			int mode = reply.getUnsignedByte(3);
			int funcState = reply.getUnsignedByte(4);

			// A slot with zero mode and zero function state is handled as released, as in
			// handleMultiplexChannel: the cache lookup runs but no entry is returned.
			if (mode == 0 && funcState == 0) {
				locCache.lookup(number, address);
				
				return null;
			}

			LocEntry loc = new LocEntry(number, address, mode, funcState);
			locCache.put(loc);

			return loc;
		}

		return null;
	}

	/**
	 * Shifted modes double the address (5 becomes 10); encoded modes encode it in at most 29 bits;
	 * any other mode returns it unchanged.
	 */
	protected static final int adjustAddress(int address, DecoderConfig option) {
	    AddressMode mode = option.getAddressMode();
	    
	    if (mode.isShifted()) {
	        return address << 1;
	    }
	    
	    if (mode.isEncoded()) {
	        return AddressMode.encode(address, Math.min(option.getMaxBits(), 29));
	    }
	    
	    return address;
	}

	@Override
    public final void onItemChanged(Locomotive item) {
    }

	/**
	 * Hook run when a station slot is released, with the function state last cached for it.
	 */
	protected void onLocReleased(int address, int fState) {
    }

    /**
     * Handles unsolicited messages and also the reply that writeVehicleRecord passes in after a
     * successful write.
     */
    protected final void handleMessage(RmxCommandMessage message) {
		RmxCommand command = message.getCommand();
		
		switch (command) {
		case READ:
			onBusEvent(message);
			return;

		case CONTROL:
			handleControl(message);
			return;

		case STATUS:
			handleStatus(message);
			return;

		case MULTIPLEX_CHANNEL:
			handleMultiplexChannel(message);
			return;

		case LOC_SPEED:
			handleLocSpeed(message);
			return;

		case LOC_FUNCTIONS:
		case LOC_NEW_FUNCTIONS:
			handleLocFunctions(message);
			return;

		case LOC_DATABASE:
			// The parsed vehicle is discarded here; parseVehicle still creates and registers
			// vehicles it does not already know.
			parseVehicle(message);
			return;

		case PROGRAM:
			handleProgramming(message);
			return;

		default:
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Unknown event: " + message);
			}
		}
	}

	/**
	 * Layout: byte 0 is the bus index, bytes 1 and 2 are the values forwarded to dispatchBusEvent;
	 * indices at or above getBusCount() are only logged.
	 */
	private void onBusEvent(RmxCommandMessage message) {
		int groupIndex = message.getUnsignedByte(0);
		int started = message.getUnsignedByte(1);
		int functions = message.getUnsignedByte(2);

		if (groupIndex >= getBusCount()) {
			LOG.warning("No support for bus " + groupIndex);
		} else {
			dispatchBusEvent(getStation(groupIndex), started, functions);
		}
	}

    @Override
    protected final boolean handleLocEvent(int address, int event) {
        LOG.warning("SX loc event in RMX commands for address " + address);
        
        return false;
    }
    
	/**
	 * The address comes from the message or from the cache, as set by useLocDatabase; an unknown
	 * loc number drops the update. Bit 0 of the direction byte picks BACKWARD, so 0x01 means
	 * backward and 0x02 means forward.
	 */
	protected final void handleLocSpeed(RmxCommandMessage message) {
		int offset = 0;
		int address;

		if (this.useLocDatabase) {
			address = message.getByte(offset);
			offset += 2;
		} else {
			int number = message.getUnsignedByte(offset++);
			LocEntry loc = (LocEntry) locCache.find(number);

			if (loc == null) {
				LOG.warning("Unknown loc speed update");
				return;
			}

			address = loc.getAddress();
		}

		int speed = message.getUnsignedByte(offset++);
		int direction = message.getUnsignedByte(offset++);

		setSpeed(address, speed, ((direction & 0x1) != 0) ?
				Direction.BACKWARD :
				Direction.FORWARD);
	}

	/**
	 * Function bytes are packed low to high, for example 0x05, 0x00 and 0x01 give 0x010005.
	 * LOC_NEW_FUNCTIONS carries a fourth byte that fills bits 24 to 31.
	 */
	protected final void handleLocFunctions(RmxCommandMessage message) {
		int offset = 0;
		int address;

		if (this.useLocDatabase) {
			address = message.getByte(offset);
			offset += 2;
		} else {
			int number = message.getUnsignedByte(offset++);
			LocEntry loc = (LocEntry) locCache.find(number);

			if (loc == null) {
				if (LOG.isLoggable(Level.WARNING)) {
					LOG.warning("Unknown loc functions update for " + number);
				}
				
				return;
			}

			address = loc.getAddress();
		}

		int f1to8 = message.getUnsignedByte(offset++);
		int f9to16 = message.getUnsignedByte(offset++);
		int f17to24 = message.getUnsignedByte(offset++);
		int fState;

		if (message.getCommand() == RmxCommand.LOC_NEW_FUNCTIONS) {
			int f25to32 = message.getUnsignedByte(offset++);

			fState = f25to32 << 24 | f17to24 << 16 | f9to16 << 8 | f1to8;
		} else {
			fState = f17to24 << 16 | f9to16 << 8 | f1to8;
		}

		setFunctions(address, fState);
	}

	/**
	 * Uses the same layout as the reply checked in readLocFromStation, but without the length or
	 * address checks. A zero mode and function state releases the slot and fires onLocReleased
	 * only if the cache knew it.
	 */
	private void handleMultiplexChannel(RmxCommandMessage message) {
        int address = message.getByte(0);
		int number = message.getUnsignedByte(2);
		int mode = message.getUnsignedByte(3);
		int funcState = message.getUnsignedByte(4);

		if (mode == 0 && funcState == 0) {
			LocEntry loc = locCache.lookup(number, address);
			
			if (loc != null) {
				onLocReleased(address, loc.getFunctions());
			}
		} else {
			LocEntry loc = new LocEntry(number, address, mode, funcState);
			
			locCache.put(loc);
		}
	}

	/**
	 * Only subcode 2, which carries the server version in byte 1, is acted on; messages with fewer
	 * than two bytes are rejected.
	 */
	private static void handleControl(RmxCommandMessage message) {
		if (message.getDataLength() < 2) {
			LOG.warning("Unknown control message");
			
			return;
		}

		switch (message.getUnsignedByte(0)) {
		case 2:
			int version = message.getUnsignedByte(1);

			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Server version " + version);
			}
			break;
		}
	}

	protected void handleStatus(RmxCommandMessage message) {
        updateStatus(message.getUnsignedByte(0));
    }

	/**
	 * Gathers enabled locs that have a route and a protocol RmxProtocols supports, from both the
	 * current list and the history; the set keeps an item seen in both lists once.
	 */
	private Set collectVehicles() {
		ImmutableList shelf = getLocs();
		ImmutableList signature = getLocHistory();
		Set unknown = SetFactory.create(shelf.size());

		Consumer listener = (Consumer<Locomotive>) item -> {
            if (item.isEnabled() && item.getRoute() != null && RmxProtocols.isSupported(item.getProfile2().getProtocol())) {
                unknown.add(item);
            }
        };

		shelf.forEach(listener);
		signature.forEach(listener);

		return unknown;
	}

	private void syncVehicleDatabase(ImmutableList vehicles) {
		// Mapping calls parseVehicle, so unknown names become new registered locomotives as a side
		// effect. Null or accessory results remove nothing that collectVehicles added.
		ImmutableList parsed = ImmutableList.mapCollection(vehicles, (Function<RmxCommandMessage, Locomotive>) this::parseVehicle);
		Set expected = collectVehicles();

		// Whatever remains in expected is missing from the station's database.
		parsed.forEach(v -> expected.remove(v));

		if (expected.isEmpty()) {
			LOG.config("All locs already in database");
		} else {
			int count = expected.size();

			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Adding missing " + count + " locs to database");
			}

			int failCount = 0;

			for (Locomotive item : (Set<Locomotive>)expected) {
				if (!writeVehicle(item)) {
					if (LOG.isLoggable(Level.CONFIG)) {
						LOG.config("Could not add '" + item.getName() + "' to the database");
					}
					
					if (++failCount == 2) {
					    // Give up after two failures
						break;
					}
				}

				// Spaces writes 80 apart, after failures as well as successes.
				pause(80);
			}

			if (failCount > 0) {
				LOG.warning("Not all missing vehicles could be added to the database");
			} else if (LOG.isLoggable(Level.CONFIG)) {
				// count is the size of the missing set taken before writing, so it only matches
				// the writes when failCount is zero.
				LOG.config("Succesfully added all " + count + " vehicles to the database.");
			}
		}
	}

	/**
	 * Layout: byte 0 address, byte 2 loc number, byte 3 mode, name text from byte 4 to the end.
	 * Returns null for deleted records (number 0, mode 15) and for nameless ones; mode 31 with no
	 * name is the removal record that tryWriteVehicle writes.
	 */
	protected final Locomotive parseVehicle(RmxCommandMessage message) {
		int address = message.getByte(0);
		int number = message.getUnsignedByte(2);
		int mode = message.getUnsignedByte(3);
		int nameLength = message.getDataLength() - 4;

		if (number == 0 && mode == 15) {
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Vehicle with address " + address + " deleted in database.");
			}

		} else if (nameLength == 0) {
			if (mode == 31) {
				if (LOG.isLoggable(Level.CONFIG)) {
					LOG.config("Vehicle with address " + address + " removed");
				}
			} else if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Vehicle with address=" + address + ", number=" + number + ", mode=" + mode + ", but no name.");
			}

		} else {
			String name = message.getText(4, nameLength);
			Decoder decoder = RmxProtocols.decoderFor(mode);
			ProtocolType family = decoder != null ? decoder.getDecoderProtocol() : null;
			// A match by name, address and decoder family is reused; otherwise an accessory match
			// is returned as is, before any decoder is set.
			Locomotive loco = findLocomotive(name, address, family);
			boolean existing = true;

			if (loco == null) {
				Accessories acc = findAccessories(name, address, family);

				if (acc != null) {
					return acc;
				}

				String locoId = normalizeName(name);
    		    LocomotiveType powerType = LocomotiveType.MISC;

				// New vehicles get a normalised id, type MISC, and a route of just this address.
				loco = getFactory().create(locoId, name, powerType, true, Direction.FORWARD);
				loco.setRoute(AddressList.of(address));

				addVehicle((Vehicle) loco);

				existing = false;
			}

			if (decoder != null) {
				loco.setDecoder(decoder);
			}

			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Vehicle read with name'" + name + "', address=" + address + ", number=" + number + ", mode=" + mode);
			}

			if (!existing) {
				// Registration comes after setDecoder, so a new loco is registered with its
				// decoder already applied.
				getFactory().register(loco);
			}

			return loco;
		}

		return null;
	}

	/**
	 * Selectrix counts as DCC addressing unless the option is an inverted SelectrixRouteOption;
	 * DCC counts only below shortAddressLimit; every other protocol returns false.
	 */
	protected final boolean isDccAddress(int address, DecoderConfig option) {
		switch (option.getProtocol()) {
		case SELECTRIX:
            return option instanceof SelectrixRouteOption ? !((SelectrixRouteOption) option).isInverted() : true;

		case DCC:
			return address < this.shortAddressLimit;

		default:
			return false;
		}
	}

	/**
	 * Writes an empty-name record with mode 31, which writeVehicleRecord logs as a removal.
	 */
	private boolean tryWriteVehicle(int address, DecoderConfig option) {
		try {
			if (false) {
				throw (IOException) null;
			}

			return writeVehicleRecord(address, isDccAddress(address, option), 31, "");        
		} catch (IOException e) {
			handleError(e);
		}

		return false;
	}

	private boolean writeVehicle(Locomotive item) {
		String name = item.getName();
		DecoderConfig option = item.getProfile2();
		int address = item.getAddressValue();
		boolean dccAddressing = isDccAddress(address, option);
		// The mode byte comes from the decoder option and the addressing choice.
		int mode = RmxProtocols.computeMode(option, dccAddressing);

		return writeVehicleRecord(address, dccAddressing, mode, name);
	}

	private boolean writeVehicleRecord(int address, boolean dccAddressing, int mode, String name) {
		// For address 300 with DCC addressing: high 1, low 44, and the DCC byte is 300 & 0x7f,
		// also 44; without DCC addressing that byte is 0.
		int addressHigh = address >> 8 & 0xff;
		int addressLow = address & 0xff;
		int dccAddress = dccAddressing ? address & 0x7f : 0;
		// The station record carries at most 12 name characters; the logs show the full name.
		String nl = name.length() > 12 ? name.substring(0, 12) : name;
		RmxCommandMessage msg = RmxCommandMessage.fromCommandWithText(RmxCommand.LOC_DATABASE, nl, new int[] { addressHigh, addressLow, dccAddress, mode });

		if (name.length() == 0 && mode == 31) {
			if (LOG.isLoggable(Level.WARNING)) {
				LOG.warning("Vehicle write with address " + address + " for removal");
			}
		} else {
			showNotice(Status.ofWithTimeout("+ '" + name + '\'', 1));

			if (LOG.isLoggable(Level.CONFIG)) {
				LOG.config("Vehicle write with name '" + name + "', address=" + address + ", number=" + dccAddress + ", mode=" + mode);
			}
		}

		long t0 = System.currentTimeMillis();
		RmxCommandMessage reply = this.connection.sendAndWaitForReply(msg, DEFAULT_TIMEOUT);
		int tries = 1;

		// Only a NACK whose first byte maps to the CONTROL category is retried, with 200 between
		// sends and at most five sends in all; any other reply ends the loop.
		while (reply != null && reply.getCommand() == RmxCommand.NACK && RmxCategory.fromCode(reply.getUnsignedByte(0)) == RmxCategory.CONTROL) {
			if (tries >= 5) {
				if (name.length() == 0) {
					LOG.warning("Vehicle with address " + address + " could not be written after " + tries + " tries.");
				} else {
					LOG.warning("Vehicle with name '" + name + "' could not be written after " + tries + " tries.");
				}
				
				return false;
			}
			
			pause(200);
			LOG.fine("Retrying write loc request.");
			
			reply = this.connection.sendAndWaitForReply(msg, DEFAULT_TIMEOUT);
			
			++tries;
		}

		if (reply == null) {
			if (LOG.isLoggable(Level.FINE)) {
				if (name.length() == 0) {
					LOG.fine("Vehicle with address " + address + " could not be written");
				} else {
					LOG.fine("Vehicle with name '" + name + "' could not be written");
				}
			}
			
			return false;
		}

		if (LOG.isLoggable(Level.FINE)) {
			long duration = System.currentTimeMillis() - t0;

			if (name.length() == 0) {
				LOG.fine("Vehicle " + address + " written after " + duration + " ms.");
			} else {
				LOG.fine("Vehicle '" + name + "' written after " + duration + " ms.");
			}
		}

		// After the pause, the reply is handled like any inbound message, so its content updates
		// state as an unsolicited message would.
		pause(600);
        handleMessage(reply);

		return true;
	}

	@Override
    protected final boolean supportsRemove(Locomotive item) {
		return false;
	}

	@Override
    protected final boolean supportsDirect(TrackPart part) {
		// Direct control is offered only for track-based protocol families.
		return getProtocolFamily(part).isTrackBased();
	}

    @Override
    protected final StationRequest createRequest(Address address, int value, TrackPart part) {
        // Addressable families get an AddressRequest, which executeRequest relies on when it casts
        // the request back.
        if (getProtocolFamily(part).isAddressable()) {
        	return new AddressRequest(address);
        }

        return super.createRequest(address, value, part);
    }

    @Override
    protected final RequestStatus executeRequest(StationRequest request, boolean useDirectControl) {
        // Track-based families go to the superclass; addressable ones are sent as a DCC packet,
        // and anything else, or a send the connection refuses, gives FAILED.
        Accessory family = request.getFamily();

        if (family.isTrackBased()) {
            return super.executeRequest(request, useDirectControl);
        }

        if (family.isAddressable()) {
            Address address = ((AddressRequest) request).getAddress();
            DccPacket packet = DccPacket.create(address.getIndex() + 3, useDirectControl, address.getKind());

            if (connection.sendRequest(packet, 0)) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Direct " + packet);
                }

                return RequestStatus.SUCCEEDED;
            }
        }

        return RequestStatus.FAILED;
    }

    /**
     * Thrown states use the superclass path and closed states a DCC packet; a state that is
     * neither, or a refused send, returns false.
     */
    @Override
    protected final boolean executeAccessory(AccessoryStatus status, boolean useDirectControl) {
        if (status.isThrown()) {
            return super.executeAccessory(status, useDirectControl);
        }
        
        if (status.isClosed()) {
            DccPacket packet = DccPacket.create(status.getAddress() + 3, useDirectControl, status.getDirection());
    
            if (connection.sendRequest(packet, 0)) {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Direct " + packet);
                }
    
                return true;
            }
        }

        return false;
    }

	/**
	 * A reset command resets the loc; otherwise only addressable or programmable protocols are
	 * programmed. Direct programming needs a positive route address with an active station slot
	 * and uses its loc number; other programming needs enabled params and uses loc number 0.
	 */
	@Override
    public final void onTrackEvent(Locomotive item, DeviceAddress address, TrackCommand command, LocoParams params) {
		ProtocolType protocol = item.getProfile2().getProtocol();

        if (command.isReset()) {
            resetLoc(command.getAddressValue(), params.getSpeedValue());
        } else if (protocol.isAddressable() || protocol.isProgrammable()) {
			AddressList order = item.getRoute();
			int locoIndex = order != null ? order.getAddress() : 0;
			boolean direct = command.isDirectAddress();
			int locoNumber;

			if (direct) {
				if (locoIndex <= 0) {
					return;
				}

				LocEntry loco = getLoc(locoIndex);
				
				if (loco == null) {
					return;
				}

                locoNumber = loco.getNumber();
			} else {
			    if (!params.isEnabled()) {
					return;
				}

			    locoNumber = 0;
			}

			int data = command.getData();
			// The upper bits hold the CV index and the low byte holds the value, so 0x0305 means
			// CV 3, value 5.
			int cvIndex = data >>> 8;
			int value = data & 0xff;
			// Track-based protocols send 0 in the last byte; others send the speed value from
			// params.
			int mode = protocol.isTrackBased() ? 0 : params.getSpeedValue();
			int flags = RmxProtocols.computeProgramMode(protocol, direct, params.getMode());

			// A PROGRAM that is not acknowledged is reported at once as a failed read (value -1)
			// for the route address.
			if (!sendCheck(RmxCommand.PROGRAM, locoNumber, cvIndex, value, flags, mode)) {
				programCv(locoIndex, cvIndex, -1);
			}
		}
	}

    /**
     * Layout: byte 0 loc number, byte 1 CV index, byte 3 flags, byte 4 value. Loc number 0, as
     * used for non-direct programming, or an uncached number reports against address 0.
     */
    private void handleProgramming(RmxCommandMessage message) {
        int locNumber = message.getUnsignedByte(0);
        int cvIndex = message.getByte(1);
        int flags = message.getUnsignedByte(3);
        int value = message.getUnsignedByte(4);

		LocEntry loc = locNumber == 0 ? null : (LocEntry) locCache.find(locNumber);
		int dccAddress = loc != null ? loc.getAddress() : 0;
        // Bit 0x80 marks failure. Otherwise the value is reported only when bit 0 is clear or bit
        // 1 is set, so flags 0x01 report nothing while 0x03 and 0x00 report the value.
        boolean failed = (flags & 0x80) != 0;

		if (failed) {
			programCv(dccAddress, cvIndex, -1);

			if (LOG.isLoggable(Level.WARNING)) {
				LOG.warning("Failed to program CV " + cvIndex + " for address " + dccAddress);
			}
		} else if ((flags & 1) == 0 || (flags & 2) != 0) {
		    programCv(dccAddress, cvIndex, value);
		}
    }
}
