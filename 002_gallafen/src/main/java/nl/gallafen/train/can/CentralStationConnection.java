package nl.gallafen.train.can;

import nl.gallafen.train.feedback.FeedbackBus;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import nl.gallafen.graphics.Color2;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.Crc16;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Codec;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.SetFactory;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.devices.ChannelInfo;
import nl.gallafen.train.control.devices.ChannelStatus;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.node.NodeList;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.control4.FeedbackGrid;

/**
 * Connection with a Central Station over CAN.
 */
public class CentralStationConnection extends AbstractAccessoryHandler {

  private static final Logger LOGGER = Logger.getLogger(CentralStationConnection.class.getName());

  /**
   * Read once from the system property "feedback.range" and false when it is absent. When true,
   * each S88 range is polled with one range request instead of one request per contact.
   */
  private static final boolean FEEDBACK_RANGE = ValueParser.parseBoolean(System.getProperty("feedback.range"), false);

  /**
   * Shared by every instance; readConfigData uses it to check the CRC of a downloaded
   * configuration stream.
   */
  private static final Crc16 crc = new Crc16();

  /**
   * A LinkS88 whose ping reports this UID is still recorded as a device in handlePing, but it is
   * not linked and gets no feedback ranges.
   */
  private static final int UNKNOWN_UID = 0x43425553;

  private static final int NO_ADDRESS = 0;

  /**
   * Channel ids from 0 up to this limit are Motorola in protocolOf, and a Motorola vehicle address
   * from 1 to 1023 is used unchanged as its channel.
   */
  private static final int MOTOROLA_LIMIT = 1024;

  /**
   * Start of the Selectrix vehicle channel range. protocolOf treats ids 2048 to 3071 as Selectrix,
   * and channelAddressFor adds this base to the address.
   */
  private static final int SELECTRIX_BASE = 2048;

  private static final int SELECTRIX_SIZE = 1024;

  /**
   * Start of the MFX channel range. Channel 16384 + n belongs to vehicle address 1024 + n, so
   * address 1029 maps to channel 16389.
   */
  protected static final int MFX_BASE = 16384;

  protected static final int MFX_SIZE = 16384;

  /**
   * Selectrix 2 vehicles occupy channels 32768 to 49151.
   */
  private static final int SELECTRIX2_BASE = 32768;

  private static final int SELECTRIX2_SIZE = 16384;

  /**
   * DCC vehicle address n maps to channel 49152 + n; for example, address 3 becomes 49155.
   * protocolOf treats every id from here up to 65535 as DCC.
   */
  private static final int DCC_BASE = 49152;

  private static final int DCC_SIZE = 16384;

  /**
   * Multi-protocol channels run from 11264 to 12287, just below the Motorola accessory range.
   */
  private static final int MULTI_BASE = 11264;

  private static final int MULTI_SIZE = 1024;

  /**
   * Offset between an MFX session id and the address stored on the vehicle: a session id of 5
   * gives the address 1029.
   */
  protected static final int MFX_ADDRESS_OFFSET = 1024;

  /**
   * Accessory address n maps to base + n − 1 in each accessory range, so Selectrix accessory 1 is
   * channel 10240.
   */
  private static final int SELECTRIX_ACCESSORY_BASE = 10240;

  private static final int SELECTRIX_ACCESSORY_SIZE = 1024;

  /**
   * Motorola and bus-controlled accessories share this range; address 5 becomes channel 12292, and
   * decodeAccessoryAddress(12292) gives 5 again.
   */
  private static final int MOTOROLA_ACCESSORY_BASE = 12288;

  private static final int MOTOROLA_ACCESSORY_SIZE = 1024;

  /**
   * DCC accessories span 2048 channels, from 14336 to 16383, which ends right where the MFX
   * vehicle range begins.
   */
  private static final int DCC_ACCESSORY_BASE = 14336;

  private static final int DCC_ACCESSORY_SIZE = 2048;

  private static final int ADDRESS_RANGE = 32768;

  private static final int ADDRESS_BLOCK = 16384;

  /**
   * Top of the speed scale used on the wire. speedStepsFor and decodeSpeed convert between it and
   * a vehicle's own step count.
   */
  private static final int SPEED_STEPS_MAX = 1000;

  /**
   * The SYSTEM_* values are sub-command codes sent as the first data byte after the 4-byte id.
   * handleSystem reads them back from data offset 4 to pick the handler.
   */
  private static final int SYSTEM_STOP = 0;

  private static final int SYSTEM_GO = 1;

  private static final int SYSTEM_HALT = 2;

  private static final int SYSTEM_LOC_HALT = 3;

  private static final int SYSTEM_CYCLE_STOP = 4;

  private static final int SYSTEM_LOC_PROTOCOL = 5;

  private static final int SYSTEM_MFX_COUNT = 9;

  private static final int SYSTEM_OVERLOAD = 10;

  private static final int SYSTEM_STATUS = 11;

  /**
   * Protected because it is also the sub-command whose echo queryDeviceId checks at data offset 4.
   */
  protected static final int SYSTEM_IDENTIFIER = 12;

  /** underlying connection */
  protected final CanCommunicator connection;

  /**
   * Null when the bus reports a channel interval of 0 or less, so every start and stop call checks
   * for null first.
   */
  private final EventTimer channelTimer;

  /**
   * Besides the timer period, a value of 0 makes handlePingDevice ignore pinged boosters, so no
   * device channels are read or tracked.
   */
  private final int channelTimerPeriod;

  /** number of S88 modules connected to track bus */
  private final int s88Modules;

  /**
   * Negative means no CAN feedback range is created in createCanFeedback.
   */
  private final int canId;

  /**
   * When true, the station's "loks" configuration is downloaded and imported at startup, on
   * warnings, and when a direction event arrives for an unknown address.
   */
  private final boolean loksEnabled;

  /**
   * Addresses below this value count as short in applyAddress when it picks the protocol code for
   * DCC and Motorola decoders.
   */
  private final int shortAddressLimit;

  /** Highest MFX session id in use. */
  private final AtomicInteger maxLocoAddress = new AtomicInteger();

  /** set of accessories in error state */
  private final Set accessoryErrors;

  /** Vehicles whose decoder settings were already sent. */
  private final DecoderMappings configCache;

  /**
   * Booster devices learnt from ping replies, looked up by their UID identifier. Channel polling,
   * overload and status messages, and the overview all read it.
   */
  private final NodeList devices;

  /**
   * Feedback ranges, each holding a bus, UID, device id, offset and contact count. Ping handling
   * and loadFunctions fill it; onUpdate, setFeedbackStates, handleFeedback and the overview read
   * it.
   */
  private final DeviceList feedbackModules;

  /** Set once the main S88 bus has been configured. */
  private final AtomicBoolean s88Started;

  /** Version of the CS GUI */
  private volatile Version guiIdentity;

  /**
   * Everything configurable is read once from the bus here, so later changes to the bus settings
   * do not reach an existing connection.
   */
  public CentralStationConnection(Connection connection, CanBus bus) {
    super(bus, 32768, 16384);
    // Every message the communicator receives is cast to Cs2Message and passed to dispatchEvent,
    // so all handlers run on the communicator's callback.
    this.connection = new CanCommunicator(connection, bus.getOwner(), message -> dispatchEvent((Cs2Message) message));
    this.accessoryErrors = SetFactory.newSet();
    this.configCache = new DecoderMappings();
    this.devices = new NodeList();
    this.feedbackModules = new DeviceList();
    this.s88Started = new AtomicBoolean(false);
    final int interval = bus.getChannelInterval();
    this.channelTimerPeriod = interval;
    // checkChannels becomes the timer task; it is only scheduled once onStartupDone calls
    // startChannelTimer.
    this.channelTimer = interval > 0 ? new EventTimer("Channel timer", this::checkChannels) : null;
    this.s88Modules = bus.getS88ModuleCount();
    this.canId = bus.getCanFeedbackId();
    this.loksEnabled = bus.isImportLocs();
    this.shortAddressLimit = bus.getLongAddressOffset();
  }

  /**
   * Guarded twice: the timer can be null, and the period is checked again before start is called.
   */
  private void startChannelTimer() {
    if (this.channelTimer != null) {
      final int period = this.channelTimerPeriod;
      if (period > 0) {
        this.channelTimer.start(period);
      }
    }
  }

  /**
   * Timer task. An EOF or other I/O error stops the timer and is reported through handleError. Any
   * other exception is only logged, so the timer keeps running.
   */
  private void checkChannels() {
    try {
      sendPendingDeviceChannels();
    } catch (EOFException e) {
      stopChannelTimer();
      handleError(e);
    } catch (IOException e) {
      stopChannelTimer();
      LOGGER.warning("Channels could not be checked:" + e);
      handleError(e);
    } catch (Exception e) {
      LOGGER.severe("Unexpected exception in channel timer task:" + e);
    }
  }

  private void stopChannelTimer() {
    // Cancels when the timer is started.
    if (this.channelTimer != null && !this.channelTimer.isIdle()) {
      this.channelTimer.stop(50);
      LOGGER.fine("Channel timer canceled");
    }
  }

  /**
   * Order matters: the communicator must be started before the INIT message is sent. The ping
   * fills the device list and the GUI version, and both status messages published at the end read
   * them.
   */
  @Override
  protected void loadAccessories() {
    this.connection.start();
    sendStartup();
    pingDevices();
    // Waits between the ping and publishing the GUI and overview status, which are built from what
    // the ping replies filled in.
    pause(500);
    sendGuiStatus();
    sendOverviewStatus();
  }

  /**
   * The loco list is imported before updateMaxAddress, so the MFX addresses of imported vehicles
   * count toward the highest session id.
   */
  @Override
  protected void initVehicleState() {
    if (this.loksEnabled) {
      requestLoksDatabase();
    }
    updateMaxAddress();
    super.initVehicleState();
  }

  /**
   * setS88Started(0) runs first so the main S88 range exists before the CAN range is added, the
   * grid items are bound, and onUpdate polls every range. If a GFP3 ping already started S88, this
   * call does nothing.
   */
  @Override
  protected void loadFunctions() {
    setS88Started(0);
    createCanFeedback();
    setFeedbackStates();
    onUpdate();
  }

  /**
   * Reads the loco list of the station again when a vehicle that matches no vehicle of the layout
   * is driven, so that it is imported.
   */
  private void requestLocInfo(int address) {
    if (this.loksEnabled) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Loc info requested for address " + address);
      }
      // The reload is handed to runOnScheduler rather than run inline in the event handler that
      // called this method.
      runOnScheduler(this::requestLoksDatabase);
    }
  }

  /**
   * A null buffer from a failed or CRC-rejected download is ignored by loadLocoDatabase, so the
   * vehicle lists stay unchanged.
   */
  private void requestLoksDatabase() {
    final String name = "loks";
    ByteBuffer buffer = readConfigData(name);
    loadLocoDatabase(buffer);
  }

  /**
   * Sent as a plain event with no reply expected; the data bytes are passed as they stand.
   */
  protected void sendStartup() {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.INIT, new int[] { 0, 0, 0, 0, 0x11 });
    this.connection.sendEvent(msg);
    LOGGER.config("Gleisprocessor initialized");
  }

  /**
   * The channel timer starts only after the base class has finished its startup, so polling never
   * overlaps loading.
   */
  @Override
  protected void onStartupDone() {
    super.onStartupDone();
    startChannelTimer();
  }

  @Override
  protected void onDispose() {
    stopChannelTimer();
    super.onDispose();
  }

  /**
   * Clearing configCache makes the next applyAddress for every vehicle send its protocol and
   * direction again.
   */
  @Override
  protected void onInit() {
    this.connection.close();
    this.configCache.clear();
  }

  /**
   * Returns 0 for every type here. The method is protected and not final, so a subclass can give
   * each message type its own sender id.
   */
  protected int getSourceId(int type) {
    return 0;
  }

  /**
   * Returns the reply the communicator matched to the request, or null when none came. Callers
   * treat null as failure.
   */
  protected final Cs2Message sendRequest(int type, Cs2Command command, int id, int... data) {
    final Cs2Message msg = Cs2Message.create(getSourceId(type), command, id, data);
    return this.connection.sendRequest(msg);
  }

  /**
   * Unlike sendRequest, this waits for no reply and only reports whether the communicator accepted
   * the message.
   */
  private boolean sendAndCheck(Cs2Command command, int id, int... data) {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), command, id, data);
    return this.connection.send(msg);
  }

  /**
   * A station that answers no ping while running is reported as failed.
   */
  private void handleNoResponse() {
    LOGGER.warning("No reply to ping");
    handleError(new EOFException("No reply of the Central Station"));
  }

  /**
   * Collects every reply to one ping through readAll. With no replies while running, the station
   * is reported as failed; otherwise each reply is handled as a ping so devices and the GUI
   * version are recorded.
   */
  protected final void pingDevices() {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.PING, new int[0]);
    final ImmutableList replies = this.connection.readAll(msg);
    if (replies.isEmpty() && isRunning()) {
      handleNoResponse();
    } else {
      replies.forEach((Consumer<Cs2Message>) this::handlePing);
    }
  }

  /**
   * Reads length bytes of a configuration value, one byte per reply. It returns null unless
   * exactly one reply per byte arrived.
   */
  protected final byte[] readConfigBytes(int id, int cv, int offset, int length) {
    // The CV number fills the low 10 bits and the offset the next 6. For cv 3 at offset 1,
    // configId is 1027 and is sent as the bytes 4 and 3.
    final int configId = cv & 0x03FF | (offset & 0x3F) << 10;
    final Cs2Message msg = Cs2Message.create(0, Cs2Command.READ_CONFIG, id, new int[] { configId >>> 8, configId & 0xFF, length });
    // The reader is told the last offset to expect (offset + length − 1), so the batch can end
    // once that byte has arrived.
    final ImmutableList replies = this.connection.readBatch(msg, new ConfigBlockReader(this, id, cv, offset + length - 1));
    if (length != replies.size()) {
      return null;
    }
    final byte[] buffer = new byte[length];
    int index = 0;
    for (Cs2Message reply : (Iterable<Cs2Message>) replies) {
      // Each reply carries its byte at data offset 6, and the bytes are taken in the order the
      // replies arrived.
      buffer[index++] = (byte) reply.byteAt(6);
    }
    return buffer;
  }

  /**
   * Reads status block 0 to learn the device's name, serial and channel count, then one block per
   * channel, numbered from 1. It returns null when block 0 cannot be parsed; a channel that fails
   * is logged and left out.
   */
  private BoosterDevice createDevice(Identifier deviceId, DeviceKind type, Version version) throws IOException {
    final int channelId = deviceId.getShiftedInt(0);
    final ByteBuffer infoBuffer = readStatusConfig(channelId, 0);
    final Channel0Info info = parseChannel0(infoBuffer);
    if (info == null) {
      return null;
    }
    final int count = info.getChannelCount();
    final ImmutableList channels;
    if (count == 0) {
      channels = ImmutableList.empty();
    } else {
      final ObjectList channelList = ObjectList.withCapacity(count);
      for (int index = 0; index < count; index++) {
        // Channel blocks are numbered from 1 because block 0 holds the device description.
        final int subIndex = index + 1;
        final ByteBuffer channelBuffer = readStatusConfig(channelId, subIndex);
        final ChannelInfo channel = parseChannel(channelBuffer);
        if (channel != null) {
          channelList.add(channel);
        } else if (LOGGER.isLoggable(Level.WARNING)) {
          LOGGER.warning("Channel " + subIndex + " could not be read for " + info.getName());
        }
      }
      channels = channelList.toList();
    }
    return BoosterDevice.create(deviceId, type, info.getFlags(), info.getSerial(), info.getName(), info.getDescription(), version, channels);
  }

  /**
   * Downloads a named configuration stream. It returns a buffer limited to the length the filter
   * reported, or null when no data arrived or the CRC does not match.
   */
  private ByteBuffer readConfigData(String name) {
    final Cs2Message msg = Cs2Message.create(0, Cs2Command.CONFIG_REQUEST, 8, name);
    final ConfigStreamFilter reader = new ConfigStreamFilter();
    final ImmutableList replies = this.connection.readBatch(msg, reader);
    if (replies.size() > 0) {
      final int length = reader.getValue();
      final short crcValue = reader.getConfig();
      // Each reply holds up to 8 bytes, so 10 replies give an 80-byte array. The CRC is computed
      // over this whole array, and the buffer is then cut to the reported length.
      final byte[] data = collectBytes(replies, replies.size() << 3);
      if (crc.checksum(data) == crcValue) {
        return ByteBuffer.wrap(data, 0, length);
      }
      LOGGER.warning("CRC value incorrect for " + name);
    } else {
      LOGGER.warning("Configuration '" + name + "' has no data");
    }
    return null;
  }

  /**
   * Each reply adds up to 8 bytes, so the buffer is sized for full replies; no replies gives a
   * null buffer through collectBuffer.
   */
  private ByteBuffer readStatusConfig(int id, int index) {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.STATUS_CONFIG, id, new int[] { index });
    final StatusCollector collector = new StatusCollector(id, index);
    final ImmutableList replies = this.connection.readBatch(msg, collector);
    return collectBuffer(replies, replies.size() * 8);
  }

  /**
   * Returns null for a zero length, so callers must handle a missing block.
   */
  private static ByteBuffer collectBuffer(ImmutableList replies, int length) {
    if (length == 0) {
      return null;
    }
    final ByteBuffer buffer = ByteBuffer.allocate(length);
    for (Cs2Message msg : (Iterable<Cs2Message>) replies) {
      // length counts down by what each message copies, so later messages cannot write past the
      // allocated size.
      length -= msg.copyTo(buffer, length);
    }
    // Flipping sets the limit to the bytes actually copied, so the parsers see only real data even
    // when the last reply was short.
    buffer.flip();
    return buffer;
  }

  /**
   * The array keeps the full requested size; bytes that no reply filled stay zero.
   */
  private static byte[] collectBytes(ImmutableList replies, int length) {
    final byte[] buffer = new byte[length];
    int offset = 0;
    int size = buffer.length;
    for (Cs2Message msg : (Iterable<Cs2Message>) replies) {
      int read = msg.copyToArray(buffer, offset, size);
      offset += read;
      size -= read;
    }
    return buffer;
  }

  /**
   * Asks every known booster for the status of each channel with the SYSTEM_STATUS sub-command and
   * the channel index. It applies each reply, then publishes all readings. With no devices it
   * returns at once and publishes nothing.
   */
  private void sendPendingDeviceChannels() throws IOException {
    ImmutableList list = this.devices.getSorted();
    if (list.isEmpty()) {
      return;
    }
    for (BoosterDevice device : (Iterable<BoosterDevice>) list) {
      final int id = device.getId().getShiftedInt(0);
      for (ChannelInfo channel : (Iterable<ChannelInfo>) device.getChannels()) {
        final int num = channel.getIndex();
        // The current ChannelInfo is passed along so handleStatus can update that channel rather
        // than look it up.
        final Cs2Message reply = sendRequest(1, Cs2Command.SYSTEM, id, new int[] { SYSTEM_STATUS, num });
        if (reply != null) {
          handleStatus(reply, channel);
        }
      }
    }
    refreshDevices();
  }

  /**
   * Repeats the discovery part of startup: ping, then publish the GUI and overview status. It then
   * reloads the loco list when import is enabled.
   */
  @Override
  public void onWarning() {
    pingDevices();
    pause(500);
    sendGuiStatus();
    sendOverviewStatus();
    if (this.loksEnabled) {
      pause(100);
      requestLoksDatabase();
    }
  }

  /**
   * Sends SYSTEM_GO with id 0 and applies the echoed reply through handleSystem.
   */
  @Override
  public void onError() {
    trackOn(0);
  }

  /**
   * Sends SYSTEM_STOP with id 0 and applies the echoed reply through handleSystem.
   */
  @Override
  public void onResume() {
    trackOff(0);
  }

  /**
   * Returns false when no reply came; otherwise the reply, not the request, drives the state
   * change through handleSystem.
   */
  protected final boolean trackOn(int id) {
    final Cs2Message msg = sendRequest(1, Cs2Command.SYSTEM, id, new int[] { SYSTEM_GO });
    if (msg != null) {
      handleSystem(msg);
      return true;
    }
    return false;
  }

  protected final boolean trackOff(int id) {
    final Cs2Message msg = sendRequest(1, Cs2Command.SYSTEM, id, new int[] { SYSTEM_STOP });
    if (msg != null) {
      handleSystem(msg);
      return true;
    }
    return false;
  }

  /**
   * Only valid identifiers are switched, and an action that is neither on nor off sends nothing.
   */
  @Override
  public final void setBooster(Accessory accessory, ControlAction power) {
    final Identifier identifier = accessory.getIdentifier();
    if (identifier.isValid()) {
      final int id = identifier.getShiftedInt(0);
      if (power.isOff()) {
        trackOff(id);
      } else if (power.isOn()) {
        trackOn(id);
      }
    }
  }

  /**
   * A channel of 0 means the vehicle's protocol or address has no channel, so nothing is read.
   * Direction is read only after the speed was read; functions are read in either case.
   */
  @Override
  public final void getVehicle(Locomotive locomotive) {
    final int channel = channelFor(locomotive);
    if (channel > 0) {
      if (checkLocoSpeed(locomotive, channel)) {
        checkLocoDirection(locomotive, channel);
      }
      checkLocoFunctions(locomotive, channel);
    }
  }

  /**
   * The reply must echo the channel and carry at least 6 bytes. The speed at offset 4 is on the
   * 0–1000 scale and is converted back with decodeSpeed.
   */
  private boolean checkLocoSpeed(Locomotive locomotive, int channel) {
    final Cs2Message reply = sendRequest(4, Cs2Command.LOC_SPEED, channel, new int[0]);
    if (reply != null && reply.dataLength() >= 6 && reply.getInt(0) == channel) {
      updateValue(locomotive, decodeSpeed(locomotive, reply.getShort(4)));
      return true;
    }
    return false;
  }

  /**
   * A code outside 1 to 3 decodes to NONE; that direction and any other for which isMoving() is
   * false are not applied.
   */
  private void checkLocoDirection(Locomotive locomotive, int channel) {
    final Cs2Message reply = sendRequest(4, Cs2Command.LOC_DIRECTION, channel, new int[0]);
    if (reply != null && reply.dataLength() >= 5 && reply.getInt(0) == channel) {
      final Direction2 direction = decodeDirection(locomotive, reply.byteAt(4));
      if (direction.isMoving()) {
        updateValue(locomotive, direction);
      }
    }
  }

  /**
   * Vehicles without a route are skipped. Only function indices that have an entry in the sound
   * group table are queried.
   */
  private void checkLocoFunctions(Locomotive locomotive, int channel) {
    if (locomotive.getRoute() == null) {
      return;
    }
    final DecoderConfig config = locomotive.getDecoderConfig();
    final BitMask mask = locomotive.getFunctionGroup();
    final SparseTable table = locomotive.getSoundGroup();
    // last is one past the highest table index, so the loop covers every possible table entry.
    final int last = table.last() + 1;
    final int countLimit = getSession().getLimit(config);
    final int count = Math.min(config.getFunctionCount(), countLimit);
    final int id = channel;
    final int offset = 0;
    for (int index = 0; index < last; index++) {
      if (table.get(index) == null) {
        continue;
      }
      final int sub = index;
      // Indices rise through the loop, so once one reaches the allowed function count, every later
      // one would too, and the method returns.
      if (index >= count) {
        return;
      }
      final Cs2Message reply = sendRequest(4, Cs2Command.LOC_FUNCTION, id, new int[] { sub });
      if (reply != null && reply.dataLength() >= 6 && reply.getInt(0) == id) {
        // offset stays 0, so the function number is the index the reply echoes at data offset 4.
        final int function = offset + reply.byteAt(4);
        final boolean on = reply.byteAt(5) != 0;
        if (mask.get(function) != on) {
          setFlag(locomotive, function, on);
        }
      }
    }
  }

  /**
   * Sends the direction first (when the info carries one) and then the speed. It returns false if
   * either send fails; the speed is not sent when the direction send fails.
   */
  @Override
  protected final boolean isStepAllowed(LocSpeedInfo info, int speed) {
    final Locomotive loc = info.getLoc();
    final DecoderConfig config = loc.getDecoderConfig();
    final int address = info.getAddress();
    // Computed before applyAddress so both use the same channel; applyAddress may first send the
    // protocol and direction for a changed mapping.
    final int channel = channelAddressFor(config, address);
    applyAddress(loc, config, address);
    final Cs2Message msg;
    // A default step sends the LOC_HALT system sub-command instead of a speed.
    if (info.isDefaultStep()) {
      msg = Cs2Message.create(getSourceId(3), Cs2Command.SYSTEM, channel, new int[] { SYSTEM_LOC_HALT });
    } else {
      // Converts to the 0–1000 scale. For a 28-step vehicle, speed 10 becomes 1 + 9 × 37 = 334.
      final int newSpeed = speedStepsFor(loc, speed);
      msg = Cs2Message.create(getSourceId(4), Cs2Command.LOC_SPEED, channel, newSpeed);
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.finer("Loc id=" + channel + ", speed=" + newSpeed);
      }
    }
    boolean check = true;
    if (info.hasDirection()) {
      final int dirCode = Converters.toCode(info.getDirection());
      check = sendAndCheck(Cs2Command.LOC_DIRECTION, channel, new int[] { dirCode });
    }
    return check && this.connection.send(msg);
  }

  /**
   * Sends only the functions whose wanted state differs from the current mask. It returns true if
   * at least one send was accepted.
   */
  @Override
  protected final boolean canWriteFunction(SpeedStepInfo info, int address, int firstFunction) {
    final Locomotive loc = info.getLoc();
    final DecoderConfig config = info.getConfig();
    final int funcCount = getSession().getLimit(config);
    applyAddress(loc, config, address);
    final int channel = channelAddressFor(config, address);
    final SparseTable table = loc.getSoundGroup();
    final BitMask mask = info.getBaseSteps();
    int offset;
    boolean done = false;
    // Function 0 starts a full pass over every table index up to the smaller of the table size,
    // the decoder's function count and the session limit. Each index goes out as its own function
    // number.
    if (firstFunction == 0) {
      offset = firstFunction;
      final int max = Math.min(config.getFunctionCount(), funcCount);
      final int last = Math.min(table.last() + 1, max);
      for (int index = 0; index < last; index++) {
        if (table.get(index) != null) {
          final boolean toSet = info.hasStep(index);
          if (mask.get(index) != toSet) {
            done |= sendFunction(channel, index, toSet);
          }
        }
        // offset counts along with index but is not read in this branch.
        offset++;
      }
    } else {
      offset = firstFunction;
      // For a later group, function numbers are remapped to the decoder's slots according to its
      // address mode.
      final SkipPolicy modeInfo = config.getAddressMode();
      int max = Math.min(config.getUsableBits(), funcCount);
      // In first/last mode, the last function of the group is sent as decoder index 0 and one slot
      // fewer is left for the rest. For example, with firstFunction 5, 4 usable bits and a mode
      // that is not normal, function 8 goes out as index 0 and functions 5, 6 and 7 as indices 1,
      // 2 and 3.
      if (modeInfo.isFirstLast()) {
        final int index = offset + max - 1;
        if (table.get(index) != null) {
          final boolean toSet = info.hasStep(index);
          if (mask.get(index) != toSet) {
            done |= sendFunction(channel, 0, toSet);
          }
        }
        max--;
      }
      // Remaining functions start at decoder index 0 in normal mode and at 1 otherwise.
      final int base = modeInfo.isNormal() ? 0 : 1;
      for (int index = 0; index < max; index++) {
        if (table.get(offset) != null) {
          final boolean toSet = info.hasStep(offset);
          if (mask.get(offset) != toSet) {
            done |= sendFunction(channel, base + index, toSet);
          }
        }
        offset++;
      }
    }
    return done;
  }

  /**
   * The flag byte is 1 for on and 0 for off; the reply is not awaited.
   */
  private boolean sendFunction(int channel, int index, boolean toSet) {
    final int flag = toSet ? 1 : 0;
    return sendAndCheck(Cs2Command.LOC_FUNCTION, channel, new int[] { index, flag });
  }

  /**
   * Sends the CYCLE_STOP sub-command to the vehicle's channel; user and reason do not affect the
   * message.
   */
  @Override
  public final void releaseVehicle(Locomotive locomotive, Identifier user, Object reason) {
    final int channel = channelFor(locomotive);
    sendAndCheck(Cs2Command.SYSTEM, channel, new int[] { SYSTEM_CYCLE_STOP });
  }

  /**
   * Runs only when configCache reports a changed mapping for the vehicle, so the protocol and
   * direction are sent once per change rather than with every speed command.
   */
  private void applyAddress(Locomotive locomotive, DecoderConfig config, int address) {
    if (this.configCache.updateMapping(locomotive, config).isUnchanged()) {
      return;
    }
    final int channel = channelAddressFor(config, address);
    if (config.getProtocol().isDcc() || config.getProtocol().isMotorola()) {
      // With a shortAddressLimit of 128, address 100 is short and 200 is long, and the speed-step
      // code is chosen to match.
      final boolean shortAddress = address < this.shortAddressLimit;
      final int locCode = TrainUtils.speedStepsFor(config.getSpeedSteps(), shortAddress);
      final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.SYSTEM, channel, new int[] { SYSTEM_LOC_PROTOCOL, locCode });
      this.connection.send(msg);
    }
    // The direction is always sent after a mapping change, for every protocol, so the station
    // starts from the vehicle's known direction.
    final int dirCode = Converters.toCode(locomotive.getDirection());
    sendAndCheck(Cs2Command.LOC_DIRECTION, channel, new int[] { dirCode });
  }

  public final void setAddress(TrackElement element) {
  }

  /**
   * The output is 1 for an open address and 0 otherwise. An unknown accessory type gives id 0,
   * which executeAccessory rejects.
   */
  protected final AccessoryRequest createAccessoryRequest(Address address, int delay, TrackElement element) {
    final nl.gallafen.train.model.decoder.Accessory type = findAccessoryOf(element);
    final int id = channelAddress(address, type);
    final int dir = address.isOpen() ? 1 : 0;
    return new AccessoryRequest(id, dir, delay, type);
  }

  /**
   * MOTOROLA and BUS share one range. Any other type gives 0, which senders treat as having no
   * channel.
   */
  private static int channelAddress(Address address, nl.gallafen.train.model.decoder.Accessory accessoryType) {
    final int brute = address.getNumber();
    final int channel;
    switch (accessoryType) {
    case MOTOROLA:
    case BUS:
      channel = MOTOROLA_ACCESSORY_BASE + brute - 1;
      break;
    case DCC:
      channel = DCC_ACCESSORY_BASE + brute - 1;
      break;
    case SELECTRIX:
      channel = SELECTRIX_ACCESSORY_BASE + brute - 1;
      break;
    default:
      channel = 0;
    }
    return channel;
  }

  /**
   * Inverse of channelAddress; ids outside the three accessory ranges give 0. A BUS channel
   * decodes like a Motorola one, because both share a range.
   */
  private static int decodeAccessoryAddress(int id) {
    final int brute;
    if (id >= MOTOROLA_ACCESSORY_BASE && id < MOTOROLA_ACCESSORY_BASE + MOTOROLA_ACCESSORY_SIZE) {
      brute = id - MOTOROLA_ACCESSORY_BASE + 1;
    } else if (id >= DCC_ACCESSORY_BASE && id < DCC_ACCESSORY_BASE + DCC_ACCESSORY_SIZE) {
      brute = id - DCC_ACCESSORY_BASE + 1;
    } else if (id >= SELECTRIX_ACCESSORY_BASE && id < SELECTRIX_ACCESSORY_BASE + SELECTRIX_ACCESSORY_SIZE) {
      brute = id - SELECTRIX_ACCESSORY_BASE + 1;
    } else {
      brute = 0;
    }
    return brute;
  }

  /**
   * Asynchronous requests set the time byte to 1 and add a switching delay; synchronous ones send
   * 0 with no delay. It fails for channel 0 or when the send is not accepted.
   */
  protected final CommandResult executeAccessory(AccessoryRequest request, boolean async) {
    final int id = request.getAddress();
    if (id == 0) {
      return CommandResult.FAILED;
    }
    final int state = request.getOutput();
    final int delay, time;
    if (async) {
      time = 1;
      final int plainDelay = request.getDelay();
      final int baseDelay = getLayout().getSwitchTime();
      if (plainDelay > 0) {
        // With an explicit delay the result is the smaller of delay + switch time and twice the
        // delay: delay 200 with switch time 100 gives min(300, 400) = 300 ms.
        final int min1 = Math.min(plainDelay + baseDelay, plainDelay * 2);
        delay = min1;
      } else {
        // Without an explicit delay, twenty switch times are used, capped at 5000 ms: 100 gives
        // 2000, and 300 would give 6000 and is capped to 5000.
        delay = Math.min(baseDelay * 20, 5000);
      }
    } else {
      time = 0;
      delay = 0;
    }
    final Cs2Message msg;
    if (delay > 0) {
      // delay is sent in units of 10 ms
      final int value = Math.round(delay / 10.0f);
      // The 10 ms count is split big-endian over two bytes: 5000 ms gives 500, sent as 1 and 244.
      msg = Cs2Message.create(getSourceId(4), Cs2Command.ACCESSORY, id, new int[] { state, time, value >>> 8, value & 0xFF });
    } else {
      msg = Cs2Message.create(getSourceId(4), Cs2Command.ACCESSORY, id, new int[] { state, time });
    }
    if (!this.connection.send(msg)) {
      return CommandResult.FAILED;
    }
    // Only a synchronous request for a bus-controlled type reports NOTIFIED; every other accepted
    // send reports SUCCEEDED.
    return !async && request.getAccessoryType().isBusControlled() ? CommandResult.NOTIFIED : CommandResult.SUCCEEDED;
  }

  /**
   * Like executeAccessory, but always sends four data bytes with a zero delay and returns only
   * whether the send was accepted.
   */
  @Override
  protected boolean sendRequest(TurnoutCommand command, boolean async) {
    final Address address = command.getAddress();
    final int id = channelAddress(address, command.getProtocol());
    if (id == 0) {
      return false;
    }
    final int state = address.isOpen() ? 1 : 0;
    final int time = async ? 1 : 0;
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.ACCESSORY, id, new int[] { state, time, 0, 0 });
    return this.connection.send(msg);
  }

  /**
   * Sends a feedback request for one contact and handles a reply as a feedback event. It returns
   * false when waitForReply gives nothing.
   */
  private boolean requestFeedback(int id, int address, int delay) {
    final Cs2Message msg = Cs2Message.create(getSourceId(2), Cs2Command.FEEDBACK_EVENT, id, address, new int[0]);
    final Cs2Message reply = this.connection.waitForReply(msg, delay, false);
    if (reply != null) {
      handleFeedback(reply);
      return true;
    }
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("No response for feedback at address " + address);
    }
    return false;
  }

  /**
   * Polls count contacts starting at offset. S88 ranges are polled as one range request when
   * FEEDBACK_RANGE is set; otherwise each contact is requested on its own.
   */
  private void readFeedbacks(DeviceRange range, int offset, int count) {
    long time = System.currentTimeMillis();
    final int id = range.getNumber();
    if (FEEDBACK_RANGE && range.isS88()) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Range feedback request (" + offset + "-" + (offset + count - 1) + ") for ID " + id);
      }
      final Cs2Message msg = Cs2Message.create(getSourceId(2), Cs2Command.FEEDBACK_EVENT, id, offset, count, new int[] { 1 });
      this.connection.sendEvent(msg);
    } else {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Individual feedback requests (" + offset + "-" + (offset + count - 1) + ") for ID " + id);
      }
      final FeedbackBus bus = range.getBus();
      // Passed to waitForReply for each contact: 100 for S88 ranges and 250 for others.
      final int delayBase = range.isS88() ? 100 : 250;
      int index = 0;
      while (index < count) {
        final int address = offset + index;
        if (requestFeedback(id, address, delayBase)) {
          index++;
          continue;
        }
        if (LOGGER.isLoggable(Level.WARNING)) {
          LOGGER.warning("Feedback request address=" + address + " failed for ID " + id);
        }
        // A failure ends polling for non-S88 ranges. On S88 it skips ahead 8 contacts: with offset
        // 1, a failure at address 5 (index 4) resumes at index 12, address 13.
        if (!range.isS88()) {
          break;
        }
        index += 8;
      }
    }
    if (LOGGER.isLoggable(Level.CONFIG)) {
      time = System.currentTimeMillis() - time;
      LOGGER.config("Reading feedbacks took " + time + " ms");
    }
  }

  /**
   * Polls every feedback range. Contact numbers start at 1 past the range offset, so the LinkS88
   * range at offset 1000 with 496 contacts polls addresses 1001 to 1496.
   */
  @Override
  public final void onUpdate() {
    for (DeviceRange range : (Iterable<DeviceRange>) this.feedbackModules) {
      readFeedbacks(range, 1 + range.getOffset(), range.getCount());
    }
  }

  /**
   * Binds feedback grid slots to CAN S88 contacts for ranges with a valid address. Only rail items
   * still on the default device are rebound, so contacts set up by hand keep their device.
   */
  private void setFeedbackStates() {
    final FeedbackGrid grid = getFeedbackGrid();
    final int size = grid.getSize();
    for (DeviceRange range : (Iterable<DeviceRange>) this.feedbackModules) {
      final Identifier id = range.getAddress();
      if (!id.isValid()) {
        continue;
      }
      // A range whose first slot lies beyond the grid is skipped entirely.
      final int base = range.getBase() + range.getOffset();
      if (base >= size) {
        continue;
      }
      // Clipped to the grid: with a grid size of 100, base 90 and 16 contacts, only 10 slots are
      // bound.
      final int count = Math.min(range.getCount(), size - base);
      for (int index = 0; index < count; index++) {
        for (RailItem railItem : (Iterable<RailItem>) grid.getItems(base + index)) {
          if (railItem.getDevice().isDefault()) {
            railItem.setRoute(AddressList.EMPTY);
            railItem.setDevice(FeedbackDevice.CAN_S88);
            // Sub-indices start at 1, matching the 1-based contact numbers used when polling.
            railItem.setIdentifier(id.withSubIndex(1 + index));
          }
        }
      }
    }
  }

  /**
   * A channel write goes straight to the first booster. Otherwise the CV goes to the vehicle's
   * channel; a failure is reported to the decoder view as value −1.
   */
  @Override
  public void setVehicleConfiguration(Locomotive locomotive, Identifier user, Register action, CvAction cvAction) {
    if (action.isChannelWrite()) {
      applyDirectValue(action.getChannel(), cvAction.getByteValue());
      return;
    }
    final DecoderConfig config = locomotive.getDecoderConfig();
    final AddressList block = locomotive.getRoute();
    // A vehicle without a route gets address 0. On the main track nothing is sent then, while on
    // the programming track the request still goes out.
    final int address = block != null ? block.getAddress() : 0;
    if ((address > 0 || !action.isMain()) && !sendConfig(channelAddressFor(config, address), action, cvAction)) {
      setDecoderValue(address, action.getCvAddress(), -1);
    }
  }

  /**
   * Same flow as for vehicles, but the channel comes from the element's accessory type and the
   * first address. Elements without addresses send nothing.
   */
  @Override
  public void setAccessoryConfiguration(TrackElement element, Identifier id, Register action, CvAction cvAction) {
    if (action.isChannelWrite()) {
      applyDirectValue(action.getChannel(), cvAction.getByteValue());
      return;
    }
    final nl.gallafen.train.model.decoder.Accessory type = findAccessoryOf(element);
    final Address3 addrBlock = element.getAddresses();
    if (addrBlock != null) {
      final Address address = addrBlock.getAddress();
      final int channel = channelAddress(address, type);
      if (sendConfig(channel, action, cvAction)) {
        return;
      }
      // Failure is reported as value −1 for the accessory number.
      sendAccessoryValue(address.getNumber(), action.getCvAddress(), -1);
    }
  }

  /**
   * Sends a CV read or write to the channel and passes the reply to handleConfigAnswer. It returns
   * true only when that answer is accepted.
   */
  private boolean sendConfig(int channel, Register action, CvAction cvAction) {
    final int cv = action.getCvAddress();
    // The CV is split into a high and a low byte: cv 513 is sent as 2 and 1.
    final int msbCv = cv >> 8, lsbCv = cv & 0xFF;
    final Cs2Message msg;
    // When the action uses the value, a one-byte read is sent instead of a write.
    if (cvAction.usesValue()) {
      msg = Cs2Message.create(getSourceId(4), Cs2Command.READ_CONFIG, channel, new int[] { msbCv, lsbCv, 1 });
    } else {
      // A bit write puts 0xF0 in the high nibble of the value byte, and the mask gets 0x80 for
      // main-track writes and 0x20 for bit writes.
      int value = cvAction.isBitWrite() ? 0xF0 | cvAction.getByteValue() : cvAction.getByteValue();
      int mask = 0;
      if (action.isMain()) {
        mask |= 0x80;
      }
      if (cvAction.isBitWrite()) {
        mask |= 0x20;
      }
      msg = Cs2Message.create(getSourceId(4), Cs2Command.WRITE_CONFIG, channel, new int[] { msbCv, lsbCv, value, mask });
    }
    // Sent with sendRequest so the matching reply can be checked; no reply counts as failure.
    final Cs2Message reply = this.connection.sendRequest(msg);
    return reply != null && handleConfigAnswer(reply);
  }

  /**
   * Entry point for every incoming message. Messages that are not replies are ignored unless they
   * are feedback events.
   */
  private void dispatchEvent(Cs2Message msg) {
    final Cs2Command command = msg.getCommand();
    if (!msg.isReply()) {
      if (command == Cs2Command.FEEDBACK_EVENT) {
        handleFeedback(msg);
      }
      return;
    }
    // Replies are routed by command. Configuration stream traffic is only logged, because
    // readConfigData and readStatusConfig collect it through their own readers.
    switch (command) {
    case SYSTEM:
      handleSystem(msg);
      break;
    case LOC_SPEED:
      handleLocSpeed(msg);
      break;
    case LOC_DIRECTION:
      handleLocDirection(msg);
      break;
    case LOC_FUNCTION:
      handleLocFunction(msg);
      break;
    case ACCESSORY:
      handleAccessory(msg);
      break;
    case S88_POLLING:
      handleS88Polling(msg);
      break;
    case FEEDBACK_EVENT:
      handleFeedback(msg);
      break;
    case READ_CONFIG:
      handleConfigRead(msg);
      break;
    case WRITE_CONFIG:
      handleConfigWrite(msg);
      break;
    case BIND:
      handleBind(msg);
      break;
    case VERIFY:
      handleVerify(msg);
      break;
    case STATUS_CONFIG:
    case CONFIG_REQUEST:
    case CONFIG_STREAM:
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Event: " + msg);
      }
      break;
    case DISCOVERY:
      handleDiscovery(msg);
      break;
    case PING:
      if (msg.isReply()) {
        handlePing(msg);
      }
      break;
    default:
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.finer("Event: " + msg);
      }
      break;
    }
  }

  /**
   * Incoming read answers are handled just like answers to this connection's own requests.
   */
  protected final void handleConfigRead(Cs2Message msg) {
    handleConfigAnswer(msg);
  }

  protected final void handleConfigWrite(Cs2Message msg) {
    handleConfigAnswer(msg);
  }

  /**
   * Decodes a configuration answer and forwards the value to the decoder or accessory view. It
   * returns true only for an answer with a value and a flag byte whose top two bits are not both
   * clear.
   */
  protected final boolean handleConfigAnswer(Cs2Message msg) {
    final int size = msg.dataLength();
    // Six bytes mean the station answered without a value.
    if (size < 6) {
      LOGGER.warning("Illegal config message");
      return false;
    } else if (size == 6) {
      LOGGER.config("No answer available");
      return false;
    }
    final int id = msg.getInt(0);
    final int cIndex = msg.getShort(4);
    final int cValue = msg.byteAt(6);
    final int cv = cIndex & 0x03FF;
    final int index = (cIndex >>> 10) & 0x3F;
    // A 7-byte answer has no flag byte; −1 is used instead, whose 0xC0 bits are set, so the answer
    // is accepted.
    final int flags = size == 7 ? -1 : msg.byteAt(7);
    if ((flags & 0xC0) != 0) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Object with ID " + id + ", cv=" + cv + "." + index + ", value=" + cValue);
      }
      // Only answers for index 0 are forwarded; answers for other indices return false.
      if (index == 0) {
        final ProtocolType protocol = protocolOf(id);
        // Ids in a vehicle protocol range go to the decoder view by vehicle address. Anything else
        // is decoded as an accessory channel.
        if (protocol.isExplicit()) {
          final int address = addressFromChannel(protocol, id);
          setDecoderValue(address, cv, cValue);
        } else {
          final int address = decodeAccessoryAddress(id);
          sendAccessoryValue(address, cv, cValue);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * The UID is read from data offset 0 and the session id from offset 4; updateVehicleAddress
   * applies them.
   */
  protected final void handleBind(Cs2Message msg) {
    if (msg.dataLength() < 6) {
      LOGGER.warning("Illegal bind message");
      return;
    }
    final int id = msg.getInt(0);
    final int sid = msg.getShort(4);
    if (LOGGER.isLoggable(Level.CONFIG)) {
      final String text = Codec.toHexPadded(id, 4, "UID=");
      LOGGER.config("Vehicle with " + text + " bound to SID " + sid);
    }
    updateVehicleAddress(id, sid);
  }

  /**
   * Only checks the size and logs; a verify message changes no state.
   */
  private static void handleVerify(Cs2Message msg) {
    if (msg.dataLength() < 6) {
      LOGGER.warning("Illegal verify message");
      return;
    }
    if (LOGGER.isLoggable(Level.CONFIG)) {
      final int id = msg.getInt(0);
      final int sid = msg.getShort(4);
      if (LOGGER.isLoggable(Level.CONFIG)) {
        final String text = Codec.toHexPadded(id, 4, "UID=");
        LOGGER.config("Vehicle with " + text + " verified to SID " + sid);
      }
    }
  }

  /**
   * Only an MFX vehicle whose address value equals the UID is updated. Its address becomes 1024 +
   * sid, so sid 5 gives 1029.
   */
  private void updateVehicleAddress(int id, int sid) {
    final Locomotive locomotive = findLoco(id);
    if (locomotive != null && locomotive.getDecoderConfig().getProtocol().isMfx()) {
      final int newAddress = MFX_ADDRESS_OFFSET + sid;
      if (locomotive.getAddressValue() != newAddress) {
        locomotive.setAddress(Address2.of(newAddress));
        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.config("Vehicle address changed to " + newAddress);
        }
      }
      // The highest session id is raised with a single compare-and-set against the value just
      // read.
      final int maxAddr = this.maxLocoAddress.get();
      if (sid > maxAddr) {
        this.maxLocoAddress.compareAndSet(maxAddr, sid);
      }
    }
  }

  /**
   * Empty messages are ignored silently and messages shorter than 5 bytes are logged. Only replies
   * of exactly 5 bytes are acted on.
   */
  private void handleDiscovery(Cs2Message msg) {
    final int length = msg.dataLength();
    if (length == 0) {
      return;
    } else if (length < 5) {
      LOGGER.warning("Illegal data size of discovery message");
      return;
    }
    final int uid = msg.getInt(0);
    final int range = msg.byteAt(4);
    if (!msg.isReply() || length != 5) {
      return;
    }
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Range=" + range);
    }
    // Acts when the range byte modulo 64 is 32, so 32 and 96 qualify and 33 does not. The UID is
    // published as a status line before the hook runs.
    if (range % 0x40 == 32) {
      publish(Status.ofWithTimeout(Codec.toHexPadded(uid, 4, "MFX UID="), 5));
      try {
        onMfxDiscovered(uid);
      } catch (IOException e) {
        handleError(e);
      }
    }
  }

  /**
   * Empty hook for subclasses, called for each discovered MFX UID. An IOException it throws is
   * passed to handleError.
   */
  protected void onMfxDiscovered(int uid) throws IOException {
  }

  /**
   * A ping reply carries the UID at offset 0, a version in bytes 4 and 5 and a device type at
   * offset 6. Replies shorter than 8 bytes are rejected.
   */
  private void handlePing(Cs2Message msg) {
    if (msg.dataLength() < 8) {
      LOGGER.warning("Illegal data size of ping message");
      return;
    }
    final int uid = msg.getInt(0);
    final int typeCode = msg.getShort(6);
    final DeviceKind type = DeviceKind.fromCode(typeCode);
    final Version version = Version.of(msg.byteAt(4), msg.byteAt(5));
    // The GUI version is stored for checkGuiIdentity. Boosters and GFPs are added to the device
    // list; a GFP3 also starts the main S88 bus, and a LinkS88 is linked.
    switch (type) {
    case CS_GUI:
      this.guiIdentity = version;
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config(Codec.toHexPadded(uid, 4, "CS_GUI UID="));
      }
      break;
    case GB:
    case GB2:
      // The log line appears only when the device was newly added; a repeated ping returns false
      // in handlePingDevice.
      if (handlePingDevice(uid, type, version) && LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config(Codec.toHexPadded(uid, 4, "GB UID="));
      }
      break;
    case GFP:
      if (handlePingDevice(uid, type, version) && LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config(Codec.toHexPadded(uid, 4, "GFP UID="));
      }
      break;
    case GFP3:
      if (handlePingDevice(uid, type, version)) {
        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.config(Codec.toHexPadded(uid, 4, "GFP3 UID="));
        }
        // Only runs for a newly added GFP3, and setS88Started itself acts only once per
        // connection.
        setS88Started(uid);
      }
      break;
    case LINKS88:
      if (handlePingDevice(uid, type, version)) {
        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.config(Codec.toHexPadded(uid, 4, "LinkS88 UID="));
        }
        if (uid != UNKNOWN_UID) {
          linkS88(uid);
        }
      }
      break;
    default:
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config(Codec.toHexPadded(uid, 4, "Type=" + typeCode + ", UID="));
      }
      break;
    }
  }

  /**
   * Sets up the main S88 bus once; the atomic flag makes every later call, from loadFunctions or a
   * GFP3 ping, do nothing. With uid 0 no id is queried and id stays 0.
   */
  private void setS88Started(int uid) {
    if (!this.s88Started.getAndSet(true)) {
      final int id = readDeviceId(uid);
      if (this.s88Modules > 0) {
        // Id 0 on a GUI older than version 3.8 selects the S88 bus; everything else uses S88N. The
        // range has 16 contacts per configured module.
        final FeedbackBus bus = id == 0 && !checkGuiIdentity(3, 8) ? FeedbackBus.S88 : FeedbackBus.S88N;
        this.feedbackModules.addDevice(bus, uid, id, 0, this.s88Modules * 16);
      }
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("Main S88 id=" + id);
      }
    }
  }

  /**
   * Id 0 means the id query failed or was not answered, and no ranges are created.
   */
  protected void linkS88(int uid) {
    int id = readDeviceId(uid);
    if (id == 0) {
      return;
    }
    // 0xFFFF is replaced by the UID's low byte: a UID ending in 0x2A gives id 42.
    if (id == 0xFFFF) {
      id = uid & 0xFF;
    }
    createLinkS88Feedback(uid, id);
  }

  /**
   * Adds five ranges for one LinkS88 at offsets 0, 100, 1000, 2000 and 3000, with 16, 64 and three
   * times 496 contacts. sendOverviewStatus labels them by these offsets.
   */
  protected final void createLinkS88Feedback(int uid, int id) {
    feedbackModules.addDevice(FeedbackBus.LINKS88, uid, id, 0, 16);
    feedbackModules.addDevice(FeedbackBus.LINKS88, uid, id, 100, 64);
    feedbackModules.addDevice(FeedbackBus.LINKS88, uid, id, 1000, 496);
    feedbackModules.addDevice(FeedbackBus.LINKS88, uid, id, 2000, 496);
    feedbackModules.addDevice(FeedbackBus.LINKS88, uid, id, 3000, 496);
    if (LOGGER.isLoggable(Level.CONFIG)) {
      LOGGER.config("LinkS88 id=" + id);
    }
  }

  /**
   * One range of 792 contacts on the CAN bus with UID 0, created only when canId is not negative.
   */
  private void createCanFeedback() {
    if (this.canId >= 0) {
      this.feedbackModules.addDevice(FeedbackBus.BUS, 0, this.canId, 0, 792);
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config("CAN id=" + this.canId);
      }
    }
  }

  /**
   * UID 0 returns 0 without a request. An I/O error is reported and also yields 0.
   */
  private int readDeviceId(int uid) {
    try {
      if (uid != 0) {
        return queryDeviceId(uid);
      }
    } catch (IOException e) {
      handleError(e);
    }
    return 0;
  }

  /**
   * Accepted only as a 7-byte reply that echoes the UID and the SYSTEM_IDENTIFIER sub-command; the
   * id is then read from offset 5. Anything else gives 0.
   */
  private int queryDeviceId(int uid) throws IOException {
    final Cs2Message msg = Cs2Message.create(getSourceId(2), Cs2Command.SYSTEM, uid, new int[] { SYSTEM_IDENTIFIER });
    final Cs2Message reply = this.connection.sendRequest(msg);
    if (reply != null && reply.dataLength() == 7 && reply.getInt(0) == uid && reply.byteAt(4) == SYSTEM_IDENTIFIER) {
      return reply.getShort(5);
    }
    return 0;
  }

  /**
   * Returns true only when a device not yet known was created and added; the caller uses that to
   * run one-time setup.
   */
  private boolean handlePingDevice(int uid, DeviceKind type, Version version) {
    // Without a channel timer period, no booster devices are tracked at all.
    if (this.channelTimerPeriod == 0) {
      return false;
    }
    final Identifier deviceId = Identifier.of(uid);
    BoosterDevice device = (BoosterDevice) this.devices.findByAddress(deviceId);
    if (device != null) {
      if (LOGGER.isLoggable(Level.FINE)) {
        LOGGER.fine("Ping from device " + deviceId + ", GFP=" + version);
      }
      return false;
    }
    // An I/O error while reading the device's blocks is reported, and the device is then passed to
    // add as it stands.
    try {
      device = createDevice(deviceId, type, version);
    } catch (IOException e) {
      handleError(e);
    }
    return this.devices.add(device);
  }

  /**
   * Returns 0 when no booster is known. applyDirectValue treats 0 as having no target.
   */
  protected final int findFirstBoosterAddress() {
    final BoosterDevice found = (BoosterDevice) this.devices.findFirst((Predicate<BoosterDevice>) device -> device.getFlags().isBooster());
    return found != null ? found.getId().getShiftedInt(0) : 0;
  }

  /**
   * False until a CS_GUI ping reply has stored a version.
   */
  protected final boolean checkGuiIdentity(int major, int minor) {
    final Version version = this.guiIdentity;
    return version != null && version.isAtLeast(major, minor);
  }

  /**
   * Publishes the GUI version, or "???" before any CS_GUI reply, together with the sorted booster
   * list.
   */
  private void sendGuiStatus() {
    final Version version = this.guiIdentity;
    final StringBuilder text = new StringBuilder();
    text.append("GUI=");
    if (version != null) {
      version.appendTo(text, "");
    } else {
      text.append("???");
    }
    publish(NodeGroup.of(text.toString(), this.devices.getSorted()));
  }

  /**
   * Builds one descriptor per displayed booster and per feedback range with a valid address, sorts
   * them and publishes them. Nothing is published without boosters or feedbacks.
   */
  private void sendOverviewStatus() {
    if (hasBoosters() || hasFeedbacks()) {
      final ObjectList list = ObjectList.create();
      this.devices.forEach((Consumer<BoosterDevice>) device -> {
        if (device.getFlags().isDisplayed()) {
          final Identifier id = device.getId();
          String name = device.getName();
          if (!name.isEmpty()) {
            final Object serial = device.getProperty("serial");
            final Object article = device.getProperty("article");
            // A named device is shown as "name (article) → serial"; an empty name is left as it
            // is.
            name = name + " (" + article + ")" + " \u2192 " + serial;
          }
          list.add(new TrainDescriptor(HardwareType.BOOSTER, id, name, id.toPrefixedString("ID=0x")));
        }
      });
      this.feedbackModules.forEach((Consumer<DeviceRange>) range -> {
        final Identifier id = range.getAddress();
        if (!id.isValid()) {
          return;
        }
        final FeedbackBus bus = range.getBus();
        final int number = range.getNumber();
        final int count = range.getCount();
        final int offset = range.getOffset();
        final StringBuilder text = new StringBuilder();
        text.append(bus);
        text.append(" #");
        text.append(number);
        switch (bus) {
        case LINKS88:
          text.append('.');
          // LinkS88 ranges get a suffix from their offset: 100 shows as ".M", while 0, 1000, 2000
          // and 3000 show as .0, .1, .2 and .3.
          if (offset == 100) {
            text.append('M');
          } else {
            text.append(offset / 1000);
          }
          list.add(describeFeedback(id, count, text));
          break;
        default:
          list.add(describeFeedback(id, count, text));
          break;
        }
      });
      list.sort();
      publish(ElementList.of(list.toList()));
    }
  }

  /**
   * Feedback descriptors carry the contact count and the prefixed hex id, grouped as HEXES_BACK.
   */
  private static TrainDescriptor describeFeedback(Identifier id, int count, CharSequence text) {
    final String name = text.toString();
    final String hexText = id.toPrefixedString("ID=0x");
    return new TrainDescriptor(HardwareType.FEEDBACK, id, count, Grouping.HEXES_BACK, name, hexText);
  }

  /**
   * Applies a decoder protocol reported by the station to the vehicles at the decoded address. The
   * type code is read from data byte 5.
   */
  private void handleLocProtocol(Cs2Message msg) {
    if (msg.dataLength() < 6) {
      LOGGER.warning("Illegal data size of loc protocol message");
      return;
    }
    final int uid = msg.getInt(0);
    final ProtocolType defProtocol = protocolOf(uid);
    final int address = addressFromChannel(defProtocol, uid);
    final int typeCode = msg.byteAt(5);
    // Only DCC has a mapping, so for any other protocol decoderType is null and no vehicle is
    // changed.
    final DecoderType decoderType = decoderTypeFor(defProtocol, typeCode);
    if (decoderType != null) {
      forEachLoco(address, (Consumer<Locomotive>) loc -> {
        // Only vehicles that implement SpeedDevice can take the new scheme.
        if (loc.getProfileData() != defProtocol && loc instanceof SpeedDevice) {
          ((SpeedDevice) loc).setScheme(decoderType);
        }
      });
    }
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Loc id=" + uid + ", protocol=" + typeCode);
    }
  }

  /**
   * Maps a station type code to a decoder type for the given protocol. Every protocol other than
   * DCC yields null.
   */
  private static DecoderType decoderTypeFor(ProtocolType protocol, int typeCode) {
    final DecoderType decoderType;
    switch (protocol) {
    case DCC:
      decoderType = dccProtocol(typeCode);
      break;
    default:
      decoderType = null;
      break;
    }
    return decoderType;
  }

  /**
   * Several type codes share one variant: 0 and 3 give 28 steps, 1 gives 14 steps, 2 and 4 give
   * 126 steps; unknown codes give null, which skips the update.
   */
  private static DecoderType dccProtocol(int typeCode) {
    final DccProtocol protocol;
    switch (typeCode) {
    case 0:
    case 3:
      protocol = DccProtocol.DEFAULT_28;
      break;
    case 1:
      protocol = DccProtocol.ADDRESS_14;
      break;
    case 2:
    case 4:
      protocol = DccProtocol.ADDRESS_126;
      break;
    default:
      protocol = null;
    }
    return protocol;
  }

  /**
   * A 4-byte message has no speed field and is only logged. Otherwise the speed at offset 4 is
   * decoded for each vehicle whose protocol and address both match the channel.
   */
  private void handleLocSpeed(Cs2Message msg) {
    final int length = msg.dataLength();
    if (length == 4) {
      LOGGER.fine("Speed request received as event");
      return;
    } else if (length < 6) {
      LOGGER.warning("Illegal data size of loc speed message");
      return;
    }
    final int id = msg.getInt(0);
    final int code = msg.getShort(4);
    final ProtocolType defProtocol = protocolOf(id);
    final int address = addressFromChannel(defProtocol, id);
    forEachLoco(address, (Consumer<Locomotive>) loc -> {
      if (loc.getProfileData() == defProtocol && loc.getAddressValue() == address) {
        updateValue(loc, decodeSpeed(loc, code));
      }
    });
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Loc id=" + id + ", speed=" + code);
    }
  }

  /**
   * Applies the action to each vehicle at the address.
   *
   * @return the number of vehicles at the address
   */
  private int forEachLoco(int address, Consumer<Locomotive> action) {
    // An AtomicInteger is used because the lambda cannot change a local int.
    final AtomicInteger count = new AtomicInteger();
    forEachVehicle(address, loc -> {
      count.incrementAndGet();
      action.accept(loc);
    });
    return count.get();
  }

  /**
   * Applies the direction to vehicles of the matching protocol. A channel with no vehicle triggers
   * a reload of the loco list so the driven vehicle can be imported.
   */
  private void handleLocDirection(Cs2Message msg) {
    if (msg.dataLength() < 5) {
      LOGGER.warning("Illegal data size of loc direction message");
      return;
    }
    final int id = msg.getInt(0);
    final int code = msg.byteAt(4);
    final ProtocolType defProtocol = protocolOf(id);
    final int address = addressFromChannel(defProtocol, id);
    // −1 from addressFromChannel means the id lies in no vehicle range, so nothing is applied and
    // no reload is triggered.
    if (address < 0) {
      return;
    }
    final int count = forEachLoco(address, (Consumer<Locomotive>) loc -> {
      if (loc.getProfileData() == defProtocol) {
        final Direction2 direction = decodeDirection(loc, code);
        if (direction.isMoving()) {
          updateValue(loc, direction);
        }
      }
    });
    if (count == 0) {
      requestLocInfo(address);
    }
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Loc id=" + id + ", direction=" + code);
    }
  }

  /**
   * The function index is read from byte 4 and the state from byte 5; any non-zero state means on.
   */
  private void handleLocFunction(Cs2Message msg) {
    if (msg.dataLength() < 6) {
      LOGGER.warning("Illegal data size of loc function message");
      return;
    }
    final int id = msg.getInt(0);
    final int index = msg.byteAt(4);
    final int on = msg.byteAt(5);
    final ProtocolType defProtocol = protocolOf(id);
    final int address = addressFromChannel(defProtocol, id);
    final boolean toSet = on != 0;
    forEachLoco(address, (Consumer<Locomotive>) loc -> {
      if (loc.getProfileData() == defProtocol) {
        setFunctionChecked(loc, address, index, toSet);
      }
    });
  }

  /**
   * Code 1 is forward, 2 is backward and 3 reverses the vehicle's current direction; any other
   * code gives NONE.
   */
  private static Direction2 decodeDirection(Locomotive loc, int code) {
    final Direction2 direction;
    switch (code) {
    case 1:
      direction = Direction2.FORWARD;
      break;
    case 2:
      direction = Direction2.BACKWARD;
      break;
    case 3:
      direction = loc.getDirection().reverse();
      break;
    default:
      direction = Direction2.NONE;
    }
    return direction;
  }

  /**
   * Decodes the channel into an accessory address and type. Ids outside the accessory ranges are
   * ignored.
   */
  private void handleAccessory(Cs2Message msg) {
    if (msg.dataLength() < 6) {
      LOGGER.warning("Illegal data size of accessory message");
      return;
    }
    final int id = msg.getInt(0);
    final int type = msg.byteAt(4);
    final int state = msg.byteAt(5);
    int address = 0;
    nl.gallafen.train.model.decoder.Accessory accessoryType = nl.gallafen.train.model.decoder.Accessory.DEFAULT;
    if (id >= MOTOROLA_ACCESSORY_BASE && id < MOTOROLA_ACCESSORY_BASE + MOTOROLA_ACCESSORY_SIZE) {
      address = id - MOTOROLA_ACCESSORY_BASE + 1;
      accessoryType = nl.gallafen.train.model.decoder.Accessory.MOTOROLA;
    } else if (id >= DCC_ACCESSORY_BASE && id < DCC_ACCESSORY_BASE + DCC_ACCESSORY_SIZE) {
      address = id - DCC_ACCESSORY_BASE + 1;
      accessoryType = nl.gallafen.train.model.decoder.Accessory.DCC;
    } else if (id >= SELECTRIX_ACCESSORY_BASE && id < SELECTRIX_ACCESSORY_BASE + SELECTRIX_ACCESSORY_SIZE) {
      address = id - SELECTRIX_ACCESSORY_BASE + 1;
      accessoryType = nl.gallafen.train.model.decoder.Accessory.SELECTRIX;
    }
    if (address > 0) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.finer(Codec.toHexPadded(type, 1, "Address " + address + " (" + state + ") = 0x"));
      }
      // The type byte 255 marks the accessory as in error, while 253 and 254 clear the error and
      // set it green or red as a bus accessory.
      if (type == 255) {
        setAccessoryError(address, true);
      } else if (type == 253) {
        setAccessoryError(address, false);
        applyAccessories(address, AccessoryColor.GREEN, nl.gallafen.train.model.decoder.Accessory.BUS, false, null);
      } else if (type == 254) {
        setAccessoryError(address, false);
        applyAccessories(address, AccessoryColor.RED, nl.gallafen.train.model.decoder.Accessory.BUS, false, null);
      } else if (type < 240 && !isAccessoryInError(address)) {
        applyAccessories(address, AccessoryColor.ofRedFlag(type == 0), accessoryType, state != 0, null);
      }
    }
  }

  /**
   * accessoryErrors is only touched in these two synchronized methods, so the checks and changes
   * use this instance's monitor.
   */
  private synchronized boolean isAccessoryInError(int address) {
    return accessoryErrors.contains(address);
  }

  /**
   * Returns true only when the set changed, so a repeated error or repeated recovery is not logged
   * twice.
   */
  private synchronized boolean setAccessoryError(int address, boolean toSet) {
    final Integer id = address;
    if (toSet) {
      if (accessoryErrors.add(id)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Accessory " + address + " in error state");
        }
        return true;
      }
    } else {
      if (accessoryErrors.remove(id)) {
        if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("Accessory " + address + " okay again");
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Each polling message carries one module of 16 contacts. The module byte times 16 gives the
   * first contact, so module byte 2 starts at contact 32.
   */
  private void handleS88Polling(Cs2Message msg) {
    if (msg.dataLength() < 7) {
      LOGGER.warning("Illegal data size of S88 polling message");
      return;
    }
    final int offset = msg.byteAt(4) << 4;
    final int code = msg.getShort(5);
    applyMask(offset, code, 16);
    if (LOGGER.isLoggable(Level.FINER)) {
      final int count = msg.byteAt(4) + 1;
      LOGGER.finer(Codec.toBinaryPadded(code, 16, "Module " + count + " = "));
    }
  }

  /**
   * Messages of 8 bytes or more carry a device id, a contact address, the old state at offset 4
   * and the new state at offset 5. Shorter ones are tried as a module bitmap first.
   */
  private void handleFeedback(Cs2Message msg) {
    final int length = msg.dataLength();
    if (length < 8) {
      if (!handleShortFeedback(msg)) {
        if (length == 5) {
          if (LOGGER.isLoggable(Level.FINE)) {
            final int id = msg.getShort(0);
            final int address = msg.getShort(2);
            final int state = msg.byteAt(4);
            LOGGER.fine("ID=" + id + ", address=" + address + ", value=" + state);
          }
        } else if (length != 4) {
          LOGGER.warning("Illegal data size " + length + " of feedback message ");
        }
      }
      return;
    }
    final int id = msg.getShort(0);
    final int address = msg.getShort(2);
    final int state = msg.byteAt(5);
    if (address > 0) {
      // Device id 0 addresses the flat contact list directly, so address 1 is slot 0.
      if (id == 0) {
        setLevel2(address - 1, state);
      } else {
        final DeviceRange range = feedbackModules.findDevice(id, address);
        if (range != null) {
          final Identifier loc = range.getAddress();
          if (loc.isValid()) {
            // A range with a valid address gets the contact relative to the range offset: address
            // 1005 in the range at offset 1000 becomes contact 4.
            setLevel(loc, address - 1 - range.getOffset(), state);
          } else {
            // Without a valid range address, the contact goes to the flat list at the range base
            // plus address − 1.
            setLevel2(range.getBase() + address - 1, state);
          }
        } else if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.config("Device " + id + " not found for address " + address + " = " + state);
        }
      }
    }
    if (LOGGER.isLoggable(Level.FINER)) {
      final int oldValue = msg.byteAt(4);
      final int newValue = msg.byteAt(5);
      LOGGER.finer("Feedback nr=" + id + ", address= " + address + ", oldValue=" + oldValue + ", newValue=" + newValue);
    }
  }

  /**
   * Accepts only 6-byte messages with the marker byte 0xAB at offsets 0 and 4. The module number
   * is 1-based, so module 3 covers contacts 32 to 47; module 0 is rejected.
   */
  private boolean handleShortFeedback(Cs2Message msg) {
    if (msg.dataLength() == 6) {
      if (msg.byteAt(0) == 0xAB && msg.byteAt(4) == 0xAB) {
        final int module = msg.byteAt(1);
        if (module > 0) {
          final int offset = (module - 1) << 4;
          final int code = msg.getShort(2);
          applyMask(offset, code, 16);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The sub-command at data offset 4 picks the action; unknown sub-commands are ignored.
   */
  private void handleSystem(Cs2Message msg) {
    if (msg.dataLength() < 5) {
      LOGGER.warning("Illegal data size of system message");
      return;
    }
    final int id = msg.getInt(0);
    switch (msg.byteAt(4)) {
    case SYSTEM_STOP:
      applyTrackState(id, ControlAction.OFF);
      break;
    case SYSTEM_GO:
      applyTrackState(id, ControlAction.ON);
      break;
    case SYSTEM_HALT:
      logHalt(msg);
      break;
    // Sets the speed to 0 for vehicles whose protocol and address match the channel.
    case SYSTEM_LOC_HALT: {
      final ProtocolType defProtocol = protocolOf(id);
      final int address = addressFromChannel(defProtocol, id);
      forEachLoco(address, (Consumer<Locomotive>) loc -> {
        if (loc.getProfileData() == defProtocol && loc.getAddressValue() == address) {
          updateValue(loc, 0);
        }
      });
      LOGGER.info("LOC_HALT: " + id);
      break;
    }
    case SYSTEM_CYCLE_STOP:
      logCycleStop(msg);
      break;
    case SYSTEM_LOC_PROTOCOL:
      handleLocProtocol(msg);
      break;
    case SYSTEM_MFX_COUNT:
      handleMfxCounter(msg);
      break;
    // The overload is logged by channel and the track state is then set to ALARM.
    case SYSTEM_OVERLOAD:
      handleOverloadChannel(msg);
      applyTrackState(id, ControlAction.ALARM);
      break;
    case SYSTEM_STATUS:
      handleStatus(msg, null);
      break;
    case SYSTEM_IDENTIFIER:
      handleIdentifier(msg);
      break;
    default:
      break;
    }
  }

  /**
   * Only a 7-byte message is logged, with the count read from offset 5; shorter valid messages are
   * ignored.
   */
  private static void handleIdentifier(Cs2Message msg) {
    final int length = msg.dataLength();
    if (length < 5) {
      LOGGER.warning("Illegal data size of overload message");
      return;
    }
    if (length == 7) {
      final int id = msg.getInt(0);
      final int count = msg.getShort(5);
      if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.config(Codec.toHexPadded(id, 4, count + " ID="));
      }
    }
  }

  /**
   * A valid id changes only that device. Otherwise the whole system goes to GO for ON and to STOP
   * for OFF or ALARM, and the state is applied with Identifier.NONE.
   */
  private void applyTrackState(int id, ControlAction state) {
    final Identifier loc = Identifier.of(id);
    if (loc.isValid()) {
      applyDirection(loc, state);
    } else {
      switch (state) {
      case ON:
        onStateChange(ControlAction.GO);
        break;
      case ALARM:
      case OFF:
        onStateChange(ControlAction.STOP);
        break;
      default:
        break;
      }
      applyDirection(Identifier.NONE, state);
    }
  }

  private static void logHalt(Cs2Message msg) {
    LOGGER.info("Halt: " + msg);
  }

  private static void logCycleStop(Cs2Message msg) {
    LOGGER.fine("Cycle stop: " + msg);
  }

  /**
   * The counter is read from offset 5 and shown as a status line for 5 seconds.
   */
  private void handleMfxCounter(Cs2Message msg) {
    if (msg.dataLength() < 7) {
      LOGGER.warning("Illegal data size of new MFX counter message");
      return;
    }
    final int uid = msg.getInt(0);
    final int count = msg.getShort(5);
    final String text = Codec.toHexPadded(uid, 4, "New MFX counter " + count + ", GFP=");
    publish(Status.ofWithTimeout(text, 5));
    if (LOGGER.isLoggable(Level.CONFIG)) {
      LOGGER.config(text);
    }
  }

  /**
   * Only logs; the channel index at byte 5 is looked up on the device to name the channel.
   */
  private void handleOverloadChannel(Cs2Message msg) {
    if (msg.dataLength() < 5) {
      LOGGER.warning("Illegal data size of overload message");
      return;
    }
    final int id = msg.getInt(0);
    final int index = msg.byteAt(5);
    final Identifier deviceId = Identifier.of(id);
    final BoosterDevice device = (BoosterDevice) this.devices.findByAddress(deviceId);
    if (device != null) {
      final ChannelInfo channel = device.getChannel(index);
      if (channel != null) {
        LOGGER.warning("Overload for " + channel.getName());
      } else {
        LOGGER.warning("Overload for unknown channel " + index + " on known device " + id);
      }
    } else {
      LOGGER.warning("Overload for channel " + index + " on unknown device " + id);
    }
  }

  /**
   * oldChannel is null for status events and is the polled channel for replies to
   * sendPendingDeviceChannels. Messages shorter than 8 bytes carry no value and are ignored.
   */
  private void handleStatus(Cs2Message msg, ChannelInfo oldChannel) {
    final int length = msg.dataLength();
    if (length < 5) {
      LOGGER.warning("Illegal data size of status message");
      return;
    }
    final int id = msg.getInt(0);
    final int index = msg.byteAt(5);
    if (length < 8) {
      LOGGER.fine("No data in status message");
      return;
    }
    final Identifier deviceId = Identifier.of(id);
    final BoosterDevice device = (BoosterDevice) this.devices.findByAddress(deviceId);
    if (device != null) {
      final int value = msg.getShort(6);
      final ChannelInfo newChannel = device.updateChannel(index, value, oldChannel);
      // The scaled value reaches the sensors only when boosters are present, a channel was updated
      // and the device id is valid.
      if (hasBoosters() && newChannel != null && deviceId.isValid()) {
        updateSensors(deviceId, newChannel.getMeasure(), newChannel.getScaled((float) value));
      }
    }
  }

  /**
   * Copies a measurement into the listener of every accessory bound to the device. Program-track
   * current and unknown measures leave the listener unchanged.
   */
  private void updateSensors(Identifier deviceId, Measure measure, float scaledValue) {
    final ImmutableList list = getLocManager().filterBy(deviceId);
    if (list.isEmpty()) {
      return;
    }
    for (Accessory accessory : (Iterable<Accessory>) list) {
      final Listener oldListener = accessory.getType();
      final Listener newListener;
      switch (measure) {
      case TEMPERATURE:
        newListener = oldListener.withTemperature(scaledValue);
        break;
      case VOLTAGE:
        newListener = oldListener.withVoltage(scaledValue);
        break;
      case CURRENT:
      case CURRENT_MAIN:
      case CURRENT_BOOSTER:
        newListener = oldListener.withCurrent(scaledValue);
        break;
      default:
        newListener = oldListener;
        break;
      }
      // setType is called only when a with-method returned a new instance.
      if (oldListener != newListener) {
        accessory.setType(newListener);
      }
    }
  }

  /**
   * Writes a value to a configuration channel of the first booster with the system status
   * command.
   */
  private void applyDirectValue(int channel, int value) {
    final int id = findFirstBoosterAddress();
    // The value is sent big-endian in two bytes, so 300 goes out as 1 and 44. A missing booster or
    // a rejected send is logged as a failed write.
    if (id == 0 || !sendAndCheck(Cs2Command.SYSTEM, id, new int[] { SYSTEM_STATUS, channel, value >>> 8, value & 0xFF })) {
      LOGGER.warning("Channel " + channel + " could not be written");
    }
  }

  /**
   * Adds a vehicle that was imported from the loco list to its list.
   */
  private void addVehicle(Locomotive loc) {
    // Locomotives go to the locomotive factory and other train vehicles to the wagon factory; any
    // other type is not added.
    if (loc instanceof DecoderLocomotive) {
      getLocomotiveFactory().add(loc);
    } else if (loc instanceof TrainVehicle) {
      getWagonFactory().add(loc);
    }
  }

  /**
   * Reports the readings of the devices as a status line.
   */
  private void publish(ImmutableList readings) {
    // An empty list publishes nothing, so no empty status line replaces the current one.
    if (!readings.isEmpty()) {
      publish(Status.ofWithTimeout(readings.toString(), 5));
    }
  }

  /**
   * Publishes one ChannelStatus per device, built from its id and current readings.
   */
  private void refreshDevices() {
    publish(this.devices.map((Function<BoosterDevice, ChannelStatus>) device -> ChannelStatus.of(device.getId(), device.getReadings())));
  }

  /**
   * Inverse of speedStepsFor. Values 0 and 1 pass through, 1000 or more gives the vehicle's
   * maximum, and otherwise the value is divided by the factor: 334 on a 28-step vehicle gives 1 +
   * 333 / 37 = 10.
   */
  protected final int decodeSpeed(Locomotive locomotive, int speed) {
    if (speed <= 1) {
      return speed;
    }
    final int max = locomotive.getMaxSpeed();
    if (speed >= SPEED_STEPS_MAX) {
      return max;
    }
    return 1 + (speed - 1) / factorFor(max);
  }

  /**
   * Values 0 and 1 pass through, and any speed at or above the maximum gives 1000. For 14 steps,
   * speed 13 gives 1 + 12 × 77 = 925.
   */
  @Override
  protected final int speedStepsFor(Locomotive locomotive, int speed) {
    if (speed <= 1) {
      return speed;
    }
    final int max = locomotive.getMaxSpeed();
    if (speed >= max) {
      return SPEED_STEPS_MAX;
    }
    return 1 + (speed - 1) * factorFor(max);
  }

  /**
   * Fixed factors for 14, 27, 28, 31 and 126/127 steps. Any other maximum uses 999 / (max − 1),
   * rounded, so 100 steps gives 10.
   */
  private static int factorFor(int maxSpeed) {
    final int factor;
    switch (maxSpeed) {
    case 14:
      factor = 77;
      break;
    case 27:
      factor = 38;
      break;
    case 28:
      factor = 37;
      break;
    case 31:
      factor = 33;
      break;
    case 126:
    case 127:
      factor = 8;
      break;
    default:
      factor = Math.round(999.0f / (maxSpeed - 1.0f));
    }
    return factor;
  }

  /**
   * Uses the vehicle's stored address; 0 means no channel.
   */
  private static int channelFor(Locomotive loc) {
    return channelAddressFor(loc.getDecoderConfig(), loc.getAddressValue());
  }

  /**
   * Returns 0 when the protocol is unsupported or the address is out of range for it, and callers
   * treat 0 as no channel.
   */
  private static int channelAddressFor(DecoderConfig config, int address) {
    final int id = 0;
    switch (config.getProtocol()) {
    case DCC: {
      if (address >= 0 && address < DCC_SIZE) {
        return address + DCC_BASE;
      }
      break;
    }
    case MOTOROLA: {
      if (address > 0 && address < MOTOROLA_LIMIT) {
        return address;
      }
      break;
    }
    case MFX: {
      // MFX addresses from 1024 up to 17407 map into the MFX range: 1029 becomes 16389. MFX
      // addresses from 1 to 1023 are used as Motorola channels.
      if (address >= MFX_ADDRESS_OFFSET && address < 17408) {
        return address - MFX_ADDRESS_OFFSET + MFX_BASE;
      }
      if (address > 0 && address < MOTOROLA_LIMIT) {
        return address;
      }
      break;
    }
    case SELECTRIX: {
      if (address >= 0 && address < 16384) {
        return address + SELECTRIX_BASE;
      }
      break;
    }
    case SELECTRIX2: {
      if (address >= 0 && address < SELECTRIX2_SIZE) {
        return address + SELECTRIX2_BASE;
      }
      break;
    }
    case MULTI: {
      if (address >= 0 && address < MULTI_SIZE) {
        return address + MULTI_BASE;
      }
      break;
    }
    default:
      break;
    }
    return id;
  }

  /**
   * Undoes channelAddressFor for the given protocol without checking ranges; NONE gives −1.
   */
  private static int addressFromChannel(ProtocolType defProtocol, int channel) {
    final int id = -1;
    switch (defProtocol) {
    case DCC:
      return channel - DCC_BASE;
    case MOTOROLA:
      return channel;
    case MFX:
      return channel - MFX_BASE + MFX_ADDRESS_OFFSET;
    case SELECTRIX:
      return channel - SELECTRIX_BASE;
    case SELECTRIX2:
      return channel - SELECTRIX2_BASE;
    case MULTI:
      return channel - MULTI_BASE;
    default:
      break;
    }
    return id;
  }

  /**
   * Classifies a channel id by range; for example, 12 is Motorola, 16389 MFX, 49155 DCC and 2050
   * Selectrix. Ids in no vehicle range, such as the accessory channels, give NONE.
   */
  private static ProtocolType protocolOf(int id) {
    final ProtocolType protocol;
    if (id >= 0 && id < MOTOROLA_LIMIT) {
      protocol = ProtocolType.MOTOROLA;
    } else if (id >= MFX_BASE && id < 32768) {
      protocol = ProtocolType.MFX;
    } else if (id >= DCC_BASE && id < 65536) {
      protocol = ProtocolType.DCC;
    } else if (id >= SELECTRIX_BASE && id < 3072) {
      protocol = ProtocolType.SELECTRIX;
    } else if (id >= SELECTRIX2_BASE && id < 49152) {
      protocol = ProtocolType.SELECTRIX2;
    } else if (id >= MULTI_BASE && id < 12288) {
      protocol = ProtocolType.MULTI;
    } else {
      protocol = ProtocolType.NONE;
    }
    return protocol;
  }

  /**
   * The buffer starts with a 4-byte big-endian uncompressed size followed by zlib data. The data
   * is inflated up to that size, decoded as UTF-8 and parsed.
   */
  private void loadLocoDatabase(ByteBuffer buffer) {
    if (buffer == null) {
      return;
    }
    // wrap with offset 0 means the backing array lines up with the buffer, so array offset 4 is
    // the first compressed byte.
    final byte[] compressed = buffer.array();
    final int compressedSize = buffer.limit();
    if (buffer.remaining() < 4) {
      LOGGER.warning("Locs database too small");
      return;
    }
    int textSize = buffer.getInt();
    if (textSize < 0) {
      LOGGER.warning("Invalid size of locs database: " + textSize);
      return;
    }
    // Only the initial capacity is bounded here; the stream grows as needed but never past
    // textSize because of the loop limit.
    final ByteArrayOutputStream textBytes = new ByteArrayOutputStream(Math.min(textSize, compressedSize));
    final byte[] chunk = new byte[4096];
    final Inflater inflater = new Inflater();
    // the first four bytes hold the uncompressed size
    inflater.setInput(compressed, 4, compressedSize - 4);
    try {
      while (textBytes.size() < textSize && !inflater.finished()) {
        final int count = inflater.inflate(chunk, 0, Math.min(chunk.length, textSize - textBytes.size()));
        // Zero bytes means the inflater needs more input or a dictionary, so the loop ends instead
        // of spinning.
        if (count == 0) {
          break;
        }
        textBytes.write(chunk, 0, count);
      }
      // The text actually produced may be shorter than the declared size when the data ends early.
      textSize = textBytes.size();
    } catch (DataFormatException e) {
      textSize = 0;
      LOGGER.warning("Could not decompress locs database");
      e.printStackTrace();
    } finally {
      inflater.end();
    }
    // A decompression error sets the size to 0, so nothing is parsed.
    if (textSize > 0) {
      final String textLocs = Encoding.UTF8.decode(textBytes.toByteArray(), 0, textSize);
      parseLocoDatabase(textLocs);
    }
  }

  /**
   * Splits the text into trimmed lines. Each "lokomotive" line starts a new record and flushes the
   * previous one, and the last record is flushed after the loop.
   */
  private void parseLocoDatabase(String text) {
    final StringTokenizer tokenizer = new StringTokenizer(text, "\r\n");
    boolean locoMode = false, funcMode = false;
    int fNumber = -1, maxFunctions = -1;
    final Map map = MapFactory.create();
    final Map functions = MapFactory.newLinkedHashMap();
    while (tokenizer.hasMoreTokens()) {
      final String raw = tokenizer.nextToken().trim();
      if (raw.startsWith("lokomotive")) {
        if (!map.isEmpty()) {
          createLoco(map, functions, maxFunctions);
          map.clear();
          functions.clear();
        }
        locoMode = true;
        funcMode = false;
        maxFunctions = -1;
      } else if (locoMode) {
        final int length = raw.length();
        int pos = 0;
        // Leading dots mark nesting and are stripped before the key is matched.
        while (pos < length && raw.charAt(pos) == '.') {
          pos++;
        }
        final String line = raw.substring(pos);
        // Once a "funktionen" line is seen, every later key in the record is read as function data
        // until the next "lokomotive" line.
        if (line.startsWith("funktionen")) {
          funcMode = true;
          fNumber = -1;
          continue;
        }
        final int equals = line.indexOf('=');
        if (equals > 0) {
          final String key = line.substring(0, equals);
          final String value = line.substring(equals + 1);
          // In function mode only keys starting with "nr" and "typ" count: nr sets the current
          // function number and typ stores its type under that number.
          if (funcMode) {
            if (key.startsWith("nr")) {
              fNumber = TrainUtils.parseNumber(value, -1);
            } else if (key.startsWith("typ")) {
              final int func = TrainUtils.parseNumber(value, -1);
              if (fNumber >= 0 && func >= 0) {
                final Channel functionType = Converters.functionTypeOf(func);
                // maxFunctions tracks the highest function number with a type, so the sparse table
                // covers up to it.
                if (fNumber > maxFunctions) {
                  maxFunctions = fNumber;
                }
                functions.put(fNumber, functionType);
              }
            }
          } else {
            map.put(key, value);
          }
        }
      }
    }
    if (!map.isEmpty()) {
      createLoco(map, functions, maxFunctions);
    }
  }

  /**
   * Imports one vehicle from a parsed record. It returns null without a name, or when the uid lies
   * in no explicit protocol range or is multi-protocol.
   */
  private Locomotive createLoco(Map map, Map functions, int maxFunctions) {
    final String name = (String) map.get("name");
    if (name == null) {
      return null;
    }
    final int id = TrainUtils.parseNumber((String) map.get("uid"), 0);
    final ProtocolType protocol = protocolOf(id);
    if (!protocol.isExplicit() || protocol.isMulti()) {
      return null;
    }
    final Address2 mfx = Address2.parse((String) map.get("mfxuid"));
    final boolean locModifier = true;
    // The stored address comes from the uid's channel: uid 16389 gives MFX address 1029.
    final int address = addressFromChannel(protocol, id);
    final Direction2 dir = Converters.parseDirection((String) map.get("richtung"));
    final LocomotiveType locoType = TrainUtils.locTypeFor(TrainUtils.parseNumber((String) map.get("symbol"), 0));
    final String xprot = (String) map.get("xprot");
    Locomotive loc;
    // Vehicles whose symbol maps to a misc type are handled as wagons, everything else as
    // locomotives.
    if (locoType.isMisc()) {
      loc = findOrCreateWagon(mfx, name, address, protocol);
    } else {
      loc = findOrCreateLoc(mfx, name, address, protocol);
    }
    boolean neu = false;
    if (loc == null) {
      if (locoType.isMisc()) {
        final String nick = uniqueWagonName(name);
        final TrainVehicle wagon = getWagonFactory().createWagon(nick, name, locModifier);
        wagon.setController(Converters.controllerOf(protocol, xprot));
        loc = wagon;
      } else {
        final String nick = uniqueLocName(name);
        final DecoderLocomotive locomotive = getLocomotiveFactory().createLocomotive(nick, name, locoType, locModifier, dir);
        locomotive.setScheme(Converters.decoderTypeOf(protocol, xprot));
        loc = locomotive;
      }
      // A record without typed functions leaves the vehicle's function table as it is.
      if (maxFunctions >= 0) {
        loc.setSoundGroup(SparseTable.fromMap(functions, maxFunctions));
      }
      claimHolder((TrainHolder) loc);
      neu = true;
      // The vehicle keeps one address: the number of its channel, which updateVehicleAddress and
      // updateMaxAddress read; the MFX UID only finds the vehicle again above.
      loc.setAddress(Address2.of(address));
    } else {
      if (loc instanceof DecoderLocomotive) {
        final DecoderType typeVal = Converters.decoderTypeOf(protocol, xprot);
        // DCC and Motorola vehicles always get the parsed scheme; others only when the scheme's
        // protocol differs from the uid's.
        if (protocol.isDcc() || protocol.isMotorola() || protocol != typeVal.getProtocol()) {
          ((DecoderLocomotive) loc).setScheme(typeVal);
        }
      } else if (loc instanceof TrainVehicle) {
        final MotorolaVersion version = Converters.controllerOf(protocol, xprot);
        if (loc.getDecoderConfig() != version) {
          ((TrainVehicle) loc).setController(version);
        }
      }
      if (maxFunctions >= 0) {
        final SparseTable oldTable = loc.getSoundGroup();
        if (oldTable.isEmpty()) {
          loc.setSoundGroup(SparseTable.fromMap(functions, maxFunctions));
        } else {
          // Functions from the record are merged into an existing table, and setSoundGroup is
          // called only when the merge returned a new table.
          final SparseTable newTable = Converters.mergeSparseTable(oldTable, functions);
          if (newTable != oldTable) {
            loc.setSoundGroup(newTable);
          }
        }
      }
    }
    // Only vehicles created here are added to a factory and logged; updated ones are already
    // registered.
    if (neu) {
      addVehicle(loc);
      if (LOGGER.isLoggable(Level.INFO)) {
        LOGGER.info("Vehicle" + loc.getName() + "' has been added.");
      }
    }
    return loc;
  }

  /**
   * Searches locomotives and then wagons for an address value equal to id, returning the first
   * match or null.
   */
  protected final Locomotive findLoco(int id) {
    for (DecoderLocomotive loc : (Iterable<DecoderLocomotive>) getLocs()) {
      if (loc.getAddress().getValue() == id) {
        return loc;
      }
    }
    for (TrainVehicle wagon : (Iterable<TrainVehicle>) getWagonList()) {
      if (wagon.getAddress().getValue() == id) {
        return wagon;
      }
    }
    return null;
  }

  /**
   * Sets the counter to one past the highest MFX session id in use: vehicles at 1029 and 1031 have
   * ids 5 and 7, so the counter becomes 8. Vehicles without a set address or with address 0 are
   * skipped.
   */
  protected final void updateMaxAddress() {
    final ImmutableList locs = getLocs();
    final ImmutableList wagons = getWagonList();
    int max = 0;
    for (DecoderLocomotive locomotive : (Iterable<DecoderLocomotive>) locs) {
      if (locomotive.getDecoderConfig().getProtocol().isMfx() && locomotive.getAddress().isSet()) {
        final int canAddress = locomotive.getAddressValue();
        if (canAddress > 0) {
          final int next = canAddress - MFX_ADDRESS_OFFSET;
          if (next >= max) {
            max = next + 1;
          }
        }
      }
    }
    for (TrainVehicle wagon : (Iterable<TrainVehicle>) wagons) {
      if (wagon.getDecoderConfig().getProtocol().isMfx() && wagon.getAddress().isSet()) {
        final int canAddress = wagon.getAddressValue();
        if (canAddress > 0) {
          final int next = canAddress - MFX_ADDRESS_OFFSET;
          if (next >= max) {
            max = next + 1;
          }
        }
      }
    }
    this.maxLocoAddress.set(max);
  }

  protected final int getMaxAddress() {
    return this.maxLocoAddress.get();
  }

  /**
   * Returns the incremented value, so successive calls hand out rising ids.
   */
  protected final int nextAddress() {
    return this.maxLocoAddress.incrementAndGet();
  }

  /**
   * The counter is sent big-endian in two bytes. The reply is shown like a counter event, and
   * success means only that some reply came.
   */
  protected final boolean setMfxCount(int uid, int counter) {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.SYSTEM, uid, new int[] { SYSTEM_MFX_COUNT, counter >>> 8, counter & 0xFF });
    final Cs2Message reply = this.connection.sendRequest(msg);
    if (reply != null) {
      handleMfxCounter(reply);
      if (LOGGER.isLoggable(Level.CONFIG)) {
        final String text = Codec.toHexPadded(uid, 4, "GFP UID=");
        LOGGER.config(text + " set to MFX count " + counter);
      }
      return true;
    }
    return false;
  }

  /**
   * Success means only that a reply came; its content is not checked.
   */
  protected final boolean bindDiscovery(int uid, int sid) {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.BIND, uid, sid);
    final Cs2Message reply = this.connection.sendRequest(msg);
    if (reply != null) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        final String text = Codec.toHexPadded(uid, 4, "Discovery UID=");
        LOGGER.config(text + " bound to SID " + sid);
      }
      return true;
    }
    return false;
  }

  protected final boolean verifyDiscovery(int uid, int sid) {
    final Cs2Message msg = Cs2Message.create(getSourceId(4), Cs2Command.VERIFY, uid, sid);
    final Cs2Message reply = this.connection.sendRequest(msg);
    // Unlike bindDiscovery, the reply must carry exactly 7 bytes to count as verified.
    if (reply != null && reply.dataLength() == 7) {
      if (LOGGER.isLoggable(Level.CONFIG)) {
        final String text = Codec.toHexPadded(uid, 4, "Discovery UID=");
        LOGGER.config(text + " verified to SID " + sid);
      }
      return true;
    }
    return false;
  }

  /**
   * Reads 16 bytes at CV 3, index 1, and cuts the name at the first zero byte. It returns null
   * when any byte failed to arrive.
   */
  protected final String readLocoName(int id) {
    final byte[] bytes = readConfigBytes(id, 3, 1, 16);
    if (bytes == null) {
      return null;
    }
    int length = 16;
    for (int index = 0; index < bytes.length; index++) {
      if (bytes[index] == 0) {
        length = index;
        break;
      }
    }
    return Encoding.UTF8.decode(bytes, 0, length);
  }

  /**
   * Block 0 holds a flag byte, 3 skipped bytes, a 4-byte serial, an 8-byte article field, a
   * zero-terminated name and a 16-byte description. Fewer than 16 bytes is rejected.
   */
  private static Channel0Info parseChannel0(ByteBuffer buffer) {
    if (buffer == null) {
      LOGGER.warning("Channel 0 information not available");
      return null;
    }
    if (buffer.remaining() < 16) {
      LOGGER.warning("Channel 0 information too small");
      return null;
    }
    final StringBuilder builder = new StringBuilder();
    final byte flags = buffer.get();
    skipBytes(buffer, 3);
    final int serial = buffer.getInt();
    // Zero bytes inside the article are skipped rather than ending it, so all 8 bytes are always
    // consumed.
    final String article = readFixedString(buffer, builder, 8, true);
    final String name = readCString(buffer, builder);
    final String description = readFixedString(buffer, builder, 16, false);
    return new Channel0Info(flags, serial, article, name, description);
  }

  /**
   * A channel block holds the index, flags, four packed colors, a maximum and four thresholds, 16
   * bytes in all, followed by four zero-terminated strings: type, minimum, scaled maximum and
   * unit.
   */
  private static ChannelInfo parseChannel(ByteBuffer buffer) {
    if (buffer == null) {
      LOGGER.warning("No channel information available");
      return null;
    }
    if (buffer.remaining() < 16) {
      LOGGER.warning("Channel information too small");
      return null;
    }
    final byte index = buffer.get();
    final StringBuilder builder = new StringBuilder();
    final byte flags = buffer.get();
    final Color2[] colors = new Color2[4];
    for (int colorIndex = 0; colorIndex < 4; colorIndex++) {
      // Each color byte packs red in bits 6–7, green in bits 4–5 and blue in bits 2–3.
      final int packed = buffer.get() & 0xFF;
      colors[colorIndex] = Color2.ofRgb(extractBits(packed, 6), extractBits(packed, 4), extractBits(packed, 2));
    }
    // The raw maximum and the thresholds are signed 16-bit values, widened to float.
    final float maxValue = buffer.getShort();
    final float[] thresholds = new float[4];
    for (int thIndex = 0; thIndex < 4; thIndex++) {
      thresholds[thIndex] = buffer.getShort();
    }
    final String type = readCString(buffer, builder);
    final String minValue = readCString(buffer, builder);
    final String maxScaled = readCString(buffer, builder);
    final String unit = readCString(buffer, builder);
    final Measure measure = parseChannelType(type);
    // Known measures use their own label; unknown types keep the raw string. Unparsable scale
    // bounds default to 0 and 1.
    final String actualType = measure.isKnown() ? measure.getLabel() : type;
    final float minScaled = ValueParser.parseFloat(minValue, 0f);
    final float scaled = ValueParser.parseFloat(maxScaled, 1f);
    return new ChannelInfo(index, measure, actualType, unit, flags, minScaled, scaled, maxValue, thresholds, colors);
  }

  /**
   * TEMP must match exactly; the other types match by prefix, and anything else is NONE.
   */
  private static Measure parseChannelType(String type) {
    final Measure measure;
    if (type.startsWith("VOLT")) {
      measure = Measure.VOLTAGE;
    } else if (type.equals("TEMP")) {
      measure = Measure.TEMPERATURE;
    } else if (type.startsWith("TRACK")) {
      measure = Measure.CURRENT_BOOSTER;
    } else if (type.startsWith("MAIN") || type.startsWith("HGL")) {
      measure = Measure.CURRENT_MAIN;
    } else if (type.startsWith("PROG") || type.startsWith("PGL")) {
      measure = Measure.CURRENT_PROGRAM;
    } else {
      measure = Measure.NONE;
    }
    return measure;
  }

  /** Scales a two-bit color component to 0..255. */
  private static int extractBits(int value, int shift) {
    // For 0xE4, red 3 gives 255, green 2 gives 170 and blue 1 gives 85.
    return ((value >>> shift & 3) * 255) / 3;
  }

  private static void skipBytes(ByteBuffer buffer, int count) {
    for (int index = 0; index < count; index++) {
      buffer.get();
    }
  }

  /**
   * Reads until a zero byte or the end of the buffer, casting each byte to a char with no
   * character decoding. The shared builder is cleared first.
   */
  private static String readCString(ByteBuffer buffer, StringBuilder builder) {
    builder.setLength(0);
    while (buffer.hasRemaining()) {
      final char value = (char) buffer.get();
      if (value == 0) {
        break;
      }
      builder.append(value);
    }
    return builder.toString();
  }

  /**
   * Reads at most size bytes. With trimTrailing, zero bytes are dropped and reading goes on;
   * without it, the first zero byte ends the string and the rest of the field stays unread.
   */
  private static String readFixedString(ByteBuffer buffer, StringBuilder builder, int size, boolean trimTrailing) {
    builder.setLength(0);
    for (int index = 0; index < size; index++) {
      if (!buffer.hasRemaining()) {
        break;
      }
      final char value = (char) buffer.get();
      if (value == 0) {
        if (!trimTrailing) {
          break;
        }
      } else {
        builder.append(value);
      }
    }
    return builder.toString();
  }

  /**
   * The cast holds because buildCommand produces every request as an AccessoryRequest.
   */
  @Override
  protected CommandResult sendCommand(Marker request, boolean async) {
    return executeAccessory((AccessoryRequest) request, async);
  }

  /**
   * Builds the request for sendCommand, including the accessory channel and output.
   */
  @Override
  protected Marker buildCommand(Address address, int delay, TrackElement element) {
    return createAccessoryRequest(address, delay, element);
  }
}
