package nl.gallafen.train.can;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import nl.gallafen.app.Version;
import nl.gallafen.util.ValueParser;
import nl.gallafen.graphics.Color2;
import nl.gallafen.util.Crc16;
import nl.gallafen.common.Hex;
import nl.gallafen.common.HashSets;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.Status;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.control.PendingQueue;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceEntry;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.codec.Parsers;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.DccDecoder;

/**
 * Implementation of CAN type command station.
 *
 */
public class CommandStation extends DecoderController {
  private static Logger LOG = Logger.getLogger(CommandStation.class
      .getName());
  //
  private static final Crc16 CRC = new Crc16(0xFFFF);
  //
  private static final int NO_ADDRESS = 0;
  private static final int MOTOROLA_BASE = 1024;
  private static final int SELECTRIX_LOC_BASE = 2 * 1024;
  private static final int SELECTRIX_LOC_SPAN = 1024;
  protected static final int MFX_BASE = 16 * 1024;
  protected static final int MFX_SPAN = 16 * 1024;
  private static final int SELECTRIX2_BASE = 32 * 1024;
  private static final int SELECTRIX2_SPAN = 16 * 1024;
  private static final int DCC_SHIFT = 48 * 1024;
  private static final int DCC_LIMIT = 16 * 1024;
  private static final int MULTI_BASE = 11 * 1024;
  private static final int MULTI_SPAN = 1024;
  protected static final int MOTOROLA_SPAN = 1024;
  private static final int SELECTRIX_BASE = 10 * 1024;
  private static final int SELECTRIX_SPAN = 1024;
  private static final int MOTOROLA_ACCESSORY_BASE = 12 * 1024;
  private static final int MOTOROLA_ACCESSORY_SPAN = 1024;
  private static final int DCC_ACCESSORY_BASE = 14 * 1024;
  private static final int DCC_ACCESSORY_SPAN = 2 * 1024;
  private static final int MAX_LOC_ADDRESSES = 32 * 1024;
  private static final int MAX_ACCESSORY_ADDRESSES = 16 * 1024;
  //
  @SuppressWarnings("unused")
  private static final int MAX_CV_WRITE = 0x1f0;
  //
  private static final int MAX_SPEED_STEP = 1000;
  //
  private static final int MSG_INIT = 0x00;
  private static final int MSG_SPEED = 0x01;
  private static final int MSG_DIRECTION = 0x02;
  private static final int MSG_FUNCTION = 0x03;
  private static final int MSG_ACCESSORY = 0x04;
  private static final int MSG_FEEDBACK = 0x05;
  private static final int MSG_CONFIG = 0x06;
  private static final int MSG_SYSTEM = 0x09;
  private static final int MSG_PING = 0x0A;
  private static final int MSG_BOOTLOADER = 0x0B;

  protected final CanConnection connection;

  /**
   * The channel timer.
   */
  private final TaskScheduler channelTimer;
  /**
   * The feedback timer.
   */
  private final TaskScheduler feedbackTimer;
  /**
   * The channel interval.
   */
  private final int channelInterval;
  /**
   * The feedback interval.
   */
  private final int feedbackInterval;
  private final int feedbackModules;
  private final boolean readDatabase;
  private final int dccAddressLimit;
  private final AtomicInteger addressCounter = new AtomicInteger();
  private final Set accessoryErrors;
  private final PendingQueue pendingQueue;
  private final Map devicesById;
  private volatile Version guiVersion;

  /**
   * Creates a command station implementation.
   *
   * @param layout the current layout
   * @param statusListener the status listener
   * @param connection the transport connection
   * @param channelInterval the channel interval
   * @param dccAddressLimit the DCC address limit
   * @param feedbackInterval the feedback interval, or <code>0</code> if
   *        connection has a valid check function
   * @param feedbackModules the number of CAN feedback modules
   * @param readDatabase whether to read LOCS.CS2 file
   */
  public CommandStation(final Layout layout, final ConnectionListener statusListener,
      final Connection connection, final int channelInterval, final int dccAddressLimit,
      final int feedbackInterval, final int feedbackModules, final boolean readDatabase) {
    super(layout, statusListener, MAX_LOC_ADDRESSES, MAX_ACCESSORY_ADDRESSES);
    //
    this.connection = new CommandConnection(this, connection, statusListener);
    //
    this.accessoryErrors = HashSets.create();
    this.pendingQueue = new PendingQueue();
    this.devicesById = new ConcurrentHashMap();
    //
    this.channelTimer =
        channelInterval > 0 ? new TaskScheduler("Channel timer")
            : null;
    this.channelInterval = channelInterval;
    // The feedback timer exists only when feedbacks are present and the interval is positive.
    // Otherwise initLocoConfig polls once.
    this.feedbackTimer =
        hasFeedbacks() && feedbackInterval > 0 ? new TaskScheduler("Feedback timer",
            8) : null;
    this.feedbackInterval = feedbackInterval;
    this.feedbackModules = feedbackModules;
    this.readDatabase = readDatabase;
    this.dccAddressLimit = dccAddressLimit;
  }

  /**
   * Starts the feedback timer.
   */
  private void startFeedbackTimer() {
    if (feedbackTimer != null && feedbackInterval > 0)
      feedbackTimer.schedule(feedbackInterval, new StartTask(
          this));
  }

  /**
   * Checks the feedback.
   */
  void checkFeedback() {
    if (feedbackTimer != null) {
      try {
        pollAllModules();
      } catch (final EOFException evt) {
        // I/O errors stop the timer before reporting, so a broken link is not polled again. Other
        // exceptions leave it running.
        cancelFeedbackTimer();
        onError(evt);
      } catch (final IOException evt) {
        cancelFeedbackTimer();
        LOG.warning("Feedback could not be checked:" + evt);
        onError(evt);
      } catch (final Exception ex) {
        LOG.severe("Unexpected exception in feedback timer task:" + ex);
      }
    }
  }

  /**
   * Terminates the feedback timer.
   */
  private void cancelFeedbackTimer() {
    if (feedbackTimer != null && !feedbackTimer.isStopped()) {
      // The feedback timer stops immediately, but the channel timer below gets a 50 ms shutdown
      // grace.
      feedbackTimer.stopNow();
      LOG.fine("Feedback timer canceled");
    }
  }

  /**
   * Starts the channel timer.
   */
  private void startChannelTimer() {
    if (channelTimer != null && channelInterval > 0)
      channelTimer.schedule(channelInterval, new StopTask(this));
  }

  /**
   * Checks the channels of all devices.
   */
  void checkChannels() {
    try {
      checkDevices();
    } catch (final EOFException evt) {
      cancelChannelTimer();
      onError(evt);
    } catch (final IOException evt) {
      cancelChannelTimer();
      LOG.warning("Channels could not be checked:" + evt);
      onError(evt);
    } catch (final Exception ex) {
      LOG.severe("Unexpected exception in channel timer task:" + ex);
    }
  }

  /**
   * Terminates the channel timer.
   */
  private void cancelChannelTimer() {
    if (channelTimer != null && !channelTimer.isStopped()) {
      channelTimer.shutdown(50);
      LOG.fine("Channel timer canceled");
    }
  }

  /**
   * Forgets the devices found, the GUI version and the accessories in error.
   */
  @Override
  protected synchronized void onReset() {
    devicesById.clear();
    guiVersion = null;
    accessoryErrors.clear();
  }

  @Override
  protected void initReset() throws IOException {
    // Reset, initialization and ping run in this order. The ping reply registers devices, which
    // needs the station to be running.
    connection.start();
    //
    initializeStation();
    //
    sendPing();
  }

  @Override
  protected void initLocomotives() throws IOException {
    // The database is loaded before the counter update, so imported MFX locs count toward the next
    // free SID.
    if (readDatabase)
      loadLocsDatabase(readConfiguration("loks"));
    //
    updateAddressCounter();
    //
    super.initLocomotives();
  }

  @Override
  protected void initLocoConfig() throws IOException {
    // With no interval, modules are polled once during initialization instead of on a timer.
    if (feedbackInterval > 0)
      startFeedbackTimer();
    else
      pollAllModules();
  }

  /**
   * Initializes the station type.
   *
   * @throws IOException if an I/O error occurs
   */
  protected void initializeStation() throws IOException {
    final Cs2Message msg =
        Cs2Message.of(defaultAddress(MSG_ACCESSORY), Cs2Command.INIT,
            new int[] { 0, 0, 0, 0, 0x10 + 0x01 });
    connection.send(msg);
    LOG.config("Gleisprocessor initialized");
  }

  @Override
  protected void finish() throws IOException {
    super.finish();
    //
    startChannelTimer();
  }

  @Override
  protected void clearQueue() {
    // Both timers stop before the queue is cleared, so no poll adds requests during clearing.
    cancelFeedbackTimer();
    cancelChannelTimer();
    //
    super.clearQueue();
  }

  @Override
  protected void disconnect() {
    connection.close();
    // The connection is closed first, so nothing new is queued while pending entries are dropped.
    pendingQueue.clear();
  }

  /**
   * Returns the default message address.
   *
   * @param type the message type
   * @return the default address
   */
  protected int defaultAddress(final int type) {
    return NO_ADDRESS;
  }

  /**
   * Sends a CAN message and waits for the answer.
   *
   * @param type the message type
   * @param cmd the command
   * @param data the target ID
   * @param values the byte values
   * @return the response message, or <code>null</code> for error
   * @throws IOException if an I/O error occurs
   */
  protected final Cs2Message sendRequest(final int type, final Cs2Command cmd,
      final int data, final int... values) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntArray(defaultAddress(type), cmd, data, values);
    return connection.sendAndWait(req);
  }

  /**
   * Sends a CAN message without waiting for the answer.
   *
   * @param cmd the command
   * @param data the target ID
   * @param values the byte values
   * @return whether the message was sent
   * @throws IOException if an I/O error occurs
   */
  private boolean sendCommand(final Cs2Command cmd, final int data,
      final int... values) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntArray(defaultAddress(MSG_ACCESSORY), cmd, data, values);
    return connection.trySend(req);
  }

  /**
   * Sends a ping message.
   *
   * @throws IOException if an I/O error occurs
   */
  protected final void sendPing() throws IOException {
    final Cs2Message ping =
        Cs2Message.of(defaultAddress(MSG_ACCESSORY), Cs2Command.PING, new int[0]);
    final Cs2Message resp = connection.sendAndWait(ping);
    if (resp != null)
      handlePing(resp);
  }

  /**
   * Returns the array of CV bytes.
   *
   * @param type the request type
   * @param cv the starting CV
   * @param vcount the 6-bit index of the CV
   * @param size the number of answer bytes
   * @return the array of respective CV bytes, or <code>null</code> if not all were
   *         received
   * @throws IOException if an I/O error occurs
   */
  protected byte[] readCvBytes(final int type, final int cv, final int vcount,
      final int size) throws IOException {
    // Packs the 6-bit index above the 10-bit CV number. For example, cv=3 and vcount=1 give (1 <<
    // 10) | 3 = 0x403, which is sent as the two bytes 0x04, 0x03. Higher bits of either argument
    // are masked off rather than rejected.
    final int id = (vcount & 0x3F) << 10 | (cv & 0x3FF);
    final Cs2Message req =
        Cs2Message.ofIntArray(NO_ADDRESS, Cs2Command.READ_CONFIG, type,
            new int[] { id >>> 8, id & 0xFF, size });
    // The last awaited index is vcount + size - 1, so the filter expects one reply per requested
    // byte.
    final List resps =
        connection.collectResponses(req, new ConfigReadFilter(this, type, cv, vcount + size
            - 1));
    // A partial answer is reported as null rather than as a short array, so callers never see
    // bytes from a truncated read.
    if (size != resps.size())
      return null;
    final byte[] bytes = new byte[size];
    int index = 0;
    for (final Iterator itor = resps.iterator(); itor.hasNext();) {
      final Cs2Message msg = (Cs2Message) itor.next();
      // Byte 6 of each reply carries the value; the replies are assumed to arrive in index order.
      bytes[index ++] = (byte) msg.byteAt(6); // the CV value
    }
    return bytes;
  }

  /**
   * Reads the header and the channels of a device.
   *
   * @param serialNumber the device serial number
   * @param version the device version
   * @return the device, or <code>null</code> if the header could not be read
   * @throws IOException if an I/O error occurs
   */
  private CanDevice createDevice(final int serialNumber, final Version version)
      throws IOException {
    // Index 0 is the header. Channels are numbered from 1, so index + 1 is requested below.
    final DeviceHeader header = parseChannelZeroEntry(readStatusConfig(serialNumber, 0));
    if (header == null)
      return null;
    final int count = header.getChannelCount();
    final MeasurementChannel[] channels = new MeasurementChannel[count];
    int found = 0;
    for (int index = 0; index < count; index++) {
      final int nr = index + 1;
      final MeasurementChannel channel = parseChannel(readStatusConfig(serialNumber, nr));
      if (channel != null)
        channels[found++] = channel;
      else if (LOG.isLoggable(Level.WARNING))
        LOG.warning("Channel " + nr + " could not be read for " + serialNumber);
    }
    // Only channels that were read are kept, so the list can be shorter than the header's count.
    // Channel IDs come from the data, not from the position.
    final ImmutableList list = ImmutableList.ofArrayRange(channels, 0, found);
    return CanDevice.create(serialNumber, header.getSerialNumber(),
        header.getSoftwareVersion(), header.getFrequency(), header.getHardwareVersion(),
        version, list);
  }

  /**
   * Reads a configuration file from the command station.
   *
   * @param name the configuration name
   * @return the configuration data, or <code>null</code> if not available or invalid
   * @throws IOException if an I/O error occurs
   */
  public ByteBuffer readConfiguration(final String name) throws IOException {
    // The name is carried in the eight data bytes of the request, so longer names cannot be
    // expressed.
    final Cs2Message req = Cs2Message.ofText(0, Cs2Command.CONFIG_REQUEST, 8, name);
    final ConfigStreamFilter filter = new ConfigStreamFilter();
    final List resps = connection.collectResponses(req, filter);
    final int size = resps.size();
    if (size > 0) {
      final int length = filter.getValue();
      final short crc = filter.getConfig();
      // The CRC is computed over all received bytes, including the padding of the last frame. Only
      // the declared length is exposed to the caller afterwards.
      final byte[] bytes = toByteArray(resps, 8 * size);
      // A CRC mismatch discards the whole file instead of returning partial data.
      if (CRC.checksum(bytes) == crc)
        return ByteBuffer.wrap(bytes, 0, length);
      LOG.warning("CRC value incorrect");
    } else
      LOG.warning("Configuration '" + name + "' has no data");
    return null;
  }

  /**
   * Returns the status configuration buffer of a device.
   *
   * @param grp the device UID
   * @param index the channel index, <code>0</code> for the device header
   * @return the configuration data, or <code>null</code> for error
   * @throws IOException if an I/O error occurs
   */
  private ByteBuffer readStatusConfig(final int grp, final int index) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntArray(defaultAddress(MSG_ACCESSORY), Cs2Command.STATUS_CONFIG, grp,
            new int[] { index });
    final List resps =
        connection.collectResponses(req, new StatusConfigFilter(this, grp, index));
    return toByteBuffer(resps, 8 * resps.size());
  }

  /**
   * Returns the configuration buffer.
   *
   * @param resps the responses
   * @param len the length
   * @return the configured configuration data, or <code>null</code> if empty
   */
  private ByteBuffer toByteBuffer(final List resps, int len) {
    // An empty response list yields null, which the parsers report as "not available".
    if (len == 0)
      return null;
    // The buffer is sized for eight data bytes per message. flip() limits reading to what was
    // actually copied.
    final ByteBuffer buf = ByteBuffer.allocate(len);
    for (final Iterator itor = resps.iterator(); itor.hasNext();) {
      final Cs2Message msg = (Cs2Message) itor.next();
      len -= msg.copyTo(buf, len);
    }
    buf.flip();
    return buf;
  }

  /**
   * Concatenates the data bytes of given messages.
   *
   * @param msgs the responses
   * @param size the initial size of array
   * @return the resulting byte array
   */
  private byte[] toByteArray(final List msgs, final int size) {
    final byte[] bytes = new byte[size];
    int pos = 0;
    int remain = bytes.length;
    for (final Iterator itor = msgs.iterator(); itor.hasNext();) {
      final Cs2Message msg = (Cs2Message) itor.next();
      final int count = msg.copyToArray(bytes, pos, remain);
      pos += count;
      remain -= count;
    }
    return bytes;
  }

  /**
   * Checks all channels of all devices.
   *
   * @throws IOException if an I/O error occurs
   */
  private void checkDevices() throws IOException {
    if (devicesById.isEmpty())
      return;
    for (final Iterator itor = devicesById.values().iterator(); itor.hasNext();) {
      final CanDevice device = (CanDevice) itor.next();
      final int address = device.getId();
      //
      for (final Iterator itor2 = device.getItems().iterator(); itor2.hasNext();) {
        final MeasurementChannel channel =
            (MeasurementChannel) itor2.next();
        final int nr = channel.getId();
        final Cs2Message resp =
            sendRequest(1, Cs2Command.SYSTEM, address, new int[] { 11, nr });
        if (resp != null)
          handleStatus(resp, channel);
      }
    }
    // Published after every device was polled, even if some replies were missing.
    publishDevices();
  }

  public void sendGo() throws IOException {
    final Cs2Message resp =
        sendRequest(1, Cs2Command.SYSTEM, NO_ADDRESS, new int[] { 0x01 });
    if (resp != null) {
      handleSystem(resp);
    }
  }

  public void sendStop() throws IOException {
    final Cs2Message resp =
        sendRequest(1, Cs2Command.SYSTEM, NO_ADDRESS, new int[] { 0 });
    if (resp != null)
      handleSystem(resp);
  }

  /**
   * Updates speed, direction and functions of given locomotive from the command
   * station.
   *
   * @param loc the loc to update
   * @throws IOException if an I/O error occurs
   */
  public void refreshLocomotive(final Locomotive2 loc) throws IOException {
    final int addr = locAddressOf(loc);
    // Direction and functions are read only when the speed query succeeds, so an unknown loc costs
    // one request.
    if (addr > 0 && updateSpeed(loc, addr)) {
      updateDirection(loc, addr);
      //
      updateLoc(loc, addr);
    }
  }

  /**
   * Updates the speed of given locomotive with respect to the current
   * CS2 status.
   *
   * @param loc the loc to update
   * @param uid the unique ID of locomotive
   * @return <code>true</code> if speed has been set
   * @throws IOException if an I/O error occurs
   */
  private boolean updateSpeed(final Locomotive2 loc, final int uid)
      throws IOException {
    final Cs2Message resp = sendRequest(4, Cs2Command.LOC_SPEED, uid);
    if (resp != null && resp.length2() >= 6 && resp.getInt(0) == uid) {
      updateLocSpeed(loc, speedForStep(loc, resp.getShort(4)));
      return true;
    }
    return false;
  }

  /**
   * Updates the direction of given locomotive with respect to the current CS2
   * status.
   *
   * @param loc the loc to update
   * @param uid the unique ID of locomotive
   * @throws IOException if an I/O error occurs
   */
  private void updateDirection(final Locomotive2 loc, final int uid)
      throws IOException {
    final Cs2Message resp = sendRequest(4, Cs2Command.LOC_DIRECTION, uid);
    if (resp != null && resp.length2() >= 5 && resp.getInt(0) == uid) {
      final TrainDirection dir = directionForCode(loc, resp.byteAt(4));
      if (dir.isSet())
        updateLocDirection(loc, dir);
    }
  }

  /**
   * Updates the loc functions with respect to current CS2 status.
   *
   * @param loc the loc to update
   * @param uid the unique ID of locomotive
   * @throws IOException if an I/O error occurs
   */
  private void updateLoc(final Locomotive2 loc, final int uid)
      throws IOException {
    final DecoderSpec spec = loc.getDecoder();
    final BitVector fns = loc.getFunctionState();
    final SparseList map = loc.getFunctionsInfo();
    // One past the highest mapped function, so the loop visits every mapped index.
    final int capacity = map.lastIndex() + 1;
    final int base = getSpeedSteps(spec);
    final int second = loc.getSecondAddress();
    final int span = second == 0 ? 0 : getFunctionCount(spec);
    int cv = uid;
    int funIndex = 0;
    for (int index = 0; index < capacity; index ++) {
      if (map.get(index) != null) {
        int fi = index;
        // Functions from the decoder's speed step count upward live on the second decoder address.
        // For example, with base 16, index 17 becomes function 2 there.
        if (index >= base) {
          // Without a second address, or past its function count, the loop ends. Higher functions
          // are not read.
          if (second == 0 || index >= base + span)
            return;
          // functions beyond the first decoder are read from the second address
          if (funIndex == 0) {
            cv = cvForLoc(spec, second);
            // From here on, reply indices are offset by base - 1 so they land in the upper range
            // of the loc's functions.
            funIndex = base - 1;
          }
          fi = index - base + 1;
        }
        final Cs2Message resp =
            sendRequest(4, Cs2Command.LOC_FUNCTION, cv, new int[] { fi });
        // Replies for another ID are ignored. Only functions whose state differs are sent on.
        if (resp != null && resp.length2() >= 6 && resp.getInt(0) == cv) {
          final int i = funIndex + resp.byteAt(4);
          //
          final boolean s = resp.byteAt(5) != 0;
          if (fns.isSet(i) != s)
            setLocFunctionState(loc, i, s);
        }
      }
    }
  }

  /**
   * Sends a loc speed and direction request.
   *
   * @param loc the selected loc
   * @param speed the new speed
   * @param dir the new direction
   * @param immediate whether to send immediately
   */
  public void requestLocSpeed(final Locomotive2 loc, final int speed,
      final TrainDirection dir, final boolean immediate) {
    handleLoc(LocSpeedRequest.of(loc, speed, dir, immediate));
  }

  /**
   * Sends the loc function states.
   *
   * @param loc the loc to update
   * @param fns the new function states
   */
  public void sendLocControl(final Locomotive2 loc, final int speed, final TrainDirection direction, final boolean light) {
    handleLoc(LocSpeedRequest.of(loc, speed, direction, light));
  }

  public void sendLocFunctions(final Locomotive2 loc, final BitVector fns) {
    updateFunctions(loc, fns);
  }

  @Override
  protected boolean setSpeedStep(final LocSpeedRequest request, final int speed)
      throws IOException {
    final Locomotive2 loc = request.getLocomotive();
    final DecoderSpec spec = loc.getDecoder();
    final int uid = loc.getAddress();
    final int id = cvForLoc(spec, uid);
    updateProtocol(loc, spec, uid);
    //
    final Cs2Command command;
    final int value;
    final Cs2Message req;
    if (request.isStopped()) {
      command = Cs2Command.SYSTEM;
      value = 3;
      // Emergency stop uses system subcommand 3. handleSystem treats the same code as a halt of
      // that loc.
      req = Cs2Message.ofIntArray(defaultAddress(3), command, id, new int[] { value });
    } else {
      command = Cs2Command.LOC_SPEED;
      value = stepForSpeed(loc, speed);
      req = Cs2Message.ofIntAndShort(defaultAddress(MSG_ACCESSORY), command, id, value);
      if (LOG.isLoggable(Level.FINER))
        LOG.finer("Loc id=" + id + ", speed=" + value);
    }
    boolean result = connection.trySend(req);
    // Direction and function commands are sent only after the speed command was accepted. A
    // failure stops the chain and returns false.
    if (result && request.hasDirectionChanged()) {
      // The wire direction codes are 1 for forward and 2 for backward, as decoded by
      // directionForCode.
      final int dir = request.getDirectionValue().isForward() ? 1 : 2;
      result = sendCommand(Cs2Command.LOC_DIRECTION, id, new int[] { dir });
    }
    //
    if (result && request.hasFunctionChanged()) {
      final int fi = request.isFunctionOn() ? 1 : 0;
      result =
          sendCommand(Cs2Command.LOC_FUNCTION, id, new int[] { 0, fi });
    }
    return result;
  }

  @Override
  protected boolean sendFunctions(final Locomotive2 loc, final int uid,
      final BitVector fns, final int firstIndex)
      throws IOException {
    final DecoderSpec spec = loc.getDecoder();
    updateProtocol(loc, spec, uid);
    //
    final int id = cvForLoc(spec, uid);
    final SparseList map = loc.getFunctionsInfo();
    final int base = getSpeedSteps(loc.getDecoder());
    final BitVector old = loc.getFunctionState();
    // Function 0 is sent as 0. Any other starting index is sent counting from 1 on the wire.
    int fi = firstIndex == 0 ? 0 : 1;
    boolean result = false;
    // Ends after base - fi commands, counted by wire index. Only changed, mapped functions are
    // sent, and the result is true when at least one send succeeded.
    for (int index = firstIndex; fi < base; ++fi, ++index) {
      if (map.get(index) != null) {
        final boolean f = fns.isSet(index);
        if (old.isSet(index) != f) {
          final int value = f ? 1 : 0;
          result |=
              sendCommand(Cs2Command.LOC_FUNCTION, id, new int[] { fi, value });
        }
      }
    }
    return result;
  }

  /**
   * Updates the specified decoder protocol.
   *
   * @param loc the loc to send to
   * @param spec the selected decoder specification
   * @param uid the unique ID of locomotive
   * @throws IOException if an I/O error occurs
   */
  private void updateProtocol(final Locomotive2 loc, final DecoderSpec spec,
      final int uid) throws IOException {
    // Skipped while a change for this loc and spec is already pending, so the protocol is not
    // resent with every speed command.
    if (pendingQueue.contains(loc, spec))
      return;
    final Protocol type = spec.getProtocol();
    if (type.isMultiProtocol()) {
      final int id = cvForLoc(spec, uid);
      // Addresses below the DCC limit count as short, which can change the speed step code sent.
      final boolean small = uid < dccAddressLimit;
      final int speedSteps =
          TrainUtils.speedStepsFor(spec.getSpeedSteps(), small);
      final Cs2Message msg =
          Cs2Message.ofIntArray(defaultAddress(MSG_ACCESSORY), Cs2Command.SYSTEM, id,
              new int[] { 0x05, speedSteps });
      connection.trySend(msg);
    }
  }

  public void refreshAccessory(final Signal sig) {
  }

  protected ProtocolAddress createDescriptor(final Address addr, final int switchTime,
      final Signal sig) {
    final DecoderProtocol dt = getDecoderType(sig);
    final int id = accessoryBaseAddress(addr, dt);
    final int idx = addr.getDirection().isGreen() ? 1 : 0;
    return new ProtocolAddress(id, idx, switchTime, dt);
  }

  /**
   * Returns the adjusted accessory ID.
   *
   * @param addr the accessory address
   * @param dt the decoder type
   * @return the adjusted address
   */
  private int accessoryBaseAddress(final Address addr, final DecoderProtocol dt) {
    final int id = addr.getNumber();
    final int result;
    switch (dt) {
      case BUS:
      case MOTOROLA:
        // Accessory numbers are 1-based, so accessory 1 of a Motorola decoder maps to ID 12288.
        // BUS shares the Motorola block.
        result = MOTOROLA_ACCESSORY_BASE + id - 1;
        break;
      case DCC:
        result = DCC_ACCESSORY_BASE + id - 1;
        break;
      case SELECTRIX:
        result = SELECTRIX_BASE + id - 1;
        break;
      default:
        result = NO_ADDRESS;
    }
    return result;
  }

  protected ResultCode sendAccessory(final ProtocolAddress da,
      final boolean on) throws IOException {
    final int id = da.getAddress();
    // Decoder types without a base address map to NO_ADDRESS in accessoryBaseAddress and are
    // refused here without any send.
    if (id == NO_ADDRESS)
      return ResultCode.FAILED;
    final int part = da.getChannel();
    final int value;
    final int time;
    if (on) {
      value = 1;
      //
      final int switchTime = da.getIndex();
      final int sinkTime = getConnection().getSwitchTime();
      // With an explicit time, the sink time is added but the result is capped at double the
      // explicit time. For example, 200 ms and a 50 ms sink give min(250, 400) = 250. Without an
      // explicit time, 20 times the sink time is used, capped at 5 s. For example, a 100 ms sink
      // gives 2000 ms.
      if (switchTime > 0)
        time = Math.min(switchTime + sinkTime, switchTime * 2);
      else
        time = Math.min(sinkTime * 20, 5000);
    } else {
      value = 0;
      time = 0;
    }
    final int defaultAddress = defaultAddress(MSG_ACCESSORY);
    //
    final Cs2Message msg;
    if (time > 0) {
      // the switch time is sent in units of 10 ms
      final int capCount = Math.round(time / 10f);
      msg =
          Cs2Message.ofIntArray(defaultAddress, Cs2Command.ACCESSORY, id,
              new int[] { part, value, capCount >>> 8, capCount & 0xFF });
    } else
      msg =
          Cs2Message.ofIntArray(defaultAddress, Cs2Command.ACCESSORY, id, new int[] { part,
              value });
    if (!connection.trySend(msg))
      return ResultCode.FAILED;
    // Only an off command on a notifying protocol reports NOTIFIED, which tells the caller a
    // feedback message will confirm it.
    return !on && da.getProtocol().isNotifying() ? ResultCode.NOTIFIED : ResultCode.SUCCEEDED;
  }

  /**
   * Polls one feedback module; modules are numbered from 1, as in pollModule.
   */
  public void checkFeedbackModule(final int module) throws IOException {
    pollModule(module);
  }

  /**
   * Sends an S88 polling request and handles the response.
   *
   * @param nr the 1-based module number
   * @throws IOException if an I/O error occurs
   */
  public void pollModule(final int nr) throws IOException {
    // Modules beyond the configured count are skipped. pollAllModules may ask for more when
    // feedbackModulesCount() is larger.
    if (nr > feedbackModules)
      return;
    final Cs2Message req =
        Cs2Message.ofIntArray(defaultAddress(2), Cs2Command.S88_POLLING, NO_ADDRESS,
            new int[] { nr - 1 });
    final Cs2Message resp = connection.sendAndWait(req);
    if (resp != null) {
      handleS88Polling(resp);
      //
      if (req.byteAt(4) != resp.byteAt(4))
        LOG.fine("Module " + nr + ": " + resp);
    } else if (LOG.isLoggable(Level.FINE))
      LOG.fine("No response for feedback module " + nr);
  }

  /**
   * Sends the S88 polling messages.
   *
   * @throws IOException if an I/O error occurs
   */
  public void pollAllModules() throws IOException {
    // Polls whichever is larger, the modules known to the base class or the configured count.
    // Every poll waits for its reply, so the time taken grows with the module count.
    final int max = Math.max(getTableEntries().size(), feedbackModules);
    for (int i = 1; i <= max; ++i)
      pollModule(i);
  }

  /**
   * Dispatches a received event.
   *
   * @param msg the message to handle
   */
  void dispatchEvent(final Cs2Message msg) {
    final Cs2Command cmd = msg.getCommand();
    // Non-reply messages are only used for feedback events. All other requests seen on the bus are
    // dropped.
    if (!msg.isReply()) {
      if (cmd == Cs2Command.FEEDBACK_EVENT) {
        handleFeedback(msg);
      }
      return;
    }
    switch (cmd) {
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
        handleReadConfig(msg);
        break;
      case WRITE_CONFIG:
        handleWriteConfig(msg);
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
        if (LOG.isLoggable(Level.CONFIG))
          LOG.config("Event: " + msg);
        break;
      case DISCOVERY:
        handleDiscovery(msg);
        break;
      case PING:
        if (msg.isReply())
          handlePing(msg);
        break;
      default:
        if (LOG.isLoggable(Level.FINER))
          LOG.finer("Event: " + msg);
    }
  }

  protected void handleReadConfig(final Cs2Message msg) {
    logConfigMessage(msg);
  }

  protected void handleWriteConfig(final Cs2Message msg) {
    logConfigMessage(msg);
  }

  protected void logConfigMessage(final Cs2Message msg) {
    if (msg.length2() < 7) {
      LOG.warning("Illegal config message");
      return;
    }
    if (LOG.isLoggable(Level.CONFIG)) {
      final int id = msg.getInt(0);
      final int cv = msg.getShort(4);
      final int value = msg.byteAt(6);
      LOG.config("Loc with ID " + id + ", cv=" + (cv & 0x03FF) + "."
          + ((cv >>> 10) & 0x3F) + ", value=" + value);
    }
  }

  protected void handleBind(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal bind message");
      return;
    }
    if (LOG.isLoggable(Level.CONFIG)) {
      final int id = msg.getInt(0);
      final int sid = msg.getShort(4);
      LOG.config("Loc with " + Hex.longHexWithPrefix(id, 4, "UID=") + " bound to SID "
          + sid);
    }
  }

  protected void handleVerify(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal verify message");
      return;
    }
    final int id = msg.getInt(0);
    final int sid = msg.getShort(4);
    if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config("Loc with " + Hex.longHexWithPrefix(id, 4, "UID=") + " verified to SID "
          + sid);
    }
    // The address update happens whatever the logging level.
    updateLocAddress(id, sid);
  }

  protected void updateLocAddress(final int id, final int sid) {
    final Locomotive2 loc = locByAddress(id);
    if (loc != null) {
      final DecoderSpec spec = loc.getDecoder();
      if (spec.getProtocol().isMfx()) {
        // The SID from the verify reply is turned into an MFX locomotive address. For example, SID
        // 5 gives 1029, matching the numbering used by cvForLoc.
        final int address = MOTOROLA_BASE + sid;
        if (loc.getAddress() != address) {
          loc.setAddress(address);
          LOG.config("Loc address changed to " + address);
        }
      }
    }
  }

  protected void handleDiscovery(final Cs2Message msg) {
    final int len = msg.length2();
    if (len < 5) {
      LOG.warning("Illegal data size of discovery message");
      return;
    }
    final int uid = msg.getInt(0);
    final int range = msg.byteAt(4);
    // Only replies carrying exactly five data bytes are handled. Requests echoed by other devices
    // and longer forms are ignored.
    if (msg.isReply() && len == 5) {
      if (LOG.isLoggable(Level.FINE))
        LOG.fine("Range=" + range);
      // Only range values of 32 modulo 64 (32, 96, 160, 224) count as a finished MFX discovery.
      // Other replies are only logged.
      if ((range % 64) == 32) {
        final String status = Hex.longHexWithPrefix(uid, 4, "MFX UID=");
        getSink().updateStatus(Status.of(status, 5));
        //
        try {
          onDiscoveredMfx(uid);
        } catch (final IOException ex) {
          // The hook's I/O failure goes to the sink instead of the caller, because this runs on
          // the event dispatch path.
          getSink().onError(ex);
        }
      }
    }
  }

  /**
   * A hook to be executed for a newly detected MFX decoder.
   *
   * @param uid the decoder UID
   * @throws IOException if an I/O error occurs
   */
  protected void onDiscoveredMfx(final int uid) throws IOException {
  }

  /**
   * Handles a "ping" message.
   *
   * @param msg the message
   */
  private void handlePing(final Cs2Message msg) {
    if (msg.length2() < 8) {
      LOG.warning("Illegal data size of ping message");
      return;
    }
    final int serialNumber = msg.getInt(0);
    final StationType station =
        StationType.fromCode(msg.getShort(6));
    final Version version =
        Version.of(msg.byteAt(4), msg.byteAt(5));
    switch (station) {
      case GFP:
      case GB:
        if (registerDevice(serialNumber, version))
          sendGuiInfo();
        break;

      case CS2_GUI:
        guiVersion = version;
        sendGuiInfo();
        break;

      default:
        if (LOG.isLoggable(Level.CONFIG))
          LOG.config(station.getLabel() + " version=" + version.formatWith(""));
    }
  }

  /**
   * Registers the device of a "ping" message.
   *
   * @param serialNumber the device serial number
   * @param version the device version
   * @return <code>true</code> if device was added
   */
  private boolean registerDevice(final int serialNumber, final Version version) {
    // An interval of 0 disables device tracking entirely. Pings from devices are then not
    // registered and no channels are read.
    if (channelInterval == 0)
      return false;
    final Integer key = serialNumber;
    // A device already known is never read again, so repeated pings cost no configuration
    // requests.
    CanDevice dev = (CanDevice) devicesById.get(key);
    if (dev != null) {
      if (LOG.isLoggable(Level.FINE))
        LOG.fine("Ping from device " + serialNumber + ", GFP=" + version);
      return false;
    }
    try {
      // createDevice waits for several configuration replies, so registration blocks the thread
      // handling the ping.
      dev = createDevice(serialNumber, version);
    } catch (final IOException ex) {
      getSink().onError(ex);
    }
    if (dev != null) {
      // Only fully created devices are stored. On an I/O error dev stays null and the next ping
      // retries.
      devicesById.put(key, dev);
      return true;
    }
    return false;
  }

  /**
   * Returns the address of the first known device.
   *
   * @return the device address, or <code>0</code> if there is none
   */
  protected int firstDeviceChannels() {
    for (final Iterator itor = devicesById.values().iterator(); itor.hasNext();) {
      final CanDevice device = (CanDevice) itor.next();
      // Returns on the first value. The concurrent map defines no order, so "first" is arbitrary.
      return device.getId();
    }
    return 0;
  }

  /**
   * Publishes the GUI version and the known devices.
   */
  void sendGuiInfo() {
    // The volatile field is read once so the whole text uses a single value.
    final Version ver = guiVersion;
    final Collection devices = devicesById.values();
    final StringBuilder sb = new StringBuilder();
    sb.append("GUI=");
    if (ver != null)
      ver.appendTo(sb, false);
    else
      sb.append("???");
    final DeviceCategory cat = DeviceCategory.of(sb.toString(), devices);
    publishDeviceList(cat);
  }

  /**
   * Handles the "loc protocol" system message.
   *
   * @param msg the message
   */
  private void handleLocProtocol(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal data size of loc protocol message");
      return;
    }
    final int uid = msg.getInt(0);
    final Protocol proto = protocolForAddress(uid);
    final int cv = addressFromCv(proto, uid);
    final int code = msg.byteAt(5);
    final Collection locs = locsOfProtocol(proto, cv);
    final DecoderSpec newSpec = decoderSpecFor(proto, code);
    if (newSpec != null)
      for (final Iterator itor = locs.iterator(); itor.hasNext();) {
        final Locomotive2 loc = (Locomotive2) itor.next();
        loc.setDecoder(newSpec);
      }
    if (LOG.isLoggable(Level.FINE))
      LOG.fine("Loc id=" + uid + ", protocol=" + code);
  }

  /**
   * Returns the specification of given protocol.
   *
   * @param proto the protocol
   * @param code the specification code
   * @return the specification, or <code>null</code> if unknown
   */
  private DecoderSpec decoderSpecFor(final Protocol proto, final int code) {
    switch (proto) {
      case DCC:
        return protocolForCode(code);
      default:
        return null;
    }
  }

  /**
   * Returns the specification of given DCC protocol code.
   *
   * @param code the protocol code
   * @return the decoder specification, or <code>null</code> if unknown
   */
  private DecoderSpec protocolForCode(final int code) {
    switch (code) {
      case 0:
      case 0x03:
        return DccDecoder.DCC_28;
      case 0x01:
        return DccDecoder.DCC_14;
      case 0x02:
      case 0x04:
        return DccDecoder.DCC_126;
      default:
        return null;
    }
  }

  /**
   * Handles the "loc speed" system message.
   *
   * @param msg the message
   */
  private void handleLocSpeed(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal data size of loc speed message");
      return;
    }
    final int uid = msg.getInt(0);
    final int speed = msg.getShort(4);
    final Protocol proto = protocolForAddress(uid);
    final int addr = addressFromCv(proto, uid);
    final Collection locs = locsOfProtocol(proto, addr);
    for (final Iterator itor = locs.iterator(); itor.hasNext();) {
      final Locomotive2 loc = (Locomotive2) itor.next();
      // The address is checked again because getLocInfo may return locs registered under other
      // addresses.
      if (loc.getAddress() == addr)
        updateLocSpeed(loc, speedForStep(loc, speed));
    }
    if (LOG.isLoggable(Level.FINE))
      LOG.fine("Loc id=" + uid + ", speed=" + speed);
  }

  /**
   * Handles the "loc direction" system message.
   *
   * @param msg the message
   */
  private void handleLocDirection(final Cs2Message msg) {
    if (msg.length2() < 5) {
      LOG.warning("Illegal data size of loc direction message");
      return;
    }
    final int uid = msg.getInt(0);
    final int dir = msg.byteAt(4);
    final Protocol proto = protocolForAddress(uid);
    final int addr = addressFromCv(proto, uid);
    final Collection locs = locsOfProtocol(proto, addr);
    if (locs.isEmpty()) {
      // No matching loc triggers an info request. The -1 returned for unknown IDs is excluded.
      if (addr >= 0)
        getLocManager().requestLocInfo(addr);
    } else {
      for (final Iterator itor = locs.iterator(); itor.hasNext();) {
        final Locomotive2 loc = (Locomotive2) itor.next();
        final TrainDirection direction = directionForCode(loc, dir);
        if (direction.isSet())
          updateLocDirection(loc, direction);
      }
    }
    LOG.fine("Loc id=" + uid + ", direction=" + dir);
  }

  /**
   * Handles the "loc function" system message.
   *
   * @param msg the message
   */
  private void handleLocFunction(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal data size of loc function message");
      return;
    }
    final int uid = msg.getInt(0);
    final int funIndex = msg.byteAt(4);
    final int value = msg.byteAt(5);
    final Protocol proto = protocolForAddress(uid);
    final int addr = addressFromCv(proto, uid);
    final Collection locs = locsOfProtocol(proto, addr);
    sendToLocos(locs, addr, funIndex, value != 0);
  }

  /**
   * Returns the specified direction.
   *
   * @param loc the selected locomotive
   * @param code the direction code
   * @return the resulting direction
   */
  private TrainDirection directionForCode(final Locomotive2 loc, final int code) {
    switch (code) {
      case 0x01:
        return TrainDirection.FORWARD;
      case 0x02:
        return TrainDirection.BACKWARD;
      case 0x03:
        // Code 3 means toggle, so the result depends on the loc's current direction.
        return loc.getDirection().reverse();
      default:
        return TrainDirection.NONE;
    }
  }

  /**
   * Handles the "accessory" message.
   *
   * @param msg the message
   */
  private void handleAccessory(final Cs2Message msg) {
    if (msg.length2() < 6) {
      LOG.warning("Illegal data size of accessory message");
      return;
    }
    final int data = msg.getInt(0);
    final int nr = msg.byteAt(4);
    final int state = msg.byteAt(5);
    DecoderProtocol decoder = DecoderProtocol.DEFAULT;
    int index = 0;
    // Reverses accessoryBaseAddress. ID 12288 becomes Motorola accessory 1. IDs outside all three
    // blocks leave index at 0 and are ignored.
    if (data >= MOTOROLA_ACCESSORY_BASE
        && data < MOTOROLA_ACCESSORY_BASE + MOTOROLA_ACCESSORY_SPAN) {
      index = data - MOTOROLA_ACCESSORY_BASE + 1;
      decoder = DecoderProtocol.MOTOROLA;
    } else if (data >= DCC_ACCESSORY_BASE && data < DCC_ACCESSORY_BASE + DCC_ACCESSORY_SPAN) {
      index = data - DCC_ACCESSORY_BASE + 1;
      decoder = DecoderProtocol.DCC;
    } else if (data >= SELECTRIX_BASE && data < SELECTRIX_BASE + SELECTRIX_SPAN) {
      index = data - SELECTRIX_BASE + 1;
      decoder = DecoderProtocol.SELECTRIX;
    }
    if (index > 0) {
      if (LOG.isLoggable(Level.FINER))
        LOG.finer(Hex.longHexWithPrefix(state, 1, "Address " + index + " (" + nr + ") = 0x"));
      // 0xFF marks the accessory as failing. 0xFD and 0xFE are bus feedback that also clear the
      // error. Ordinary states (below 0xF0) are applied only while no error is recorded. All other
      // values from 0xF0 upward are dropped.
      if (state == 0xFF)
        setAccessoryError(index, true);
      else if (state == 0xFD) { // bus feedback: green state
        setAccessoryError(index, false);
        setAccessories(index, AccessoryColor.GREEN, DecoderProtocol.BUS, false, null);
      } else if (state == 0xFE) { // bus feedback: red state
        setAccessoryError(index, false);
        setAccessories(index, AccessoryColor.RED, DecoderProtocol.BUS, false, null);
      } else if (state < 0xF0 && !isAccessoryInError(index)) {
        // A nonzero nr is passed on as the flag telling setAccessories the change was reported
        // with that value.
        setAccessories(index, state == 0 ? AccessoryColor.RED : AccessoryColor.GREEN, decoder,
            nr != 0, null);
      }
    }
  }

  /**
   * Returns whether accessory is currently in error state.
   *
   * @param index the accessory index
   * @return <code>true</code> if is in error state
   */
  private synchronized boolean isAccessoryInError(final int index) {
    // Synchronized together with setAccessoryError, because accessoryErrors comes from HashSets
    // and is read and changed from the event path.
    return accessoryErrors.contains(index);
  }

  /**
   * Sets the accessory error state and updates the accessory error set.
   *
   * @param index the accessory index
   * @param error whether feedback is in error state
   * @return <code>true</code> if state has changed
   */
  private synchronized boolean setAccessoryError(final int index, final boolean error) {
    final Integer key = index;
    if (error) {
      // Set add and remove report whether anything changed, so repeated error or okay states log
      // only once and return false.
      if (accessoryErrors.add(key)) {
        if (LOG.isLoggable(Level.FINE))
          LOG.fine("Accessory " + index + " in error state");
        return true;
      }
    } else if (accessoryErrors.remove(key)) {
      if (LOG.isLoggable(Level.FINE))
        LOG.fine("Accessory " + index + " okay again");
      return true;
    }
    return false;
  }

  /**
   * Handles the "S88 polling" system message.
   *
   * @param msg the message
   */
  private void handleS88Polling(final Cs2Message msg) {
    if (msg.length2() < 7) {
      LOG.warning("Illegal data size of S88 polling message");
      return;
    }
    // Byte 4 holds the zero-based module number echoed from pollModule, which sent nr - 1. Adding
    // 1 restores the 1-based number. The 16-bit contact state follows at byte 5, and the mask
    // 0xFFFF updates all 16 bits.
    setValueAt(msg.byteAt(4) + 1, msg.getShort(5), 0xFFFF);
  }

  /**
   * Handles the feedback event message.
   *
   * @param msg the message
   */
  protected final void handleFeedback(final Cs2Message msg) {
    // At least 4 bytes are required, yet bytes 4..7 are read afterwards. byteAt and getShort must
    // therefore tolerate shorter data.
    if (msg.length2() < 4) {
      LOG.warning("Illegal data size of feedback message");
      return;
    }
    // The specially formatted module message must be tested first, because its bytes would
    // otherwise be read as an ordinary feedback event.
    if (handleFeedbackAddress(msg)) // special case
      return;
    final int feedbackId = msg.getShort(0);
    final int address = msg.getShort(2);
    final int oldValue = msg.byteAt(4);
    final int newValue = msg.byteAt(5);
    // The station reports time in 10 ms units. For example, 15 means 150 ms. The value is only
    // logged.
    final int pulseTime = msg.getShort(6) * 10; // 1 per 10 milliseconds
    // A message whose old and new states are equal changes nothing. A newValue of 0 clears the
    // flag and any other value sets it.
    if (oldValue != newValue)
      setFlag(address, newValue != 0);
    if (LOG.isLoggable(Level.FINER))
      LOG.finer("Feedback id=" + feedbackId + ", address= " + address + ", oldValue"
          + oldValue + ", newValue=" + newValue + ", time=" + pulseTime + " ms");
  }

  /**
   * Handles the specially formatted CAN feedback module message.
   *
   * @param msg the message
   * @return whether message was handled
   */
  private boolean handleFeedbackAddress(final Cs2Message msg) {
    // Only a six-byte message with these marker bytes in both positions is treated as the special
    // form. Byte 1 selects the module and bytes 2..3 hold the value.
    if (msg.length2() == 6 && msg.byteAt(0) == 0xAB && msg.byteAt(4) == 0xAB) {
      setValue(msg.byteAt(1), msg.getShort(2));
      return true;
    }
    return false;
  }

  /**
   * Handles the "system" message.
   *
   * @param msg the message
   */
  private void handleSystem(final Cs2Message msg) {
    if (msg.length2() < 5) {
      LOG.warning("Illegal data size of system message");
      return;
    }
    // Byte 4 holds the subcommand. Codes not listed are ignored silently.
    switch (msg.byteAt(4)) {
      case 0:
        publishStatus(InterfaceStatus.STOP);
        LOG.fine("Stop: " + msg);
        break;
      case 1:
        publishStatus(InterfaceStatus.GO);
        LOG.fine("Go: " + msg);
        break;
      case 2:
        handleHalt(msg);
        break;
      case 3:
        final int uid = msg.getInt(0);
        final Protocol proto = protocolForAddress(uid);
        final int addr = addressFromCv(proto, uid);
        final Collection locs = locsOfProtocol(proto, addr);
        for (final Iterator itor = locs.iterator(); itor.hasNext();) {
          final Locomotive2 loc = (Locomotive2) itor.next();
          if (loc.getAddress() == addr)
            updateLocSpeed(loc, 0);
        }
        LOG.info("LOC_HALT: " + uid);
        break;
      case 4:
        handleCycleStop(msg);
        break;
      case 5:
        handleLocProtocol(msg);
        break;
      case 9:
        handleNewMfxCounter(msg);
        break;
      case 10:
        handleOverload(msg);
        break;
      // Unsolicited measurement data passes no channel. checkDevices passes the channel it polled.
      case 11: // measurement data
        handleStatus(msg, null);
        break;
      default:
        break;
    }
  }

  /**
   * Handles the "halt" system subcommand.
   *
   * @param msg the message
   */
  protected void handleHalt(final Cs2Message msg) {
    LOG.info("Halt: " + msg);
  }

  /**
   * Handles the "cycle stop" system subcommand.
   *
   * @param msg the message
   */
  protected void handleCycleStop(final Cs2Message msg) {
    LOG.fine("Cycle stop: " + msg);
  }

  /**
   * Handles the "new MFX counter" system subcommand.
   *
   * @param msg the message
   */
  protected void handleNewMfxCounter(final Cs2Message msg) {
    if (msg.length2() < 7) {
      LOG.warning("Illegal data size of new MFX counter message");
      return;
    }
    final int serialNumber = msg.getInt(0);
    final int count = msg.getShort(5);
    final String status =
        Hex.longHexWithPrefix(serialNumber, 4, "New MFX counter " + count + ", GFP=");
    getSink().updateStatus(Status.of(status, 5));
    if (LOG.isLoggable(Level.CONFIG))
      LOG.config(status);
  }

  /**
   * Handles the "overload" system subcommand.
   *
   * @param msg the message
   */
  private void handleOverload(final Cs2Message msg) {
    if (msg.length2() < 5) {
      LOG.warning("Illegal data size of overload message");
      return;
    }
    final int serialNumber = msg.getInt(0);
    // Byte 5 is read although only 5 bytes are required, so a five-byte message relies on byteAt
    // tolerating a missing byte.
    final int channel = msg.byteAt(5);
    //
    CanDevice dev;
    if ((dev = (CanDevice) devicesById.get(serialNumber)) != null) {
      final MeasurementChannel c = dev.findChannel(channel);
      if (c != null)
        LOG.warning("Overload for " + c.getName());
      else
        LOG.warning("Overload for unknown channel " + channel + " on known device "
            + serialNumber);
    } else
      LOG.warning("Overload for channel " + channel + " on unknown device " + serialNumber);
  }

  /**
   * Handles the "status data changed" system message.
   *
   * @param msg the message
   * @param channel the channel to set
   */
  private void handleStatus(final Cs2Message msg, final MeasurementChannel channel) {
    final int len = msg.length2();
    if (len < 5) {
      LOG.warning("Illegal data size of status message");
      return;
    }
    final int serialNumber = msg.getInt(0);
    final int channelId = msg.byteAt(5);
    // The level is a 16-bit value at bytes 6..7. Shorter messages announce a channel without a
    // value.
    if (len < 8) {
      LOG.fine("No data in status message");
      return;
    }
    final CanDevice dev = (CanDevice) devicesById.get(serialNumber);
    if (dev != null) {
      dev.setChannelLevel(channelId, msg.getShort(6), channel);
    }
  }

  /**
   * Publishes the devices on this interface.
   */
  private void publishDevices() {
    DeviceEntry[] devices;
    final Collection devs = devicesById.values();
    final int size = devs.size();
    // With no devices an empty record is published, so earlier measurements are cleared.
    if (size == 0)
      publishMeasurements(DeviceInfo.EMPTY);
    else {
      devices = new DeviceEntry[size];
      int index = 0;
      for (final Iterator itor = devs.iterator(); itor.hasNext();) {
        final CanDevice device = (CanDevice) itor.next();
        devices[index ++] =
            new DeviceEntry(device.getId(), device.getChannelLevels());
      }
      publishMeasurements(DeviceInfo.of("", devices));
    }
  }

  /**
   * Returns the speed step with respect to current decoder parameters.
   *
   * @param loc the selected locomotive
   * @param speed the CS2 speed of range 0..1000
   * @return the speed step
   */
  private int speedForStep(final Locomotive2 loc, final int speed) {
    // The values 0 and 1 pass through unchanged in both directions, so stop and the lowest value
    // keep their meaning whatever the step count.
    if (speed <= 1)
      return speed;
    final int max = loc.getDecoder().getSpeedSteps();
    // Speeds at or above 1000 clamp to the highest step code instead of overshooting it through
    // the division.
    if (speed >= MAX_SPEED_STEP)
      return max;
    // the loc speed range is 0..1000 with 2..1000 representing driving
    return 1 + ((speed - 1) / speedStepCount(max));
  }

  /**
   * Returns the CS2 speed of range 0..1000 with respect to provided parameters.
   *
   * @param loc the selected locomotive
   * @param speed the speed step
   * @return the adjusted step
   */
  private int stepForSpeed(final Locomotive2 loc, final int speed) {
    if (speed <= 1)
      return speed;
    final int max = loc.getDecoder().getSpeedSteps();
    //
    return 1 + (speed - 1) * speedStepCount(max);
  }

  /**
   * Returns the CS2 speed width of a single speed step.
   *
   * @param max the maximum speed
   * @return the width of a speed step
   */
  private int speedStepCount(final int max) {
    // The fixed widths keep the top step at or below 1000. For example, 14 steps give 1 + 13 * 77
    // = 1002, which speedForStep clamps back to 14.
    switch (max) {
      case 126:
      case 127:
        // 126 and 127 steps share a width of 8. For example, 1 + 126 * 8 = 1009, which clamps to
        // the top step.
        return 8;
      case 14:
        return 77;
      case 28:
        return 37;
      case 27:
        return 38;
      case 31:
        return 33;
      default:
        // Step codes without a fixed width get an evenly spread width. For example, 63 steps give
        // round(999 / 62) = 16. A step code of 1 would divide by zero in float and round to
        // Integer.MAX_VALUE.
        return Math.round((MAX_SPEED_STEP - 1f) / (max - 1f));
    }
  }

  /**
   * Returns the CS2 ID of a locomotive.
   *
   * @param loc the selected locomotive
   * @return the CS2 ID, or <code>0</code> if not addressable
   */
  private int locAddressOf(final Locomotive2 loc) {
    final DecoderSpec spec = loc.getDecoder();
    final int address = loc.getAddress();
    return cvForLoc(spec, address);
  }

  /**
   * Returns the CS2 ID of a locomotive address with respect to its protocol.
   *
   * @param spec the selected decoder specification
   * @param uid the locomotive address
   * @return the CS2 ID, or <code>0</code> if not addressable
   */
  private int cvForLoc(final DecoderSpec spec, final int uid) {
    // Zero is the "not addressable" result. It is returned for unknown protocols and for addresses
    // outside each protocol's range.
    int result = 0;
    switch (spec.getProtocol()) {
      case DCC:
        // DCC addresses 0..16383 map to 49152..65535. Anything outside that range yields 0, which
        // callers treat as not addressable.
        if (uid >= 0 && uid < DCC_LIMIT)
          result = DCC_SHIFT + uid;
        break;
      case MOTOROLA:
        if (uid > 0 && uid < MOTOROLA_SPAN)
          result = uid;
        break;
      case MFX:
        // MFX locomotive addresses start at MOTOROLA_BASE and are shifted into the MFX block.
        // Address 1029 becomes 16384 + 1029 - 1024 = 16389. Addresses 1..1023 fall back to the
        // Motorola numbering unchanged.
        if (uid >= MOTOROLA_SPAN && uid < MOTOROLA_BASE + MFX_SPAN)
          result = MFX_BASE + uid - MOTOROLA_SPAN;
        else if (uid > 0 && uid < MOTOROLA_SPAN)
          result = uid;
        break;
      case SELECTRIX:
        if (uid >= 0 && uid < MFX_BASE)
          result = SELECTRIX_LOC_BASE + uid;
        break;
      case SELECTRIX2:
        if (uid >= 0 && uid < MFX_BASE)
          result = SELECTRIX2_BASE + uid;
        break;
      case MULTI:
        if (uid >= 0 && uid < MOTOROLA_SPAN)
          result = MULTI_BASE + uid;
        break;
      default:
    }
    return result;
  }

  /**
   * Returns the locomotive address of a CS2 ID.
   *
   * @param proto the selected protocol
   * @param uid the CS2 ID of locomotive
   * @return the locomotive address
   */
  private int addressFromCv(final Protocol proto, final int uid) {
    // -1 marks an ID with no matching protocol. handleLocDirection checks for it before asking for
    // loc info.
    int result = -1;
    switch (proto) {
      case DCC:
        // No range check is made here. The value is only meaningful when protocolForAddress
        // returned DCC for the same ID.
        result = uid - DCC_SHIFT;
        break;
      case MOTOROLA:
        result = uid;
        break;
      case MFX:
        // Inverse of the MFX branch of cvForLoc: 16389 gives 1024 + (16389 - 16384) = 1029.
        result = MOTOROLA_BASE + (uid - MFX_BASE);
        break;
      case SELECTRIX:
        result = uid - SELECTRIX_LOC_BASE;
        break;
      case SELECTRIX2:
        result = uid - SELECTRIX2_BASE;
        break;
      case MULTI:
        result = uid - MULTI_BASE;
        break;
      default:
    }
    return result;
  }

  /**
   * Returns the protocol of given CS2 ID.
   *
   * @param uid the decoder ID
   * @return the protocol
   */
  private Protocol protocolForAddress(final int uid) {
    // The ranges tested here do not overlap: 0..1023, 16K..32K, 48K..64K, 2K..3K, 32K..48K and
    // 11K..12K. Each ID therefore maps to at most one protocol. ID 0 counts as Motorola.
    final Protocol proto;
    if (uid >= 0 && uid < MOTOROLA_SPAN)
      proto = Protocol.MOTOROLA;
    else if (uid >= MFX_BASE && uid < MFX_BASE + MFX_SPAN)
      proto = Protocol.MFX;
    else if (uid >= DCC_SHIFT && uid < DCC_SHIFT + DCC_LIMIT)
      proto = Protocol.DCC;
    else if (uid >= SELECTRIX_LOC_BASE && uid < SELECTRIX_LOC_BASE + SELECTRIX_LOC_SPAN)
      proto = Protocol.SELECTRIX;
    else if (uid >= SELECTRIX2_BASE && uid < SELECTRIX2_BASE + SELECTRIX2_SPAN)
      proto = Protocol.SELECTRIX2;
    else if (uid >= MULTI_BASE && uid < MULTI_BASE + MULTI_SPAN)
      proto = Protocol.MULTI;
    else
      proto = Protocol.DEFAULT;
    //
    return proto;
  }

  /**
   * Returns a list of locomotive with specified address and protocol.
   *
   * @param proto the protocol of decoder
   * @param uid the locomotive uid
   * @return the locomotive list
   */
  private Collection locsOfProtocol(final Protocol proto, final int uid) {
    final ImmutableSet locs = getLocInfo(uid);
    if (locs.isEmpty()) {
      return locs;
    }
    final int size = locs.size();
    if (size == 1) {
      // One or zero matches return a shared set without copying. Only larger sets build a filtered
      // list.
      if (matchesProtocol((Locomotive2) locs.first(), proto))
        return locs;
      else
        return ImmutableSet.empty();
    }
    final List result = ListFactory.create(size);
    for (final Iterator itor = locs.iterator(); itor.hasNext();) {
      final Locomotive2 loc = (Locomotive2) itor.next();
      if (matchesProtocol(loc, proto))
        result.add(loc);
    }
    return result;
  }

  /**
   * Returns whether locomotive matches protocol.
   *
   * @param loc the locomotive
   * @param proto the protocol
   * @return <code>true</code> if matches
   */
  private boolean matchesProtocol(final Locomotive2 loc, final Protocol proto) {
    final DecoderSpec spec = loc.getDecoder();
    final Protocol proto2 = spec.getProtocol();
    return proto2 == proto;
  }

  /**
   * Loads the locomotive database from a configuration file. The buffer starts with
   * the uncompressed length followed by the compressed data.
   *
   * @param buf the file buffer, or <code>null</code> if not present
   */
  private void loadLocsDatabase(final ByteBuffer buf) {
    // The first four bytes hold the uncompressed size. Anything shorter has no payload.
    if (buf == null || buf.remaining() < 4)
      return;
    // Relies on the array-backed buffer from readConfiguration, with data starting at offset 0.
    // The compressed part begins at byte 4.
    final byte[] bytes = buf.array();
    final int size = buf.limit();
    final int zsize = buf.getInt();
    if (zsize < 0) {
      LOG.warning("Invalid size of locs database");
      return;
    }
    // The initial capacity is bounded by the file size, so a huge declared size does not allocate
    // up front.
    final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(zsize, size));
    final byte[] chunk = new byte[4096];
    int count = 0;
    //
    final Inflater inflater = new Inflater();
    inflater.setInput(bytes, 4, size - 4);
    try {
      while (count < zsize && !inflater.finished()) {
        // Never inflates past the declared size. For example, zsize 10000 reads at most 4096, 4096
        // and 1808 bytes.
        final int n = inflater.inflate(chunk, 0, Math.min(chunk.length, zsize - count));
        // No progress means the input is exhausted or more data is needed, which would otherwise
        // loop forever.
        if (n == 0)
          break;
        out.write(chunk, 0, n);
        count += n;
      }
    } catch (final DataFormatException ex) {
      // Resetting the count discards everything inflated before the error, so a corrupt file
      // imports nothing.
      count = 0;
      LOG.warning("Could not decompress locs database");
      ex.printStackTrace();
    } finally {
      // end() frees the native zlib memory on every path.
      inflater.end();
    }
    if (count > 0) {
      try {
        final String text = new String(out.toByteArray(), 0, count, "UTF-8");
        parseLocsText(text);
      } catch (final UnsupportedEncodingException ex) {
        LOG.warning("Could not UTF-8 decoder locs database");
        ex.printStackTrace();
      }
    }
  }

  /**
   * Parses the text file contents.
   *
   * @param text the text to parse
   */
  private void parseLocsText(final String text) {
    // Both CR and LF act as delimiters, so blank lines and CRLF endings produce no empty tokens.
    final StringTokenizer lines = new StringTokenizer(text, "\r\n");
    boolean inLocomotive = false;
    boolean functions = false;
    int funIndex = -1;
    int maxFunction = -1;
    Map values = MapFactory.createStringMap();
    Map fmap = MapFactory.createIndexMap();
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken().trim();
      // Each "lokomotive" line closes the previous record, which is imported before the maps are
      // cleared for the next one.
      if (line.startsWith("lokomotive")) {
        if (!values.isEmpty()) {
          importLoc(values, fmap, maxFunction);
          values.clear();
          fmap.clear();
        }
        inLocomotive = true;
        functions = false;
        maxFunction = -1;
        continue;
      }
      // Lines before the first "lokomotive" header are ignored.
      if (inLocomotive) {
        final int length = line.length();
        int idx = 0;
        // Leading dots mark nesting depth. They are stripped so keys compare without them.
        while (idx < length && line.charAt(idx) == '.')
          ++idx;
        line = line.substring(idx);
        if (line.startsWith("funktionen")) {
          // Once the function section starts, every later key of the same loc is read as function
          // data. Plain properties must come before it.
          functions = true;
          funIndex = -1;
          continue;
        }
        idx = line.indexOf('=');
        if (idx > 0) {
          final String key = line.substring(0, idx);
          final String value = line.substring(idx + 1);
          if (functions) {
            if (key.startsWith("nr"))
              funIndex = TrainUtils.parseNumber(value, -1);
            else if (key.startsWith("typ")) {
              final int type = TrainUtils.parseNumber(value, -1);
              // A "typ" entry is only kept after a valid "nr" line. The function index from the
              // previous "nr" stays in effect until a new one appears.
              if (funIndex >= 0 && type >= 0) {
                final Function f = Parsers.functionFromIndex(type);
                if (funIndex > maxFunction)
                  maxFunction = funIndex;
                fmap.put(funIndex, f);
              }
            }
          } else
            values.put(key, value);
        }
      }
    }
    // The last record has no following header, so it is imported here.
    if (!values.isEmpty())
      importLoc(values, fmap, maxFunction);
  }

  /**
   * Imports the loc configuration.
   *
   * @param values the properties configuration
   * @param fmap the function map
   * @param maxFunction the highest function index, or <code>-1</code> if none
   * @return the configured loc, or <code>null</code> for error
   */
  private Locomotive2 importLoc(final Map values, final Map fmap,
      final int maxFunction) {
    final String name = (String) values.get("name");
    if (name == null)
      return null;
    final int uid = TrainUtils.parseNumber((String) values.get("uid"), 0);
    final Protocol proto = protocolForAddress(uid);
    // Entries whose UID falls in no known ID range are skipped without creating a loc.
    if (proto.isUnknown() || proto.isNone())
      return null;
    final DecoderSpec spec = TrainUtils.parseAddress(proto, (String) values.get("xprot"));
    final int addr = addressFromCv(proto, uid);
    final TrainDirection dir =
        TrainUtils.parseDirection((String) values.get("richtung"));
    boolean add = false;
    Locomotive2 loc = findLoc(name, addr, spec.getProtocol());
    if (loc == null) { // create new loc
      final String uniqueName = uniqueLocName(name);
      final LocomotiveType type =
          TrainUtils.locTypeFor(TrainUtils.parseNumber(
              (String) values.get("symbol"), 0));
      loc = getLocManager().createLocomotive(uniqueName, name, type, true, dir);
      bindConnection(loc);
      add = true;
      //
      loc.setAddress(addr);
      if (spec != null)
        loc.setDecoder(spec);
      //
      if (maxFunction >= 0)
        loc.setFunctions(TrainUtils.createFunctionMap(fmap, maxFunction));
    } else {
      // same address as an existing one
      if (!spec.getProtocol().isUnknown()) {
        final DecoderSpec currentSpec = loc.getDecoder();
        if (currentSpec != spec && (currentSpec.getProtocol() != proto || proto.isMultiProtocol()))
          loc.setDecoder(spec);
      }
      // An address is only filled in when the loc has none, so a locally set address is kept.
      if (addr > 0 && loc.getAddress() == 0)
        loc.setAddress(addr); // assign CS2 address
      if (maxFunction >= 0) {
        final SparseList oldMap = loc.getFunctionsInfo();
        if (oldMap == null || oldMap.size() == 0)
          loc.setFunctions(TrainUtils.createFunctionMap(fmap, maxFunction));
        else {
          final SparseList newMap = TrainUtils.mergeFunctionMap(oldMap, fmap);
          // The merge returns the old map when nothing changed, which avoids a needless update.
          if (newMap != oldMap)
            loc.setFunctions(newMap);
        }
      }
    }
    if (proto.isMfx()) {
      final int mfx = TrainUtils.parseNumber((String) values.get("mfxuid"), 0);
      loc.setSecondAddress(mfx);
    }
    // The loc is added only after address, spec and function map are set, so listeners see it
    // complete.
    if (add) {
      getLocManager().addLocomotive(loc);
      if (LOG.isLoggable(Level.INFO))
        LOG.info("Loc '" + loc.getName2() + "' has been added.");
    }
    return loc;
  }

  /**
   * Returns the locomotive with given address.
   *
   * @param addr the loc address
   * @return the locomotive, or <code>null</code> if not found
   */
  protected Locomotive2 locByAddress(final int addr) {
    for (final Iterator itor = getFilteredLocs().iterator(); itor.hasNext();) {
      final Locomotive2 loc = (Locomotive2) itor.next();
      // Matches against the second address, which holds the MFX UID set by importLoc, not the
      // locomotive address.
      if (loc.getSecondAddress() == addr)
        return loc;
    }
    return null;
  }

  /**
   * Updates the current address counter.
   */
  protected void updateAddressCounter() {
    final ImmutableList locs = getFilteredLocs();
    int counter = 0;
    for (final Iterator itor = locs.iterator(); itor.hasNext();) {
      final Locomotive2 loc = (Locomotive2) itor.next();
      final DecoderSpec spec = loc.getDecoder();
      final Protocol decoder = spec.getProtocol();
      if (decoder.isMfx() && loc.getSecondAddress() != 0) {
        final int addr = loc.getAddress();
        if (addr > 0) {
          // The counter becomes one past the highest SID in use. For example, bound MFX locs at
          // 1029 and 1031 give 8. Locs without a UID or with address 0 are ignored.
          final int bc = addr - MOTOROLA_BASE;
          if (bc >= counter)
            counter = bc + 1;
        }
      }
    }
    addressCounter.set(counter);
  }

  /**
   * Returns the current address counter.
   *
   * @return the current address counter
   */
  protected int currentAddressCounter() {
    return addressCounter.get();
  }

  /**
   * Increments and returns the address counter.
   *
   * @return the next address counter
   */
  protected int nextAddressCounter() {
    // incrementAndGet returns the value after incrementing, so the first call after
    // updateAddressCounter set 8 returns 9.
    return addressCounter.incrementAndGet();
  }

  /**
   * Binds MFX address counter to given decoder.
   *
   * @param uid the decoder UID
   * @param counter the address counter
   * @return <code>true</code> if successive
   * @throws IOException if an I/O error occurs
   */
  protected boolean bindMfxCount(final int uid, final int counter) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntArray(defaultAddress(MSG_ACCESSORY), Cs2Command.SYSTEM, uid, new int[] {
            9, counter >>> 8, counter & 0xFF });
    final Cs2Message resp = connection.sendAndWait(req);
    if (resp != null) {
      handleNewMfxCounter(resp);
      if (LOG.isLoggable(Level.CONFIG)) {
        final String msg = Hex.longHexWithPrefix(uid, 4, "GFP UID=");
        LOG.config(msg + " set to MFX count " + counter);
      }
      return true;
    }
    return false;
  }

  /**
   * Binds detected decoder to specified address.
   *
   * @param uid the decoder UID
   * @param counter the address counter
   * @return <code>true</code> if successive
   * @throws IOException if an I/O error occurs
   */
  protected boolean bindDiscovery(final int uid, final int counter) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntAndShort(defaultAddress(MSG_ACCESSORY), Cs2Command.BIND, uid, counter);
    final Cs2Message resp = connection.sendAndWait(req);
    if (resp != null) {
      if (LOG.isLoggable(Level.CONFIG)) {
        final String msg = Hex.longHexWithPrefix(uid, 4, "Discovery UID=");
        LOG.config(msg + " bound to SID " + counter);
      }
      return true;
    }
    return false;
  }

  /**
   * Verifies detected decoder previously bound to specified address.
   *
   * @param uid the decoder UID
   * @param counter the address counter
   * @return <code>true</code> if successive
   * @throws IOException if an I/O error occurs
   */
  protected boolean verifyDiscovery(final int uid, final int counter) throws IOException {
    final Cs2Message req =
        Cs2Message.ofIntAndShort(defaultAddress(MSG_ACCESSORY), Cs2Command.VERIFY, uid, counter);
    final Cs2Message resp = connection.sendAndWait(req);
    // Only a seven-byte reply counts as verified. Any other length returns false even though an
    // answer arrived.
    if (resp != null && resp.length2() == 7) {
      if (LOG.isLoggable(Level.CONFIG)) {
        final String msg = Hex.longHexWithPrefix(uid, 4, "Discovery UID=");
        LOG.config(msg + " verified to SID " + counter);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the decoder name.
   *
   * @param address the loc address to query
   * @return the device name, or <code>null</code> for error
   * @throws IOException if an I/O error occurs
   */
  protected String readDecoderName(final int address) throws IOException {
    // Reads 16 consecutive bytes starting at CV 3, index 1, as the name. Text after the first NUL
    // byte is ignored. If any byte is missing, the result is null.
    final byte[] bytes = readCvBytes(address, 3, 1, 16);
    if (bytes == null)
      return null;
    int len = 16;
    for (int i = 0; i < bytes.length; i ++)
      if (bytes[i] == '\0') {
        len = i;
        break;
      }
    return new String(bytes, 0, len, "UTF-8");
  }

  /**
   * Returns the device header information.
   *
   * @param buf the header buffer
   * @return the device header without channels, or <code>null</code> for error
   */
  private DeviceHeader parseChannelZeroEntry(final ByteBuffer buf) {
    if (buf == null) {
      LOG.warning("Channel 0 information not available");
      return null;
    }
    // The fixed part of the header is 1 count byte, 3 skipped bytes, a 4-byte serial and 8 bytes
    // of software version: 16 bytes. The remaining strings may be short or missing.
    if (buf.remaining() < 16) {
      LOG.warning("Channel 0 information too small");
      return null;
    }
    final StringBuilder sb = new StringBuilder();
    // The count is a signed byte, so values of 128 or more read as negative. A negative count
    // would fail when createDevice sizes its array.
    final byte channelCount = buf.get();
    skipBytes(buf, 3); // unused
    final int serialNumber = buf.getInt();
    // The software version field is a fixed 8 bytes. NULs inside it are skipped rather than ending
    // it, so the next field always starts at offset 16.
    final String softwareVersion = readFixedString(buf, sb, 8, true);
    final String frequency = readString(buf, sb);
    final String hardwareVersion = readFixedString(buf, sb, 16, false);
    return new DeviceHeader(channelCount, serialNumber, softwareVersion, frequency,
        hardwareVersion);
  }

  /**
   * Returns the device channel descriptor from given bytes.
   *
   * @param buf the channel data
   * @return the channel descriptor, or <code>null</code> for error
   */
  private MeasurementChannel parseChannel(final ByteBuffer buf) {
    if (buf == null) {
      LOG.warning("No channel information available");
      return null;
    }
    // 16 bytes covers the ID, radix, 4 color bytes and five 16-bit values. The four strings that
    // follow may be empty.
    if (buf.remaining() < 16) {
      LOG.warning("Channel information too small");
      return null;
    }
    final byte channelId = buf.get();
    final StringBuilder sb = new StringBuilder();
    final byte radix = buf.get();
    //
    final Color2[] colors = new Color2[4];
    for (int i = 0; i < colors.length; i ++) {
      // each color has 2 bits per component
      final int bits = buf.get() & 0x0FF;
      // Each color byte holds red, green and blue in bits 7..6, 5..4 and 3..2.
      colors[i] =
          Color2.ofRgb(extractPercent(bits, 6), extractPercent(bits, 4),
              extractPercent(bits, 2));
    }
    // The factor and the segment limits are signed 16-bit values widened to float.
    final float factor = buf.getShort();
    final float[] seg = new float[4];
    for (int i = 0; i < seg.length; i ++)
      seg[i] = buf.getShort();
    final String unit = localizeDeviceName(readString(buf, sb));
    final String min = readString(buf, sb);
    final String max = readString(buf, sb);
    final String legend = readString(buf, sb);
    final float minimum = ValueParser.parseFloat(min, 0);
    // Unparseable limits fall back to the range 0..1.
    final float maximum = ValueParser.parseFloat(max, 1);
    return new MeasurementChannel(channelId, unit, legend, radix, minimum,
        maximum, factor, seg, colors);
  }

  /**
   * Returns the color component stored in 2 bits at the specified shift.
   *
   * @param value the bit value
   * @param shift the bit shift
   * @return the component value 0..255
   */
  private int extractPercent(final int value, final int shift) {
    // Two bits scaled by 85 give 0, 85, 170 or 255. For example, the byte 0b11100100 yields red
    // 255, green 170 and blue 85.
    return (0x000000FF & (value >>> shift) & 0x03) * 85;
  }

  /**
   * Translates the device name extracted from the detected device.
   *
   * @param str the name to translate
   * @return the automatically translated name, or the original one
   */
  private String localizeDeviceName(final String str) {
    if (str.startsWith("VOLT"))
      return Messages.get("interface.device.voltage");
    else if (str.startsWith("TEMP"))
      return Messages.get("interface.device.temperature");
    else if (str.startsWith("TRACK"))
      return Messages.get("interface.device.track.booster");
    else if (str.startsWith("TRACK"))
      return Messages.get("interface.device.track.booster");
    else if (str.startsWith("MAIN") || str.startsWith("HGL"))
      return Messages.get("interface.device.track.main");
    else if (str.startsWith("PROG") || str.startsWith("PGL"))
      return Messages.get("interface.device.track.program");
    return str;
  }

  /**
   * Skips the specified number of bytes.
   *
   * @param buf the byte buffer
   * @param count the number of bytes to skip
   */
  private void skipBytes(final ByteBuffer buf, final int count) {
    for (int i = 0; i < count; i++)
      buf.get();
  }

  /**
   * Reads a possibly null-terminated string.
   *
   * @param buf the byte buffer
   * @param sb the string builder
   * @return the string
   */
  private String readString(final ByteBuffer buf, final StringBuilder sb) {
    sb.setLength(0);
    while (buf.hasRemaining()) {
      // Each byte is taken as a character on its own, so only single-byte text is read correctly.
      // The string ends at a NUL or at the end of the buffer.
      final char ch = (char) buf.get();
      if (ch == 0)
        break;
      sb.append(ch);
    }
    return sb.toString();
  }

  /**
   * Reads a possibly null-terminated string of specified length.
   *
   * @param buf the byte buffer
   * @param sb the string builder
   * @param length the fixed string length
   * @param skip whether to skip null characters instead of stopping at them
   * @return the string
   */
  private String readFixedString(final ByteBuffer buf, final StringBuilder sb,
      final int length, final boolean skip) {
    sb.setLength(0);
    // Always consumes up to the given length unless the buffer ends. With skip off, reading stops
    // at the first NUL and leaves the rest of the field unread.
    for (int i = 0; i < length && buf.hasRemaining(); i++) {
      final char ch = (char) buf.get();
      if (ch == 0) {
        if (!skip)
          break;
      } else
        sb.append(ch);
    }
    return sb.toString();
  }

  @Override
  protected ResultCode sendCommand(final Marker marker, final boolean on)
      throws IOException {
    return sendAccessory((ProtocolAddress) marker, on);
  }

  @Override
  protected Marker buildAccessoryCommand(final Address addr, final int switchTime, final Signal sig) {
    return createDescriptor(addr, switchTime, sig);
  }

}
