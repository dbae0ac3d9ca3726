/*
 * Drives a RailModelX multiplexer on top of the Selectrix base class. Commands go out through the
 * RmxReceiver as request, send or exchange, and every message the receiver processes, reply or
 * event, comes back through publishMeasurements. During setup initReset starts the receiver and
 * probes with an ACK, initLocomotives reconciles the device's loc database with the known locs,
 * and finish sends initial control values and registers the loc listener that clearQueue removes
 * again. Loco commands address multiplex channels, so the channels table maps loco addresses to
 * channel numbers and missing mappings are requested from the device.
 */
package nl.gallafen.train.rmx;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.selectrix.SelectrixBase;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.SelectrixDecoder;

/**
 * Kommunikationsverbindung zu einem RailModelX-Multiplexer (RMX).
 * 
 */
public final class RmxConnection extends SelectrixBase {

  private static Logger logger = Logger.getLogger(RmxConnection.class
      .getName());

  private static final int MAX_LOC_ADDRESS = 9999;
  private static final int MAX_ACCESSORY_ADDRESS = 896;

  private final RmxRequester receiver;

  private final ChannelList channels;
  private final FunctionListener listener;
  /**
   * DCC locs with an address below this limit are written to the device database as short
   * addresses, for example with 128 address 100 is short and 128 is long.
   */
  private final int shortAddressLimit;

  /**
   * Erzeugt die Verbindung.
   * 
   * @param handler
   *            Steuerung
   */
  public RmxConnection(final Layout layout,
                       ConnectionListener handler, final Connection serial,
                       final int shortAddressLimit) {

    super(layout, handler, MAX_LOC_ADDRESS, MAX_ACCESSORY_ADDRESS,
          104, 112);

    this.shortAddressLimit = shortAddressLimit;
    this.channels = new ChannelList(128);
    // The receiver gets this connection so that it can hand incoming messages to
    // publishMeasurements.
    this.receiver = new RmxReceiver(this, serial, handler);
    this.listener = new LocListener(this);
  }

  /**
   * No signal bus is returned, while accessories and feedback both use bus 1; handleSignal
   * likewise never handles anything.
   */
  @Override
  protected nl.gallafen.train.selectrix.SxBus getSignalBus() {
    return null;
  }

  @Override
  protected nl.gallafen.train.selectrix.SxBus getAccessoryBus() {

    return getBus(1);
  }

  @Override
  protected nl.gallafen.train.selectrix.SxBus getFeedbackBus() {

    return getBus(1);
  }

  @Override
  protected void initReset() throws IOException {

    // The receiver is started before the first send, because every message goes out through it.
    this.receiver.start();
    // The probe is an ACK with argument 0; if it fails only a severe log entry is written and
    // setup is not aborted here.
    if (!send(MessageType.ACK, 0)) {
      logger.severe("No communication possible");
      return;
    }
  }

  @Override
  protected void initLocomotives() throws IOException {

    logger.config("Retrieving loc database");

    // The request is LOC_DATABASE with argument 1, collected through LocDatabaseFilter.
    List messages = requestLocDatabase();

    logger.config("Processing loc database");

    syncLocDatabase(messages);
    super.initLocomotives();
  }

  @Override
  protected void finish() throws IOException {

    super.finish();
    sendInitialControl();

    // The listener is registered only after the initial control values, so loco changes made
    // during setup are not written back to the device.
    getLocManager().addListener(listener);
  }

  @Override
  protected void clearQueue() {

    // Removing the listener first keeps state changes from triggering database writes while the
    // queue is cleared.
    getLocManager().removeListener(listener);

    super.clearQueue();
  }

  @Override
  protected void disconnect() {

    this.receiver.stop();
  }
  
  /**
   * The bus value is cached only when the WRITE is acknowledged, so a failed write leaves the
   * local image unchanged.
   */
  @Override
  protected boolean writeBits(
      final nl.gallafen.train.selectrix.SxBus bus, final int address, final int bits)
      throws IOException {

    if (send(MessageType.WRITE, bus.getBusNumber(), address, bits)) {
      bus.setValue(address, bits);
      return true;
    }
    return false;
  }

  /**
   * Sends a READ for the address and applies the reply through handleRead only if it is a READ;
   * any other reply or null is dropped.
   */
  @Override
  protected void writeByte(final nl.gallafen.train.selectrix.SxBus bus, final int address)
      throws IOException {

    final RmxBusMessage message = request(MessageType.READ, bus.getBusNumber(), address);
    if (message != null && message.getType() == MessageType.READ) {
      handleRead(message);
    }
  }

  @Override
  protected boolean handleSignal(
      final nl.gallafen.train.selectrix.SxBus bus, final int address, final int bits) {

    return false;
  }

  /**
   * The three helpers build the same message from type and data and differ only in the receiver
   * method used: sendRequest returns the reply, sendExpectAck a success flag, sendWithResponse the
   * response message.
   */
  public RmxBusMessage request(final MessageType type, final int... data)
      throws IOException {

    return this.receiver.sendRequest(RmxBusMessage.createMessage(type, data));
  }

  public boolean send(final MessageType type, final int... data)
      throws IOException {

    return this.receiver.sendExpectAck(RmxBusMessage.createMessage(type, data));
  }

  public RmxBusMessage exchange(final MessageType type, final int... data)
      throws IOException {

    return this.receiver.sendWithResponse(RmxBusMessage.createMessage(type, data));
  }

  private void sendInitialControl() throws IOException {

    writeBitPair(0, 32);
    // Bus 1 gets 32 when the interface has two buses and 33 otherwise.
    writeBitPair(1, getBusCount() > 1 ? 32 : 33);
  }

  private List requestLocDatabase() throws IOException {

    final RmxBusMessage message = RmxBusMessage.createMessage(
        MessageType.LOC_DATABASE, 1);

    return this.receiver.collect(message, new LocDatabaseFilter(this));
  }

  /**
   * Starts with all filtered known locs and strikes off each one matched by a database record; for
   * example 5 known locs of which 3 are found leaves 2 to write back.
   */
  private void syncLocDatabase(final List messages) throws IOException {

    final List<Locomotive2> missing = new LinkedList<Locomotive2>(
        getFilteredLocs());

    for (final Object message : messages) {
      // Records without a name return null and strike off nothing.
      final Locomotive2 loc = handleLocDatabase((RmxBusMessage) message);
      
      if (loc != null) {
        missing.remove(loc);
      }
    }
    if (!missing.isEmpty()) {

      if (logger.isLoggable(Level.CONFIG)) {
        logger.config("Adding missing " + missing.size()
                             + " locs to database");
      }

      for (final Locomotive2 loc : missing) {
        if (!writeLocToDatabase(loc)) {
          
          logger.config("Not all missing locs could be added to the database");
          
          // After the first failed write the remaining missing locs are not attempted.
          break;
        }
      }
    }
  }

  @Override
  public void sendGo() throws IOException {

    // GO and STOP are CONTROL messages to bus 0 with 128 and 64; the published state changes only
    // through the STATUS reply handled by handleStatus.
    writeBitPair(0, 128);
  }

  @Override
  public void sendStop() throws IOException {

    writeBitPair(0, 64);
  }

  /**
   * A STATUS reply is applied, any other reply is only logged, and a missing reply is ignored
   * without a log entry.
   */
  private void writeBitPair(final int busNr, final int data) throws IOException {

    final RmxBusMessage reply = exchange(MessageType.CONTROL, busNr, data);

    if (reply != null) {
      if (reply.getType() == MessageType.STATUS) {
        handleStatus(reply);
      } else if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Status message expected:" + reply);
      }
    }
  }

  /**
   * Addresses outside 1 to maxLocoAddress give null without a table lookup, which makes
   * getOrCreateChannel ask the device.
   */
  private ChannelInfo findChannel(final int locAddress) {

    return locAddress > 0 && locAddress <= maxLocoAddress
        ? (ChannelInfo) this.channels.getMappingByAddress(locAddress) : null;
  }

  private ChannelInfo getOrCreateChannel(final int locAddress)
      throws IOException {

    ChannelInfo channel = findChannel(locAddress);

    if (channel == null) {
      channel = requestChannel(locAddress);
    }
    return channel;
  }

  private ChannelInfo requestChannel(final int locAddress) throws IOException {

    // The address is sent as high and low byte, for example 300 gives 1 and 44;
    // handleMultiplexChannel stores the reply, and null comes back on no reply, another reply type
    // or a freed channel.
    final RmxBusMessage message = exchange(MessageType.MULTIPLEX_CHANNEL,
        locAddress >>> 8 & 0xff, locAddress & 0xff);
    ChannelInfo channel = null;
    if (message != null && message.getType() == MessageType.MULTIPLEX_CHANNEL) {
      channel = handleMultiplexChannel(message);
    }
    return channel;
  }

  /**
   * Hands the loc to the locomotive registry, so that its listeners learn of it.
   */
  private void forward(final Locomotive2 loc) {
    getLocManager().addLocomotive(loc);
  }

  @Override
  public void applyLocoState(final Locomotive2 loc) {
  }

  @Override
  protected boolean setSpeedStep(
      final LocSpeedRequest request, final int speedStep) throws IOException {

    // Without a channel nothing is sent and false is returned.
    final ChannelInfo channel = getOrCreateChannel(request.getAddress());
    if (channel == null) {
      return false;
    }
    if (request.hasValue()) {
      setValueAt(request.getChannelIndex(), 0, request.getValue());
    }
    // Direction is sent as 1 for backward and 0 for forward, the same bit handleLocSpeed reads
    // back.
    final int dir = request.isBackward() ? 1 : 0;
    final int channelNr = channel.getNr();
    final RmxBusMessage message = request(MessageType.LOC_SPEED, channelNr, speedStep,
        dir);

    // Success needs a LOC_SPEED reply whose first byte echoes the channel number.
    return message != null && message.getType() == MessageType.LOC_SPEED
        && message.getByte(0) == channelNr;
  }

  @Override
  protected boolean sendFunctions(
      final Locomotive2 loc, final int address, final BitVector functions, final int count)
      throws IOException {

    final ChannelInfo channel = getOrCreateChannel(address);
    if (channel == null) {
      return false;
    }
    int functionBits;
    final DecoderSpec decoder = loc.getDecoder();
    if (count == 0) {
      functionBits = (int) functions.bitsAt(0, getSpeedSteps(decoder));
    } else {
      functionBits = (int) functions.bitsAt(count, getFunctionCount(decoder));
    }
    final int channelNr = channel.getNr();
    // The function bits go out as three bytes, low first, for example 0x012345 gives 0x45, 0x23,
    // 0x01; success again needs an echoed channel number.
    final RmxBusMessage message = request(MessageType.LOC_FUNCTIONS, channelNr, functionBits
        & 0xff, functionBits >>> 8 & 0xff, functionBits >>> 16 & 0xff);

    return message != null && message.getType() == MessageType.LOC_FUNCTIONS
        && message.getByte(0) == channelNr;
  }

  /**
   * Replies from writeLocRecord and every message processed by the receiver arrive here; types
   * without a handler are only logged at FINE level.
   */
  void publishMeasurements(final RmxBusMessage message) {

    final MessageType type = message.getType();

    switch (type) {
    case READ:
      handleRead(message);
      break;
    case STATUS:
      handleStatus(message);
      break;
    case MULTIPLEX_CHANNEL:
      handleMultiplexChannel(message);
      break;
    case LOC_SPEED:
      handleLocSpeed(message);
      break;
    case LOC_FUNCTIONS:
      handleLocFunctions(message);
      break;
    case LOC_DATABASE:
      handleLocDatabase(message);
      break;
    default:
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Unknown event: " + message);
      }
      break;
    }
  }

  private void handleRead(final RmxBusMessage message) {

    final int busNr = message.getByte(0);
    final int channelIndex = message.getByte(1);
    final int value = message.getByte(2);

    // Only buses 0 and 1 are applied; higher numbers are logged and dropped.
    if (busNr > 1) {
      logger.warning("No support for bus " + busNr);
      return;
    }
    applyValueChange(getBus(busNr), channelIndex, value);
  }

  /**
   * Always refuses with a warning; on this interface loco state arrives through handleLocSpeed and
   * handleLocFunctions.
   */
  @Override
  protected boolean applyChannelValue(final int locAddress, final int command) {

    logger.warning("SX loc event in RMX commands for address " + locAddress);
    return false;
  }

  private void handleLocSpeed(final RmxBusMessage message) {

    final int channelNr = message.getByte(0);
    final ChannelInfo channel = (ChannelInfo) this.channels
        .getMapping(channelNr);

    // An event for a channel without a mapping is dropped, since its loco address cannot be
    // resolved.
    if (channel == null) {
      logger.warning("Unknown loc speed update");
      return;
    }

    final int locAddress = channel.getAddress();
    final int speedStep = message.getByte(1);
    // Bit 0 of the third byte set means backward, so 0x01 and 0x03 both give BACKWARD.
    final TrainDirection direction = (message.getByte(2) & 1) != 0
        ? TrainDirection.BACKWARD : TrainDirection.FORWARD;

    for (final Locomotive2 loc : (Iterable<Locomotive2>) getLocInfo(locAddress)) {
      if (loc.getAddress() == locAddress) {
        applyLocControlDefault(loc, speedStep, direction);
      }
    }
  }

  private void handleLocFunctions(final RmxBusMessage message) {

    final int channelNr = message.getByte(0);
    final ChannelInfo channel = (ChannelInfo) this.channels
        .getMapping(channelNr);

    if (channel == null) {
      logger.warning("Unknown loc functions update");
      return;
    }

    final int locAddress = channel.getAddress();
    final int b0 = message.getByte(1);
    final int b1 = message.getByte(2);
    final int b2 = message.getByte(3);
    // Inverse of the packing in sendFunctions, for example bytes 0x45, 0x23, 0x01 give 0x012345.
    final int functionBits = b2 << 16 | b1 << 8 | b0;

    updateLocoCollection(getLocInfo(locAddress), locAddress, functionBits);
  }

  /**
   * Layout: two-byte loco address at 0, channel number at 2, mode at 3 and step count at 4.
   */
  private ChannelInfo handleMultiplexChannel(final RmxBusMessage message) {
    final int locAddress = message.getUnsignedByte2(0);
    final int channelNr = message.getByte(2);
    final int mode = message.getByte(3);
    final int stepCount = message.getByte(4);
    final ChannelInfo channel;

    // Mode and step count both zero mark a freed channel: the mapping is removed and null
    // returned.
    if (mode == 0 && stepCount == 0) {
      this.channels.removeMapping(channelNr, locAddress);

      channel = null;
    } else {
      channel = new ChannelInfo(channelNr, locAddress, mode, stepCount);

      this.channels.putMapping(channel);
    }
    return channel;
  }

  private void handleStatus(final RmxBusMessage message) {

    final int status = message.getByte(0);
    
    // Bit 0x80 of the status byte decides, for example 0xc0 gives GO and 0x40 gives STOP.
    publishStatus((status & 0x80) != 0 ? InterfaceStatus.GO : InterfaceStatus.STOP);
  }

  private Locomotive2 handleLocDatabase(final RmxBusMessage message) {

    final int locAddress = message.getUnsignedByte2(0);
    final int locNumber = message.getByte(2);
    final int mode = message.getByte(3);
    // The name starts at byte 4, so a record of exactly 4 data bytes has no name and yields null.
    final int nameLength = message.getDataLength() - 4;
    
    if (nameLength == 0) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Loc with address=" + locAddress + ", number=" + locNumber
                           + ", mode=" + mode + ", but no name.");
      }
      return null;
    }
    final String name = message.getString(4, nameLength);
    // An unknown mode code gives null, and the loc's decoder is then left unchanged.
    final DecoderSpec decoderSpec = DecoderTypes.fromDecoderId(mode);
    Locomotive2 locInfo = findLoc(name, locAddress, decoderSpec);
    boolean temp = false;

    // Without a matching known loc, a loc is created under a unique name and passed to the
    // registry.
    if (locInfo == null) {
      final String uniqueName = uniqueLocName(name);

      locInfo = getLocManager().createLocomotive(uniqueName, name,
          LocomotiveType.MISC, true, TrainDirection.FORWARD);
      locInfo.setAddress(locAddress);

      forward(locInfo);
      temp = true;
    }
    if (decoderSpec != null) {
      locInfo.setDecoder(decoderSpec);
    }
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Loc read with name'" + name + "', address=" + locAddress
          + ", number=" + locNumber + ", mode=" + mode);
    }
    // A loc created here is removed from the registry again before returning, so only the caller
    // keeps it.
    if (temp) {
      getLocManager().removeLocomotive(locInfo);
    }
    return locInfo;
  }

  /**
   * Called from LocListener, whose callback cannot throw IOException, so errors go to the sink
   * instead.
   */
  protected void updateLoc(final Locomotive2 locState) {

    try {
      writeLoc(locState);
    } catch (final IOException e) {
      getSink().onError(e);
    }
  }

  private boolean writeLoc(final Locomotive2 locState) throws IOException {

    // Writes only the address, in long form with mode 31 and an empty name; no other loc state is
    // sent.
    return writeLocRecord(locState.getAddress(), false, 31, "");
  }

  private boolean writeLocToDatabase(final Locomotive2 locState)
      throws IOException {

    final String name = locState.getName2();
    final DecoderSpec decoder = locState.getDecoder();
    final int address = locState.getAddress();

    final boolean shortAddress;

    // Selectrix locs are short unless extended, DCC locs when below shortAddressLimit, all others
    // long; for example a 28-step DCC loc at address 3 with limit 128 gets mode 12.
    switch (decoder.getProtocol()) {
    case SELECTRIX:
      shortAddress = !((SelectrixDecoder) decoder).isExtended();
      break;
    case DCC:
      shortAddress = address < this.shortAddressLimit;
      break;
    default:
      shortAddress = false;
      break;
    }

    final int mode = DecoderTypes.toDecoderId(decoder, shortAddress);

    return writeLocRecord(address, shortAddress, mode, name);
  }

  private boolean writeLocRecord(final int address, final boolean shortAddress,
                                 final int mode, final String name)
      throws IOException {

    final int addressHi = (address >> 8) & 0xff;
    final int addressLo = address & 0xff;
    // Only short addresses carry a loc number, the low seven bits: 300 long gives bytes 1 and 44
    // with number 0, while 3 short gives 0 and 3 with number 3.
    final int locNumber = shortAddress ? (address & 0x7f) : 0;

    final RmxBusMessage request = RmxBusMessage.createMessage(MessageType.LOC_DATABASE,
        name, addressHi, addressLo, locNumber, mode);

    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Loc write with name '" + name + "', address=" + address
          + ", number=" + locNumber + ", mode=" + mode);
    }
    final long startTime = System.currentTimeMillis();
    RmxBusMessage reply = this.receiver.sendWithResponse(request);
    int count = 1;

    // A NACK with the CONTROL error is retried 200 ms apart, up to 5 sends in all: count reaches 5
    // with the fifth send, and a NACK after that fails.
    while (reply != null
           && reply.getType() == MessageType.NACK
           && ErrorCode.fromCode(reply.getByte(0)) == ErrorCode.CONTROL) {

      if (count >= 5) {
        logger.warning("Loc with name '" + name
            + "' could not be written after " + count + " tries.");
        return false;
      }
      pause(200L);
      logger.fine("Retrying write loc request.");
      reply = this.receiver.sendWithResponse(request);
      count++;
    }
    // No reply, or a NACK with any other error, fails at once without a retry.
    if (reply == null || reply.getType() == MessageType.NACK) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Loc with name '" + name + "' could not be written");
      }
      return false;
    }
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Loc '" + name + "' written after "
          + (System.currentTimeMillis() - startTime) + " ms.");
    }

    // After success the reply is applied like an incoming message, following a 600 ms pause.
    pause(600L);
    publishMeasurements(reply);

    return true;
  }
}
