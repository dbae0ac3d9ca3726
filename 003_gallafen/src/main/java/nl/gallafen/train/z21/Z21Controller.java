/*
 * Drives a Z21-family command station through one CommandSender: it sends requests and commands,
 * and it receives the unsolicited messages the queue hands to dispatch. onStart starts the queue,
 * reads serial and hardware or firmware data, and registers a first set of broadcast flags.
 * onResume widens those flags and starts a periodic timer that polls system or booster state;
 * onPause and onStop reverse this. Incoming data (locomotive state, accessory state, RM-bus,
 * LocoNet and CAN feedback, power and measurements) is decoded and passed to the base-class
 * callbacks. feedbackMask is shared by the feedback handlers, so groups already reported over
 * LocoNet or CAN are skipped on the RM-bus.
 */
package nl.gallafen.train.z21;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.decoder.MessageUtil;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.AccessoryHolder;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.train.accessory.SpeedTable;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.comm.AddressRange;
import nl.gallafen.train.comm.LnMessage;
import nl.gallafen.train.comm.LocoNetOpCode;
import nl.gallafen.train.connection.LocoNetSession;
import nl.gallafen.train.channel.Channel;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.channel.DeviceBinding;
import nl.gallafen.train.channel.Entity;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.ChangeKind;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.CvMap;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.MeasurementEvent;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.SlotMap;
import nl.gallafen.train.model.TurnoutFeedback;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.concurrent.Priority;

public final class Z21Controller extends AbstractController
{

  private static final Logger logger = Logger.getLogger(Root.class.getName());

  /**
   * Bits OR-ed together by sendBroadcastFlags into the single int sent with SET_BROADCAST_FLAGS;
   * each constant is one independent bit.
   */
  private static final int FLAG_BROADCAST_BASE = 0x1;
  private static final int FLAG_BROADCAST_ROUTING = 0x2;
  private static final int FLAG_BROADCAST_LOCONET = 0x4;
  private static final int FLAG_NO_CHANNEL_TIMER = 0x100;
  private static final int FLAG_STATE_CHANGES = 0x10000;
  private static final int FLAG_BOOSTER_EVENTS = 0x20000;
  private static final int FLAG_EXTENDED = 0x40000;
  private static final int FLAG_CAN_DETECTOR = 0x80000;
  private static final int FLAG_RAILCOM = 0x1000000;
  private static final int FLAG_CAN_BOOSTER = 0x2000000;
  private static final int FLAG_LOCO_INFO = 0x4000000;
  private static final int FLAG_ACCESSORY_INFO = 0x8000000;

  /**
   * Bounds for onPowerChange: a booster code is sent a track-power command only when it lies
   * strictly above MASK_CAN_FEEDBACK and at most MASK_CAN_FEEDBACK_ALL, which is 0xC101 to 0xC1FF.
   */
  private static final int MASK_CAN_FEEDBACK = 0xC100;
  private static final int MASK_CAN_FEEDBACK_ALL = 0xC1FF;

  /**
   * Passed to SpeedTable; setLocoSpeed maps user steps to device values with toDevice, and
   * adjustSpeedStep maps them back with fromDevice, for the M27 and M28 Motorola variants. The 29
   * entries match SPEED_STEP_COUNT.
   */
  private static final SpeedTable SPEED_STEPS = new SpeedTable(0, 1, 5, 10, 14, 19, 23, 28, 33, 37, 42, 46, 51, 55, 60, 65, 69, 74, 78, 83, 87, 92, 97, 101, 106, 110, 115, 119, 124);
  public static final int SPEED_STEP_COUNT = 29;

  /** The command station itself as a booster node */
  private static final DeviceAddress SYSTEM_BOOSTER = AddressCodec.of(0xC100, 0);
  /**
   * Device key under which handleSystemEvent and handleExtendedSystemEvent publish their
   * measurements and createMessage builds the node.
   */
  public static final Address2 SYSTEM_ADDRESS = Address2.of((int) SYSTEM_BOOSTER.getValue());

  /**
   * Started by onResume and stopped by onPause or on a connection error; each tick runs
   * checkChannels.
   */
  private final PeriodicTask channelTimer;
  private final int pollIntervalMs;
  private final int ackThreshold;
  private final int switchOffset;
  private final boolean reverseSwitching;
  /**
   * Each address in this range is pulsed red and then green by pollSensorBank during onReady.
   */
  private final AddressRange sensors;
  /**
   * Set from the RailCom polarity setting; handleLongMultiSense then masks addresses to 11 bits
   * and reads bit 11 as polarity.
   */
  private final boolean largeSensorBus;
  private final CommandSender queue;
  /**
   * Keeps booster addresses and names; register and updateName report whether something changed,
   * and only then is the booster list published again.
   */
  private final BoosterNameRegistry sequencer;
  /**
   * Properties shown on the system node: "name" starts as a placeholder and is replaced with the
   * product label, and "serial" and "version" are added once the device answers.
   */
  private final ConcurrentHashMap properties;

  /**
   * One bit per group of 8 feedback addresses, groups 0 to 19; markFeedback sets bits from LocoNet
   * and CAN reports, and handleFeedback and onReady read them to skip RM-bus data for those
   * groups.
   */
  private final AtomicInteger feedbackMask = new AtomicInteger();

  /**
   * Both are replaced by handleHardware on the receive path and read from the timer thread and
   * createMessage, so they are volatile and swapped as a whole.
   */
  private volatile ImmutableList channels = ImmutableList.empty();
  private volatile ProductType model = ProductType.UNKNOWN;

  public Z21Controller(DeviceIo device, Z21Settings settings)
  {
    super(settings);
    pollIntervalMs = settings.getEventInterval();
    channelTimer = new PeriodicTask("Channel timer", Priority.NORM, this::checkChannels);
    ackThreshold = settings.getSwitchAcknowledgement();
    // The offset is read once here for setSwitchRequest; other methods call getAccessoryOffset
    // each time they run.
    switchOffset = getAccessoryOffset();
    reverseSwitching = settings.isAccessoryOutputInverted();
    sensors = settings.getFeedbackReportAddress();
    largeSensorBus = settings.isRailComPolarityAvailable();

    // Unsolicited messages reaching the queue's listener are routed through dispatch.
    queue = new CommandSender(device, settings.getErrorListener(), message -> dispatch((Message)message));
    sequencer = new BoosterNameRegistry();
    properties = new ConcurrentHashMap(5);
    properties.put("name", "Z/z21");
  }

  protected CommandSender getQueue()
  {
    return queue;
  }

  @Override
  protected boolean usesChannelTimer()
  {
    return false;
  }

  @Override
  public void onStart()
  {
    // The queue must run before the blocking sendAndReceive calls below; the flags are sent last,
    // after onConnected, so broadcasts only begin once the device data is known.
    queue.start();

    readSerialNumber();
    readHardwareInfo();

    onConnected();

    sendBroadcastFlags(false);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Re-registers with the larger flag set (state changes and, with LocoNet, routing, CAN
    // detector and RailCom) before polling resumes.
    sendBroadcastFlags(true);
    startChannelTimer();
  }

  @Override
  protected void onPause()
  {
    // The timer stops before the base class pauses, so no poll runs during the pause.
    stopChannelTimer();
    super.onPause();
  }

  @Override
  public void onStop()
  {
    // The logoff is sent before super.onStop, while the queue can still send it.
    sendLogoff();
    super.onStop();
  }

  private void startChannelTimer()
  {
    // With no event interval configured, the timer still ticks every 30000 ms, and checkChannels
    // then only sends a serial request.
    int delay = (pollIntervalMs > 0) ? pollIntervalMs : 30000;
    channelTimer.start(delay);
  }

  /**
   * Chooses one request per tick: booster state for booster models, system data when an event
   * interval is set, otherwise a serial number request. An EOFException or IOException stops the
   * timer and reports the connection error. Any other exception is only logged, so the timer keeps
   * running.
   */
  private void checkChannels()
  {
    try
    {
      // the calls below throw I/O errors without declaring them
      if (false) {
        throw (EOFException) null;
      }
      if (model.isBooster()) {
        requestBoosterState();
      } else if (pollIntervalMs > 0) {
        requestSystemData();
      } else {
        pollSerial();
      }
    }
    catch (EOFException e) {
      stopChannelTimer();
      onConnectionError(e);
    }
    catch (IOException e) {
      stopChannelTimer();
      logger.warning("Channels could not be checked:" + e);
      onConnectionError(e);
    }
    catch (Exception e) {
      logger.severe("Unexpected exception in channel timer task:" + e);
    }
  }

  private void stopChannelTimer()
  {
    // The isShutdown check makes repeated calls harmless, for example one from onPause and one
    // from checkChannels after an I/O error; the task gets 50 ms to finish.
    if (!channelTimer.isShutdown()) {
      channelTimer.shutdownGracefully(50);

      logger.fine("Channel timer canceled");
    }
  }

  @Override
  protected Node createMessage(String name)
  {
    // properties is copied into a new HashMap, so the node does not change when later replies
    // update the map.
    return Node.of(name, Entity.of(SYSTEM_ADDRESS, new HashMap(properties), channels));
  }

  private void readSerialNumber()
  {
    logger.finer("Retrieving serial number");
    Message response = queue.sendAndReceive(Message.create(CommandCode.GET_SERIAL));
    // With no reply, the serial property stays absent and onNoResponse is called.
    if (response != null) {
      int serial = response.getInt(0);

      if (logger.isLoggable(Level.CONFIG)) {
        logger.config(nl.gallafen.util.Codecs.toHexWithPrefix(serial, 4, "Serial: 0x"));
      }

      properties.put("serial", Integer.valueOf(serial));
    } else {
      onNoResponse();
    }
  }

  private void readHardwareInfo() {
    // Devices that do not answer GET_HWINFO are asked through an XBus request with argument 10.
    // Only a reply of type EXTRA3 that echoes 10 in byte 1 is taken as firmware data.
    Message response = queue.sendAndReceive(Message.create(CommandCode.GET_HWINFO));
    if (response != null) {
      handleHardware(response);
    } else {
      response = queue.sendRequestAndReceive(Opcode.EXTRA1, 10);
      if ((response != null) && (response.getType() == Opcode.EXTRA3) && (response.getValueAt(1) == 10))
        handleFirmware(response);
    }
  }

  private void pollSerial()
  {
    // The reply is neither checked nor used.
    queue.sendAndReceive(Message.create(CommandCode.GET_SERIAL));
  }

  private void sendBroadcastFlags(boolean resumed)
  {
    // The first call from onStart only adds RailCom when
    // LocoNet is used. A resume adds state changes, plus routing, CAN detector and RailCom when
    // LocoNet is used, or RailCom alone when only monitoring.
    int flags = FLAG_BROADCAST_BASE;
    if (resumed) {
      flags |= FLAG_STATE_CHANGES;
      if (useLocoNet()) {
        flags |= FLAG_BROADCAST_ROUTING;
        flags |= FLAG_CAN_DETECTOR;
        flags |= FLAG_RAILCOM;
      } else if (monitorLocoNet()) {
        flags |= FLAG_RAILCOM;
      }
    } else if (useLocoNet())
      flags |= FLAG_RAILCOM;

    // With polling off, the device is told through FLAG_NO_CHANNEL_TIMER. Example: a resume with
    // LocoNet, no boosters and interval 0 gives 0x1 | 0x2 | 0x100 | 0x10000 | 0x80000 | 0x1000000
    // = 0x1090103.
    if (pollIntervalMs <= 0) {
      flags |= FLAG_NO_CHANNEL_TIMER;
    }

    if (useBoosters()) {
      flags |= FLAG_BOOSTER_EVENTS;
    }

    queue.send(Message.createWithInt(CommandCode.SET_BROADCAST_FLAGS, flags));
  }

  private void sendLogoff() {
    queue.send(Message.create(CommandCode.LOGOFF));
  }

  private void markFeedback(int address) {
    // Example: address 85 gives group 10, so bit 0x400 is set, one of the bits checked for RM-bus
    // group 1. Addresses of 160 and above fall outside the 20 tracked groups and are not recorded.
    int group = address >> 3;
    if (group < 20) {
      feedbackMask.getAndAccumulate(1 << group, (a, b) -> (a | b));
    }
  }

  @Override
  public void onReady()
  {
    // Bits 0 to 9 cover RM-bus group 0 and bits 10 to 19 cover group 1. A group is requested
    // unless every one of its ten bits is already set, which means LocoNet or CAN has reported all
    // of its addresses.
    int mask = feedbackMask.get();
    if ((mask & 0x3FF) != 1023) {
      requestRmBusData(0);
    }

    if ((mask & 0xFFC00) != 1047552) {
      requestRmBusData(1);
    }

    // After RM-bus polling, each configured sensor bank is pulsed over LocoNet and the CAN
    // detectors are queried.
    this.sensors.forEachAddress(this::pollSensorBank);

    sendCanDetectorRequest();
  }

  private void pollSensorBank(int bank)
  {
    try
    {
      // the calls below throw I/O errors without declaring them
      if (false) {
        throw (IOException) null;
      }
      // Banks are numbered from 1 and the LocoNet address from 0. Each bank gets a red and then a
      // green switch request with the output off, 250 ms apart, so sending two banks takes at
      // least one second.
      int address = bank - 1;

      sendLocoNetSwitch(address, AccessoryColor.RED, false);
      pause(250);

      sendLocoNetSwitch(address, AccessoryColor.GREEN, false);
      pause(250);
    }
    catch (IOException e) {
      onConnectionError(e);
    }
  }

  public void sendCanDetectorRequest()
  {
    queue.sendAndCheck(Message.create(CommandCode.CAN_DETECTOR, new int[] { 0, 0, 208 }));
  }

  public void requestRmBusData(int group)
  {
    Message response = queue.sendAndReceive(Message.create(CommandCode.RMBUS_DATA, group));
    // Without a reply nothing is reported; the group stays as it is until broadcasts arrive.
    if (response != null)
      handleFeedback(response);
  }

  private void requestSystemData()
  {
    Message response = queue.sendAndReceive(Message.create(CommandCode.SYSTEM_DATA));
    if (response != null)
      handleSystemEvent(response);
  }

  private void requestBoosterState()
  {
    Message response = queue.sendAndReceive(Message.create(CommandCode.BOOSTER_SYSTEMSTATE_GETDATA));
    if (response != null)
      handleExtendedSystemEvent(response);
  }

  @Override
  public final void onPowerChange(Booster booster, PowerState state)
  {
    DeviceAddress address = booster.getAddress();
    // Only valid addresses and definite states are forwarded; a booster code outside
    // 0xC101..0xC1FF is ignored. Power on is sent as 255 and off as 0.
    if ((address.isValid()) && (state.isDefinite())) {
      int code = AddressCodec.toCode(address);
      if ((code > MASK_CAN_FEEDBACK) && (code <= MASK_CAN_FEEDBACK_ALL)) {
        int power = state.isOn() ? 255 : 0;
        queue.send(Message.create(CommandCode.CAN_BOOSTERSTATE_SET_TRACKPOWER, code, power));
      }
    }
  }

  public final String readBoosterDescription(int booster)
  {
    Message response = queue.sendAndReceive(Message.createWithWord(CommandCode.CAN_BOOSTER_GET_DESCRIPTION, booster));

    // The description is accepted only if the payload is longer than the 2-byte word and that word
    // echoes the requested booster; the text starts at byte 2. Otherwise null is returned.
    return ((response != null) && (response.getPayloadLength() > 2) && (response.getWord(0) == booster)) ? response.getString(2) : null;
  }

  @Override
  public void refreshLocomotive(Decoder decoder)
  {
    // Only the low 14 bits are used as the locomotive address. The request carries 240 followed by
    // the address high and low bytes, and a reply of any type other than LOC_INFO is only logged.
    int address = decoder.getAddress() & 0x3FFF;
    Message response = queue.sendRequestAndReceive(Opcode.GET_LOCOMOTIVE, 240, address >>> 8, address & 0xFF);
    if ((response != null) && (response.getType() == Opcode.LOC_INFO)) {
      handleLocoInfo(response); } else
      logger.warning("Wrong message received for getVehicle: " + response);
  }

  @Override
  public void onAccessoryUpdate(Accessory accessory)
  {
    // Plain accessories are queried once per entry in the entry chain, each at number plus offset
    // minus 1. Extended accessories are queried once, and only when their extended address is
    // positive.
    if (!getAddressing(accessory).isExtended())
    {
      Opcode type = Opcode.ACCESSORY_INFO;
      for (RailComEntry entry = accessory.getFirstEntry(); entry != null; entry = entry.getNext()) {
        int address = entry.getNumber() + getAccessoryOffset() - 1;

        Message response = queue.sendRequestAndReceive(type, address >>> 8, address & 0xFF);
        if ((response != null) && (response.getType() == type))
          handleAccessoryInfo(response);
        else
          logger.warning("Unexpected response: " + response);
      }
    }
    else {
      int count = accessory.getExtendedAddress();
      if (count > 0)
      {
        Opcode type = Opcode.GET_ACCESSORY_INFO;
        int address = count + getAccessoryOffset() - 1;

        Message response = queue.sendRequestAndReceive(type, new int[] { address >>> 8, address & 0xFF, 0 });
        // The reply is matched with hasSameCode rather than by equality, so reply types that share
        // the GET_ACCESSORY_INFO code are accepted.
        if ((response != null) && (response.getType().hasSameCode(type)))
          handleExtAccessoryInfo(response);
        else
          logger.warning("Unexpected response: " + response);
      }
    }
  }

  @Override
  protected final void setLocoFunction(Decoder decoder, int address)
  {
    // Only addresses below 256 have their protocol mode set; higher addresses are left as they
    // are.
    if (address < 256) {
      ensureLocoProtocol(decoder, address);
    }
  }

  @Override
  protected final void setLocoProtocol(Decoder decoder, int address)
  {
    int mode;
    // Mode sent to the device: 0 for DCC, 1 for both Motorola and MFX, 2 for Selectrix. Any other
    // protocol sends nothing.
    switch (decoder.getProtocol().getType()) {
    case DCC:
      mode = 0;
      break;
    case MOTOROLA:
    case MFX:
      mode = 1;
      break;
    case SELECTRIX:
      mode = 2;
      break;
    default:
      mode = -1;
    }
    if (mode >= 0)
      queue.send(Message.create(CommandCode.SET_LOCOMOTIVE_MODE, new int[] { address >>> 8, address & 0xFF, mode }));
  }

  @Override
  protected final void setTurnoutProtocol(DecoderProtocol protocol, int address)
  {
    // As with locomotives, only turnout addresses below 256 get a mode, and an unmatched protocol
    // sends nothing.
    if (address < 256) {
      int mode;
      switch (protocol) {
      case DCC:
        mode = 0;
        break;
      case MOTOROLA:
        mode = 1;
        break;
      case SELECTRIX:
        mode = 2;
        break;
      default:
        mode = -1;
      }
      if (mode >= 0)
        queue.send(Message.create(CommandCode.SET_TURNOUT_MODE, new int[] { address >> 8, address & 0xFF, mode }));
    }
  }

  @Override
  protected boolean setLocoSpeed(LocoAddress locoAddress, int speed, int direction, int functions)
  {
    Protocol protocol = locoAddress.getProtocol();
    int speedCode;
    int speedBits;

    // Motorola variants choose the speed code, step count and conversion: OLD sends speed as is
    // with 14 steps, M27 and M28 map through SPEED_STEPS with 126 steps, and the rest double it
    // with 28 steps (speed 3 becomes 6). Zero and negative speeds pass unchanged. Other protocols
    // use their own step count.
    if ((protocol instanceof MotorolaProtocol)) {
      MotorolaProtocol motorola = (MotorolaProtocol)protocol;
      int steps;
      int adjusted;
      switch (motorola.getVariant()) {
      case OLD:
        speedCode = 16;
        steps = 14;
        adjusted = speed;
        break;
      case M27:
      case M28:
        speedCode = 19;
        steps = 126;
        adjusted = (speed > 0) ? SPEED_STEPS.toDevice(speed) : speed;
        break;
      default:
        speedCode = 18;
        steps = 28;
        adjusted = (speed > 0) ? speed << 1 : speed;
      }

      speedBits = MessageUtil.encodeSpeed(adjusted, steps);
    } else {
      int steps = protocol.getSpeedSteps();
      speedCode = MessageUtil.protocolCode(steps);
      speedBits = MessageUtil.encodeSpeed(speed, steps);
    }

    if (locoAddress.isForward()) {
      // Bit 7 of the speed byte marks forward travel.
      speedBits |= 128;
    }
    return queue.sendRequestAndCheck(Opcode.SET_LOCOMOTIVE, speedCode, direction, functions, speedBits);
  }

  @Override
  protected boolean setLocoFunctions(Frame2 frame, int startIndex, int count)
  {
    Decoder decoder = frame.getDecoder();
    int address = MessageUtil.encodeAddress(startIndex);
    setLocoFunction(decoder, address);

    boolean changed = false;

    Protocol protocol = frame.getProtocol();
    SkipPolicy skip = protocol.getSkipMode();
    int maxSpeed = maxSpeedOf(protocol);

    BitMask lastSent = frame.getLast();
    CvMap cvMap = decoder.getCvMap();

    if (count > 0) {
      int min = Math.min(protocol.getFunctionCount(), maxSpeed);
      // In first-last mode the highest function of the range, index count + min - 1, is sent as
      // function number 0. min is then reduced, so the loop below covers only the remaining
      // functions.
      if (skip.isFirstLast()) {
        int last = count + min - 1;
        if (cvMap.contains(last)) {
          boolean value = frame.isOn(last);
          if (lastSent.get(last) != value) {
            changed |= sendLocoFunction(address, 0, value);
          }
        }

        min--;
      }

      // In normal skip mode the function numbers start at 0, otherwise at 1, because number 0 is
      // used by the first-last step above or is skipped.
      int offset = skip.isNormal() ? 0 : 1;
      for (int i = 0; i < min; i++) {
        if (cvMap.contains(count)) {
          boolean value = frame.isOn(count);
          if (lastSent.get(count) != value) {
            changed |= sendLocoFunction(address, offset + i, value);
          }
        }

        count++;
      }
    } else {
      int min = Math.min(cvMap.getMaxIndex() + 1, protocol.getFunctionLimit());
      // Example of the BCD version from handleHardware: bytes 0x01 and 0x42 give version 1.42, the
      // lowest version that takes grouped function messages.
      if (isFirmwareAtLeast(1, 42)) {
        int high = address >>> 8 & 0xFF;
        int low = address & 0xFF;

        if ((count != 0) && (!skip.isNormal())) {
          int width = skip.isFirstLast() ? 5 : 4;
          int bits = frame.readBits(count, width);
          if (bits != (int)lastSent.getBits(count, width)) {
            changed |= queue.enqueue(Opcode.SET_LOCOMOTIVE, 32, high, low, bits);
          }
          count += width;
        } else {
          int bits = frame.readBits(count, 5);
          if (bits != (int)lastSent.getBits(count, 5)) {
            if ((count == 0) || (!skip.isFirstLast()))
            {
              // Rotates the 5 bits right by one so that function 0 (bit 0) moves to bit 4 and
              // functions 1 to 4 move down one place. Example: only function 0 on, 0b00001,
              // becomes 0b10000.
              bits = bits >>> 1 | (bits & 0x1) << 4;
            }
            changed |= queue.enqueue(Opcode.SET_LOCOMOTIVE, 32, high, low, bits);
          }
          count += 5;
        }

        // Two groups of 4 functions follow with codes 33 and 34. count advances past each group
        // whether or not it changed.
        int width = 4;
        int bits = frame.readBits(count, width);
        if (lastSent.getBits(count, width) != bits) {
          changed |= queue.enqueue(Opcode.SET_LOCOMOTIVE, 33, high, low, bits);
        }
        count += width;
        bits = frame.readBits(count, width);
        if (lastSent.getBits(count, width) != bits) {
          changed |= queue.enqueue(Opcode.SET_LOCOMOTIVE, 34, high, low, bits);
        }
        count += width;

        int groupWidth = 8;
        // Up to 7 groups of 8 with extended functions, otherwise 2, using the codes in
        // functionGroupCodes; the loop stops early once count reaches min.
        int groups = protocol.supportsExtendedFunctions() ? 7 : 2;
        for (int i = 0; (i < groups) && (count < min); i++) {
          bits = frame.readBits(count, groupWidth);
          if (lastSent.getBits(count, groupWidth) != bits) {
            changed |= queue.enqueue(Opcode.SET_LOCOMOTIVE, functionGroupCodes[i], high, low, bits);
          }
          count += groupWidth;
        }

        // Functions beyond the groups go one at a time: the low 7 bits of the index, bit 7 for on,
        // and the index shifted right by 7 as a further byte. Example: function 130 on gives 130
        // (2 | 128) and high part 1.
        for (int i = count; i < min; i++) {
          boolean value = frame.isOn(i);
          if (lastSent.get(i) != value) {
            int bit = i & 0x7F;
            if (value)
              bit |= 128;
            changed |= queue.enqueue(Opcode.SET_BINARY, 95, high, low, bit, i >>> 7);
          }
        }
      }
      else {
        for (int i = 0; i < min; i++) {
          if (cvMap.contains(count)) {
            boolean value = frame.isOn(count);
            if (lastSent.get(count) != value) {
              changed |= sendLocoFunction(address, i, value);
            }
          }
          count++;
        }
      }
    }
    queue.flush();
    return changed;
  }

  private boolean sendLocoFunction(int address, int function, boolean on)
  {
    int high = address >>> 8 & 0xFF;
    int low = address & 0xFF;
    // Only 6 bits of function number fit; bit 6 means on. Example: function 5 on gives 69, sent
    // after code 248 and the address bytes.
    int bits = function & 0x3F;
    if (on) {
      bits |= 64;
    }
    return queue.enqueue(Opcode.SET_LOCOMOTIVE, 248, high, low, bits);
  }

  @Override
  public void onLocoUpdate(Decoder decoder, Address2 address, Object value)
  {
    // The changed value is not used; the locomotive state is read back from the device, and the
    // LOC_INFO reply updates it.
    refreshLocomotive(decoder);
  }

  @Override
  protected CommandResult setSwitch(SwitchCommand command, boolean on)
  {
    int address = command.getAddress();
    // Masking with 0xF9 clears bits 1 and 2 of the command bits. Bit 0 chooses the output, green
    // if set, on the LocoNet path, and bit 3 (8) marks the output as activated.
    int bits = command.getBits() & 0xF9;

    if (command.getBus().isLocoNet()) {
      return sendLocoNetSwitch(address, AccessoryColor.ofGreenFlag((bits & 0x1) != 0), on) ? 
        CommandResult.SUCCEEDED : 
        CommandResult.FAILED;
    }

    int high = address >>> 8;
    int low = address & 0xFF;
    if (on) {
      bits |= 8;
    }
    return queue.sendRequestAndCheck(Opcode.SET_ACCESSORY2, high, low, bits) ? 
      CommandResult.SUCCEEDED : 
      CommandResult.FAILED;
  }

  @Override
  protected boolean setSwitchRequest(AccessoryHolder holder, boolean on)
  {
    // The address is 0-based: holder number plus offset minus 1. Bit 7 is always set and bit 0
    // carries the state, taken from the inverted state when outputs are reversed. Example: number
    // 5, no offset, state true, on gives address 4 and bits 137.
    int offset = holder.usesOffset() ? switchOffset : 0;
    int address = holder.getNumber() + offset - 1;
    int bits = ((reverseSwitching ? holder.getInvertedState() : holder.getState()) ? 129 : 128);
    if (holder.isLocoNetSwitch()) {
      return sendLocoNetSwitch(address, AccessoryColor.ofGreenFlag((bits & 0x1) != 0), on);
    }
    if (on) {
      bits |= 8;
    }
    return queue.sendRequestAndCheck(Opcode.SET_ACCESSORY2, address >>> 8, address & 0xFF, bits);
  }

  private LocoNetOpCode accessoryKind(int address) {
    // Addresses below a non-zero acknowledgement threshold, or every address when the threshold is
    // 0, use SW_REQ; the rest use SW_ACK.
    return (ackThreshold == 0) || (address < ackThreshold) ? 
      LocoNetOpCode.SW_REQ : 
      LocoNetOpCode.SW_ACK;
  }

  private boolean sendLocoNetSwitch(int address, AccessoryColor info, boolean on)
  {
    // Only 11 address bits fit; bit 11 (2048) is the output-on flag and bit 12 (4096) selects
    // green. The message is sent without waiting for a reply, so the result is always true.
    int bits = address & 2047;
    if (info.isGreen())
      bits |= 4096;
    if (on) {
      bits |= 2048;
    }
    queue.send(Message.wrapLocoNet(LnMessage.newTwoByteWithArg(accessoryKind(address), bits)));

    return true;
  }

  @Override
  protected boolean checkAccessoryReady(Accessory accessory, int address, int value)
  {
    // The extended command is sent only for extended accessories; the && skips the call for all
    // others.
    return (getAddressing(accessory).isExtended()) && (setAccessoryExt(address, value));
  }

  @Override
  protected boolean setAccessoryExt(int address, int value)
  {
    // The device address is the accessory address plus 3; handleExtAccessoryInfo subtracts the
    // same 3. The method sends the message and returns false.
    address += 3;
    queue.send(Message.createXBus(Opcode.SET_ACCESSORY_EXT, address >>> 8, address & 0xFF, value, 0));
    return false;
  }

  @Override
  protected Message cvWriteMessage(int cv)
  {
    // CV numbers are 1-based here and 0-based on the wire: CV 1 is sent as 0, and CV 257 as high
    // byte 1, low byte 0. onLocoCvResponse adds the 1 back.
    --cv;

    return Message.createXBus(Opcode.CV_WRITE, 17, cv >> 8, cv & 0xFF);
  }

  @Override
  protected Message cvWriteXMessage(int cv, int value)
  {
    --cv;

    return Message.createXBus(Opcode.CV_WRITEX, 18, cv >> 8, cv & 0xFF, value);
  }

  @Override
  protected void writeLocoCv(int address, int cv, DataValue data)
  {
    // Code 48 marks a locomotive POM request and 49 an accessory one. Reads wait for a reply.
    // Failed writes are reported with value -1, the same value used when no request can be built.
    Message request = createPomMessage(48, MessageUtil.encodeAddress(address), cv - 1, data);
    if (data.isRead()) {
      processLocoCvResponse(queue.sendAndReceive(request), address, cv);
    } else if (queue.sendAndCheck(request))
      logger.config("POM write vehicle succeeded");
    else
      reportLocoCv(address, cv, -1);
  }

  @Override
  protected void readLocoCv(int address, int cv, DataValue data)
  {
    Message request = createProgrammingMessage(cv, data);
    // Programming-track reads get an 8000 ms timeout instead of the queue's usual wait.
    if (request != null)
      processLocoCvResponse(queue.sendAndReceiveWithTimeout(request, 8000), address, cv);
    else
      reportLocoCv(address, cv, -1);
  }

  @Override
  protected void writeAccessoryCv(int address, int cv, DataValue data)
  {
    // Example: accessory 3 with offset 0 gives (3 - 1) << 1 = 4. The POM address is then ((4 << 1)
    // & 0xFFF0) | 0x8 | (4 & 0x7) = 12. Operator precedence does the work here: + and - bind
    // before <<, which binds before &, which binds before |.
    int decoderAddress = address + getAccessoryOffset() - 1 << 1;
    int pomAddress = decoderAddress << 1 & 0xFFF0 | 0x8 | decoderAddress & 0x7;

    Message request = createPomMessage(49, pomAddress, cv - 1, data);
    if (data.isRead()) {
      processAccessoryCvResponse(queue.sendAndReceive(request), address, cv);
    } else if (queue.sendAndCheck(request))
      logger.config("POM write accessory succeeded");
    else
      reportAccessoryCv(address, cv, -1);
  }

  @Override
  protected void readAccessoryCv(int address, int cv, DataValue data)
  {
    Message request = createProgrammingMessage(cv, data);
    if (request != null)
      processAccessoryCvResponse(queue.sendAndReceiveWithTimeout(request, 8000), address, cv);
    else
      reportAccessoryCv(address, cv, -1);
  }

  @Override
  protected int encodeAddressFlags(int address, boolean state)
  {
    // Low 3 address bits plus bit 3 for the state. Example: address 13, state true gives 5 | 8 =
    // 13.
    int bits = address & 0x7;
    if (state) {
      bits |= 8;
    }
    return bits;
  }

  private void dispatch(Message message)
  {
    // Routes each unsolicited message by its command code; LOCONET_TX is ignored, LocoNet detector
    // messages are only logged, and unmatched codes fall through to dispatchUnknown.
    CommandCode code = CommandCode.fromMessage(message);
    switch (code) {
    case XBUS:
      dispatchLoco(message);
      break;
    case RMBUS_EVENT:
      handleFeedback(message);
      break;
    case SYSTEM_EVENT:
      handleSystemEvent(message);
      break;
    case RAILCOM_EVENT:
      handleRailComEvent(message);
      break;
    case LOCONET_RX:
    case LOCONET_LAN:
      handleLocoNetMessage(message);
      break;
    case LOCONET_TX:
      break;
    case LOCONET_DETECTOR:
      if (logger.isLoggable(Level.CONFIG)) {
        logger.config("LocoNet-detector" + message);
      }
      break;
    case CAN_DETECTOR:
      handleCanFeedback(message);
      break;
    case BOOSTER_SYSTEMSTATE_DATACHANGED:
      handleExtendedSystemEvent(message);
      break;
    case CAN_BOOSTERSTATE_DATACHANGED:
      handleBoosterStateEvent(message);
      break;
    default:
      dispatchUnknown(message);
    }
  }

  private void dispatchLoco(Message message) {
    switch (message.getType()) {
    case LOC_INFO:
      handleLocoInfo(message);
      break;
    case ACCESSORY_INFO:
      handleAccessoryInfo(message);
      break;
    case SERVICEX:
      // Broadcast CV results carry no address here, so they are reported with address 0.
      onLocoCvResponse(message, 0);
      break;
    default:
      dispatchUnknown(message);
    }
  }

  @Override
  protected void onLocoCvResponse(Message message, int address)
  {
    // Only SERVICEX replies with 20 in byte 1 are accepted; the 0-based CV word at byte 2 gets 1
    // added back, and the value is byte 4.
    if ((message.getType() == Opcode.SERVICEX) && (message.getValueAt(1) == 20))
      reportLocoCv(address, message.getBigEndianWord(2) + 1, message.getValueAt(4));
    else
      logger.warning("Incorrect vehicle CV message:" + message);
  }

  @Override
  protected void onAccessoryCvResponse(Message message, int address)
  {
    if ((message.getType() == Opcode.SERVICEX) && (message.getValueAt(1) == 20))
      reportAccessoryCv(address, message.getBigEndianWord(2) + 1, message.getValueAt(4));
    else
      logger.warning("Incorrect accessory CV message:" + message);
  }

  private void handleHardware(Message message)
  {
    // The payload must be exactly 8 bytes: a 4-byte product code, then a 4-byte value whose
    // second-lowest and lowest bytes hold the major and minor version. Each is BCD, so nibbles
    // count as tens and units.
    if (message.getPayloadLength() != 8) {
      logger.warning("Incorrect hardware message:" + message);
    } else {
      int code = message.getInt(0);
      int raw = message.getInt(4);
      int major = raw >> 8 & 0xFF;
      int minor = raw & 0xFF;

      Version version = Version.of((major >>> 4) * 10 + (major & 0xF), 
        (minor >>> 4) * 10 + (minor & 0xF));
      ProductType product = ProductType.fromCode(code);

      // model and channels are switched together with the product, so later polls and published
      // node data use the matching channel layout.
      model = product;
      properties.put("name", product.getLabel());
      properties.put("version", version);
      channels = channelsFor(product);
      setVersion(version);

      // The system booster's name is updated only when boosters are in use, and the list is
      // published again only when updateName reports a change.
      if ((useBoosters()) && (sequencer.updateName(SYSTEM_BOOSTER, product.getLabel())))
        publishBoosters(sequencer.toBoosterList());
    }
  }

  private void handleFirmware(Message message)
  {
    // Firmware replies must be exactly 5 bytes; bytes 2 and 3 hold the BCD major and minor
    // version, decoded like handleHardware. Model and channels stay unchanged.
    if (message.getPayloadLength() != 5) {
      logger.warning("Incorrect firmware message:" + message);
    } else {
      int major = message.getValueAt(2);
      int minor = message.getValueAt(3);

      Version version = Version.of((major >>> 4) * 10 + (major & 0xF), 
        (minor >>> 4) * 10 + (minor & 0xF));
      properties.put("version", version);
      setVersion(version);
    }
  }

  protected final void handleLocoInfo(Message message)
  {
    // Address from bytes 1 and 2, masked to 14 bits. Steps come from the low 3 bits of byte 3, and
    // speed and direction from byte 4: low 7 bits speed, bit 7 direction.
    int address = message.getBigEndianWord(1) & 0x3FFF;

    int speedSteps = MessageUtil.decodeSteps(message.getValueAt(3) & 0x7);
    int raw = message.getValueAt(4);
    int speed = MessageUtil.decodeSpeed(raw & 0x7F, speedSteps);
    Direction direction = (raw & 0x80) != 0 ? 
      Direction.NEXT : 
      Direction.PREV;

    int fn = message.getValueAt(5);

    // Builds one function bit set: bit 4 of byte 5 becomes function 0 and its low 4 bits functions
    // 1 to 4, then bytes 6 to 8 supply 8 functions each from bit 5. Example: byte 5 = 0x13 gives
    // bits 0, 1 and 2. A payload longer than 10 bytes adds byte 9 from bit 29, cast to long first.
    long functions = (fn & 0x10) >>> 4 | (fn & 0xF) << 1 | message.getValueAt(6) << 5 | message.getValueAt(7) << 13 | message.getValueAt(8) << 21;
    if (message.getPayloadLength() > 10) {
      functions |= (long) message.getValueAt(9) << 29;
    }
    final long finalFunctions = functions;

    forEachDecoder(address, decoder -> {
      SlotMap slots = decoder.getSlotMap();
      if (slots != null) {
        // Slot 0 is the decoder's main address and gets speed, direction and functions; higher
        // slots update only the functions of slot - 1. Negative indexes are ignored.
        int slot = slots.indexOf(address);
        if (slot == 0) {
          if (decoder.isDriveable()) {
            updateSpeed(decoder, adjustSpeedStep(decoder, speed), direction);
          }

          updateFunctions(decoder, finalFunctions);
        } else if (slot > 0)
          updateSlotFunctions(decoder, slot - 1, finalFunctions);
      }
    });
  }

  /** @return the highest speed step of the protocol */
  private static int maxSpeedOf(Protocol protocol)
  {
    return protocol.getMaxSpeed();
  }

  /** @return the accessory type, which tells whether the accessory takes extended commands */
  private static AccessoryType getAddressing(Accessory accessory)
  {
    return accessory.getAccessoryType();
  }

  private static int adjustSpeedStep(Decoder decoder, int speed)
  {
    // Inverse of the speed mapping in setLocoSpeed, for speeds read from the device. The default
    // Motorola variant halves with rounding up: device 6 gives (6 + 1) >> 1 = 3, and device 5 also
    // gives 3.
    if (speed <= 0)
      return speed;
    Protocol protocol = decoder.getProtocol();
    int adjusted;
    if ((protocol instanceof MotorolaProtocol)) {
      MotorolaProtocol motorola = (MotorolaProtocol)protocol;
      switch (motorola.getVariant()) {
      case OLD:
        adjusted = speed;
        break;
      case M27:
      case M28:
        adjusted = SPEED_STEPS.fromDevice(speed);
        break;
      default:
        adjusted = speed + 1 >> 1;
      }
    } else {
      adjusted = speed;
    }
    return adjusted;
  }

  /**
   * Handles a DCC packet another throttle sent on LocoNet: the state of the vehicles it drove is
   * read back from the device.
   */
  private void handleCommandDecoded(DccPacket packet)
  {
    // Only speed and function packets trigger a read back, once for each decoder at the packet's
    // address.
    if (packet.isSpeed() || packet.isFunction())
      forEachDecoder(packet.getAddress(), this::refreshLocomotive);
    else if (logger.isLoggable(Level.FINE))
      logger.fine("DCC packet: " + packet);
  }

  protected final void handleAccessoryInfo(Message message)
  {
    // Inverse of the request address in onAccessoryUpdate. Example: wire word 4 with offset 0
    // gives accessory 5.
    onAccessoryState(message.getBigEndianWord(1) + 1 - getAccessoryOffset(), message.getValueAt(3), false);
  }

  private void handleFeedback(Message message)
  {
    int length = message.getPayloadLength();
    // Exactly 11 bytes: a group byte and 10 data bytes of 8 inputs each. Group byte 1 gives group
    // 10, so the bytes cover addresses 80 to 159 and mask bits 10 to 19. Bytes whose group bit is
    // set in feedbackMask are skipped, because LocoNet or CAN already reports those inputs.
    if (length != 11) {
      logger.warning("Incorrect size of feedback message:" + message);
    } else {
      int count = length - 1;

      int group = message.getValueAt(0) * 10;
      int start = message.getHeaderSize() + 1;

      int address = group * 8;
      int mask = 1 << group;
      for (int i = 0; i < count; i++) {
        if ((feedbackMask.get() & mask) == 0) {
          onFeedbackBits(address, 8, message.byteAt(start + i));
        }
        address += 8;
        mask <<= 1;
      }
    }
  }

  private void handleSystemEvent(Message message)
  {
    if (message.getPayloadLength() < 16) {
      logger.warning("Incorrect size of system event:" + message);
    } else {
      // Currents and voltages arrive as words and are divided by 1000; temperature is used as is.
      // Flag 0x4 means alarm and takes priority over 0x2, which means off; otherwise power is on.
      float mainCurrent = message.getWord(0) / 1000.0F;
      float programCurrent = message.getWord(2) / 1000.0F;
      float filteredCurrent = message.getWord(4) / 1000.0F;
      int temperature = message.getWord(6);
      float supplyVoltage = message.getWord(8) / 1000.0F;
      float trackVoltage = message.getWord(10) / 1000.0F;

      int flags = message.getInt(12);
      PowerState state;
      if ((flags & 0x4) != 0) {
        state = PowerState.ALARM;
      } else {
        state = (flags & 0x2) != 0 ? 
          PowerState.OFF : 
          PowerState.ON;
      }
      if ((flags & 0x20) != 0) {
        logger.config("In programming mode");
      }
      if ((flags & 0x100) != 0) {
        logger.config("Temperature too high " + temperature + " C");
      }
      if ((flags & 0x200) != 0) {
        logger.config("Voltage too low " + supplyVoltage + " mV");
      }

      ImmutableList<Booster> boosters = boostersFor(SYSTEM_BOOSTER, state);
      if (!boosters.isEmpty()) {
        MeasurementEvent event = MeasurementEvent.forSystem(trackVoltage, mainCurrent, temperature);
        boosters.forEach(booster -> booster.update(event));
      }

      // Channel indexes match the default layout of channelsFor; index 2, 4 and 8 are single-track
      // gaps.
      ImmutableList values = ImmutableList.copyOf(new ChannelValue[] { 
        new ChannelValue(0, supplyVoltage), 
        new ChannelValue(1, trackVoltage), 
        new ChannelValue(3, filteredCurrent), 
        new ChannelValue(5, mainCurrent), 
        new ChannelValue(6, programCurrent), 
        new ChannelValue(7, temperature) });

      publishDevices(ImmutableList.of(DeviceBinding.of(SYSTEM_ADDRESS, values)));
    }
  }

  private void handleExtendedSystemEvent(Message message)
  {
    if (message.getPayloadLength() < 24) {
      logger.warning("Incorrect size of system event:" + message);
      return;
    }

    // Booster-state layout: paired words for the two outputs at offsets 0 to 10, supply at 12,
    // track voltages at 14 and 16, flags at 18. The second output's values are published only for
    // dual boosters.
    int mainCurrent1 = message.getWord(0);
    int mainCurrent2 = message.getWord(2);
    int filteredCurrent1 = message.getWord(4);
    int filteredCurrent2 = message.getWord(6);
    int temperature1 = message.getWord(8);
    int temperature2 = message.getWord(10);
    int supplyVoltage = message.getWord(12);

    float trackVoltage1 = message.getWord(14);
    float trackVoltage2 = message.getWord(16);

    int flags = message.getWord(18);

    if ((flags & 0x100) != 0) {
      int max = Math.max(temperature1, temperature2);
      logger.config("Temperature too high " + max + " C");
    }
    if ((flags & 0x200) != 0)
      logger.config("Voltage too low " + (supplyVoltage / 1000.0F) + " mV");
    if ((flags & 0x4000) != 0)
      logger.config("Short circuit 1");
    if ((flags & 0x800) != 0) {
      logger.config("Short circuit 2");
    }

    ImmutableList values;
    if (model.isDualBooster())
      values = ImmutableList.copyOf(new ChannelValue[] { 
        new ChannelValue(0, supplyVoltage / 1000.0F), 
        new ChannelValue(1, trackVoltage1 / 1000.0F), 
        new ChannelValue(2, trackVoltage2 / 1000.0F), 
        new ChannelValue(3, filteredCurrent1 / 1000.0F), 
        new ChannelValue(4, filteredCurrent2 / 1000.0F), 
        new ChannelValue(5, mainCurrent1 / 1000.0F), 
        new ChannelValue(6, mainCurrent2 / 1000.0F), 
        new ChannelValue(7, temperature1), 
        new ChannelValue(8, temperature2) });
    else {
      values = ImmutableList.copyOf(new ChannelValue[] { 
        new ChannelValue(0, supplyVoltage / 1000.0F), 
        new ChannelValue(1, trackVoltage1 / 1000.0F), 
        new ChannelValue(3, filteredCurrent1 / 1000.0F), 
        new ChannelValue(5, mainCurrent1 / 1000.0F), 
        new ChannelValue(7, temperature1) });
    }

    publishDevices(ImmutableList.of(DeviceBinding.of(SYSTEM_ADDRESS, values)));
  }

  private static ImmutableList channelsFor(ProductType product)
  {
    // Each voltage limit array has five entries matching five colors, and each current and
    // temperature array three entries matching three colors. Channel indexes match those published
    // by the two system event handlers.
    float[] voltages = { 12.0F, 15.0F, 22.0F, 24.0F, 28.0F };
    float[] trackVoltages = { 10.0F, 12.0F, 19.0F, 24.0F, 28.0F };
    Color2[] voltageColors = { Color2.RED_DIM, Color2.KHAKI, Color2.DARK_GREEN, Color2.KHAKI, Color2.RED_DIM };
    float[] currents = { 2.0F, 2.5F, 3.5F };
    Color2[] currentColors = { Color2.DARK_GREEN, Color2.KHAKI, Color2.RED_DIM };
    float[] temperatures = { 40.0F, 60.0F, 100.0F };
    Color2[] temperatureColors = { Color2.AZURE, Color2.AMBER, Color2.SCARLET };
    ImmutableList channels;
    switch (product) {
    case Z21_SMALL:
    case Z21_START:
    case Z21_SINGLE_BOOSTER:
      channels = ImmutableList.copyOf(new Channel[] { 
        Channel.of(0, Quantity.VOLTAGE_SUPPLY, voltages, voltageColors), 
        Channel.of(1, Quantity.VOLTAGE_TRACK, trackVoltages, voltageColors), 
        Channel.of(3, Quantity.CURRENT_FILTERED, currents, currentColors), 
        Channel.of(5, Quantity.CURRENT_MAIN, currents, currentColors), 
        Channel.of(7, Quantity.TEMPERATURE, temperatures, temperatureColors) });

      break;
    case Z21_DUAL_BOOSTER:
      channels = ImmutableList.copyOf(new Channel[] { 
        Channel.of(0, Quantity.VOLTAGE_SUPPLY, voltages, voltageColors), 
        Channel.of(1, Quantity.VOLTAGE_TRACK1, trackVoltages, voltageColors), 
        Channel.of(2, Quantity.VOLTAGE_TRACK2, trackVoltages, voltageColors), 
        Channel.of(3, Quantity.CURRENT_FILTERED1, currents, currentColors), 
        Channel.of(4, Quantity.CURRENT_FILTERED2, currents, currentColors), 
        Channel.of(5, Quantity.CURRENT_MAIN1, currents, currentColors), 
        Channel.of(6, Quantity.CURRENT_MAIN2, currents, currentColors), 
        Channel.of(7, Quantity.TEMPERATURE1, temperatures, temperatureColors), 
        Channel.of(8, Quantity.TEMPERATURE2, temperatures, temperatureColors) });

      break;
    default:
      channels = ImmutableList.copyOf(new Channel[] { 
        Channel.of(0, Quantity.VOLTAGE_SUPPLY, voltages, voltageColors), 
        Channel.of(1, Quantity.VOLTAGE_TRACK, trackVoltages, voltageColors), 
        Channel.of(3, Quantity.CURRENT_FILTERED, currents, currentColors), 
        Channel.of(5, Quantity.CURRENT_MAIN, currents, currentColors), 
        Channel.of(6, Quantity.CURRENT_PROGRAM, currents, currentColors), 
        Channel.of(7, Quantity.TEMPERATURE, temperatures, temperatureColors) });
    }

    return channels;
  }

  private void handleBoosterStateEvent(Message message) {
    // Needs at least 10 bytes: code, sub-address, flags, track voltage and current as words. Flag
    // 0x20 means alarm and takes priority over 0x80, which means off; otherwise power is on.
    if (message.getPayloadLength() < 10) {
      logger.warning("Incorrect size of boooster state event:" + message);
    } else {
      int code = message.getWord(0);
      int subAddress = message.getWord(2);
      int flags = message.getWord(4);
      int trackVoltage = message.getWord(6);
      int current = message.getWord(8);

      DeviceAddress address = AddressCodec.of(code, subAddress);
      if (address.isValid()) {
        PowerState state;
        if ((flags & 0x20) != 0)
          state = PowerState.ALARM;
        else
          state = (flags & 0x80) != 0 ? 
            PowerState.OFF : 
            PowerState.ON;
        ImmutableList<Booster> boosters = boostersFor(address, state);
        if (!boosters.isEmpty()) {
          MeasurementEvent event = MeasurementEvent.forBooster(trackVoltage / 1000.0F, current / 1000.0F);
          boosters.forEach(booster -> booster.update(event));
        }
        // A description is read and the list published only when register returns true. An I/O
        // error while reading is reported, but the list is still published.
        if (sequencer.register(address)) {
          try {
            // the call below throws I/O errors without declaring them
            if (false) {
              throw (IOException) null;
            }
            String name = readBoosterDescription(code);
            if (name != null)
              sequencer.setName(address, name);
          }
          catch (IOException e) {
            onConnectionError(e);
          }

          publishBoosters(sequencer.toBoosterList());
        }
      }
    }
  }

  private void handleLocoNetMessage(Message message) {
    LnMessage ln = LnMessage.fromMessage(message);
    if (ln == null) {
      logger.warning("Incorrect LocoNet message: " + message);
      return;
    }
    LocoNetOpCode opCode = ln.getType();
    switch (opCode) {
    // Sensor and multi-sense reports are used only when LocoNet is in use; DCC packets from other
    // throttles are always checked.
    case INPUT_REP:
      if (useLocoNet())
        handleSensorReport(ln);
      break;
    case MULTI_SENSE:
      if (useLocoNet())
        handleLongMultiSense(ln);
      break;
    case MULTI_SENSE_L:
      if (useLocoNet())
        handleLongMultiSenseL(ln);
      break;
    case IMM_PACKET:
      DccPacket packet = ln.decodeDccPacket();
      if (packet != null) {
        handleCommandDecoded(packet); break;
      }
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Unknown message: " + ln);
      }
      break;
    default:
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Other LocoNet message: " + ln);
      }
    }
  }

  private void handleSensorReport(LnMessage ln)
  {
    if (ln.getPayloadLength() != 2) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of input report: " + ln);
      }
      return;
    }

    // Example: raw 0x1805 gives (5 << 1) | 1 = 11 and on, since bit 11 is set; the log shows 12
    // because it counts from 1.
    int raw = ln.getTwoByteAtOffset(0, 1);

    int address = (raw & 0x7FF) << 1 | (raw & 0x1000) >> 12;
    boolean on = (raw & 0x800) != 0;

    onSensor(address, on);
    markFeedback(address);

    if (logger.isLoggable(Level.FINE))
      logger.fine("LocoNet Feedback " + (address + 1) + " = " + (on ? 1 : 0));
  }

  private void handleLongMultiSense(LnMessage ln)
  {
    if (ln.getPayloadLength() != 4) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of long multi sense message: " + ln);
      }
      return;
    }

    int firstWord = ln.getTwoByteAtOffset(1, 0);
    int secondWord = ln.getTwoByteAtOffset(3, 2);

    // With the polarity setting, bit 11 carries polarity, so only 11 address bits remain;
    // otherwise 12 are used. The top 4 bits select detection (0) or orientation (1), and other
    // kinds are ignored.
    int address = firstWord & (largeSensorBus ? 2047 : 4095);

    int decoded = LocoNetSession.decodeAddress(secondWord & 0x3FFF);
    switch (firstWord >>> 12) {
    case 0:
      onLocoDetected(address, decoded);
      break;
    case 1:
      if (largeSensorBus)
        onLocoOrientation(address, decoded, (firstWord & 0x800) != 0 ? 
          Polarity.INVERTED : 
          Polarity.NORMAL);
      else
        onLocoOrientation(address, decoded, Polarity.UNKNOWN);
      break;
    }
  }

  private void handleLongMultiSenseL(LnMessage ln)
  {
    if (ln.getPayloadLength() != 6) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of long multi sense message: " + ln);
      }
      return;
    }

    int firstWord = ln.getTwoByteAtOffset(1, 0);
    int secondWord = ln.getTwoByteAtOffset(3, 2);
    int thirdWord = ln.getTwoByteAtOffset(5, 4);

    // The long form always uses 12 address bits and takes polarity from bit 0x2000 of the third
    // word.
    int address = firstWord & 0xFFF;
    int decoded = LocoNetSession.decodeAddress(secondWord & 0x3FFF);
    switch (firstWord >>> 12) {
    case 0:
      onLocoDetected(address, decoded);
      break;
    case 1:
      onLocoOrientation(address, decoded, (thirdWord & 0x2000) != 0 ? 
        Polarity.INVERTED : 
        Polarity.NORMAL);
    }
  }

  private static void handleRailComEvent(Message message)
  {
    if (message.getPayloadLength() != 13) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of RailCom event: " + message);
      }
      return;
    }

    // Only the address is read and logged; nothing else in the 13-byte event is used.
    int address = message.getWord(0);
    if (logger.isLoggable(Level.CONFIG))
      logger.config("RailCom addr=" + address);
  }

  private void handleCanFeedback(Message message)
  {
    if (message.getPayloadLength() != 10) {
      if (logger.isLoggable(Level.WARNING)) {
        logger.warning("Illegal size of CAN feedback: " + message);
      }
      return;
    }

    int module = message.getWord(2);
    int port = message.getValueAt(4);
    int type = message.getValueAt(5);
    int firstValue = message.getWord(6);

    // Example: module 3, port 2 gives address 26. Type 1 is an occupancy input with bit 0x1000;
    // type 17 is RailCom, where locomotive 0 means the section is free. A second locomotive is
    // linked only when its 14-bit address is non-zero. Other types are ignored.
    int address = (module << 3) + port;

    if (type == 1) {
      onSensor(address, (firstValue & 0x1000) != 0);
      markFeedback(address);
    } else if (type == 17) {
      int firstLoco = firstValue & 0x3FFF;
      if (firstLoco == 0) {
        onSectionFree(address);
        markFeedback(address);
      } else {
        int secondValue = message.getWord(8);
        int secondLoco = secondValue & 0x3FFF;
        TurnoutFeedback secondFeedback = secondLoco == 0 ? null : TurnoutFeedback.create(secondLoco, toTurnoutState(secondValue >>> 14), null);

        TurnoutFeedback firstFeedback = TurnoutFeedback.create(firstLoco, toTurnoutState(firstValue >>> 14), secondFeedback);
        onRailComFeedback(address, ChangeKind.RAILCOM, firstFeedback);
        markFeedback(address);
      }
    }
  }

  private static Polarity toTurnoutState(int value) {
    Polarity state;
    // The top two bits of a CAN RailCom word: 2 means normal, 3 means inverted, anything else
    // unknown.
    switch (value & 0x3) {
    case 2:
      state = Polarity.NORMAL;
      break;
    case 3:
      state = Polarity.INVERTED;
      break;
    case 0:
    case 1:
    default:
      state = Polarity.UNKNOWN;
    }
    return state;
  }

  @Override
  protected void dispatchUnknown(Message message)
  {
    // Extended accessory info has no command code of its own in dispatch, so it is caught here
    // before the base class handling.
    if (message.getType() == Opcode.EXT_ACCESSORY_INFO)
      handleExtAccessoryInfo(message);
    else
      super.dispatchUnknown(message);
  }

  private void handleExtAccessoryInfo(Message message)
  {
    int address = message.getBigEndianWord(1) - 3;
    int state = message.getValueAt(3);
    int status = message.getValueAt(4);
    // States are reported only for positive addresses after subtracting 3, and only when the
    // status byte is 0.
    if ((address > 0) && (status == 0))
      onExtendedAccessoryState(address, Block.of(state));
  }

  @Override
  protected XpressNetController getSender()
  {
    return getQueue();
  }

  @Override
  protected CommandResult setAccessoryCommand(AccessoryCommand command, boolean on)
  {
    // The command must be a SwitchCommand; any other type raises ClassCastException.
    return setSwitch((SwitchCommand)command, on);
  }
}
