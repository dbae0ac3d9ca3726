/*
 * Controller for a station called ZF5 that speaks XpressNet plus its own opcodes. Requests go out
 * through one XpressNetCommunicator, and unsolicited messages that reach logUnhandled are routed
 * to handlers for factor, speed, status and software messages. Status broadcasts become four
 * samples: each raw reading is multiplied by a factor held in a volatile field, and factor
 * messages update those fields. The software version is stored in the shared properties map, which
 * logUnsupported copies into a node description under DEVICE_ID. After startup the decoder reads
 * variable 254; a factor reply to that read is handled like any other factor message.
 */
package nl.gallafen.train.decoder;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.chart.Scale;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.control.node.Sample;
import nl.gallafen.train.control.node.MeasureFactory;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Measure;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.util.ImmutableList;

public final class Zf5Decoder
  extends AbstractXpressNetController
{
  private static final Logger LOG = Logger.getLogger(Zf5Decoder.class.getName());

  private final XpressNetCommunicator sender;

  /**
   * The three factors start at 0 and are set only by handleMeasureFactors, so voltage and current
   * readings publish as 0 until a factor message arrives.
   */
  private volatile float voltageFactor;
  /**
   * Both current factors come from factor messages and are scaled ten times finer than the voltage
   * factor.
   */
  private volatile float mainCurrentFactor;
  private volatile float programCurrentFactor;
  /**
   * No message updates this factor. A raw reading of 600 always gives 30.0.
   */
  private volatile float temperatureFactor = 0.05f;

  /**
   * Concurrent because version replies can write it while logUnsupported copies it; it holds
   * "name" and, once known, "version".
   */
  private final ConcurrentHashMap properties =
    new ConcurrentHashMap(5);
  private final ImmutableList variables;

  public Zf5Decoder(Connection connection, Zf5Settings settings)
  {
    super(settings);
    properties.put("name", "ZF5");
    variables = createMeasureEntries();
    sender = new XpressNetCommunicator(connection, settings.getSettings(),
                                       (message) -> dispatchMessage((XpressNetMessage) message));
  }

  @Override
  protected XpressNetCommunicator getConnection()
  {
    return sender;
  }

  private static ImmutableList createMeasureEntries()
  {
    // Each limit array pairs with the level array of the same length: five voltage thresholds and
    // three each for current and temperature. Main and program current share the same arrays.
    float[] voltageLimits = {
      10, 12, 19, 24, 28
    };
    Scale[] voltageLevels = {
      Scale.LOW,
      Scale.MEDIUM, Scale.HIGH, Scale.MEDIUM, Scale.LOW
    };
    float[] currentLimits = {
      2, 2.5f, 3.5f
    };
    Scale[] currentLevels = {
      Scale.HIGH,
      Scale.MEDIUM, Scale.LOW
    };
    float[] temperatureLimits = {
      40, 60, 100
    };
    Scale[] temperatureLevels = {
      Scale.TOP,
      Scale.PEAK, Scale.MAX
    };
    // Indices 0 to 3 must match the Sample indices published by handleStatusMessage.
    return ImmutableList.of(MeasureFactory.of(0, Measure.VOLTAGE_TRACK,
                                            voltageLimits, voltageLevels),
                            MeasureFactory.of(1, Measure.CURRENT_MAIN, currentLimits,
                                            currentLevels),
                            MeasureFactory.of(2, Measure.CURRENT_PROGRAM,
                                            currentLimits,
                                            currentLevels),
                            MeasureFactory.of(3, Measure.TEMPERATURE,
                                            temperatureLimits, temperatureLevels));
  }

  
  @Override
  protected NodeGroup logUnsupported(String name)
  {
    // Returns a copy of the map, so a later version update does not change a node already
    // returned.
    return NodeGroup.of(name, Node.of(DEVICE_ID, new HashMap(properties), variables));
  }

  @Override
  protected boolean isLegacyProtocol()
  {
    return false;
  }

  @Override
  protected void onStartupDone()
  {
    super.onStartupDone();
    // The read of variable 254 is sent only after the superclass startup has finished.
    sendOpsCommand(254);
  }

  @Override
  public void requestVersionInfo()
  {
    LOG.finer("Retrieving version info");
    // Only a ZF5_SOFTWARE reply is handled; a null or different reply is dropped without a log
    // entry.
    XpressNetMessage message = getConnection().request(Opcode.OPERATIONS, 34);
    if (message != null && message.getOpcode() == Opcode.ZF5_SOFTWARE) {
      handleSoftwareVersion(message);
    }
  }
  
  /**
   * Used both for the node in logUnsupported and for the samples in handleStatusMessage, so the
   * readings attach to that node.
   */
  public static final Identifier DEVICE_ID = Identifier.of(1);

  public void sendOpsCommand(int cvaddr)
  {
    // The reply is sorted by opcode: SERVICEX is logged as a variable value, ZF5_VAR updates the
    // measure factors, and anything else is warned about. A null reply is ignored.
    XpressNetMessage message = getConnection().request(Opcode.CV_READ, 128, cvaddr);
    if (message != null) {
      switch (message.getOpcode()) {
      case SERVICEX:
        handleServiceMessage(message);
        break;
      case ZF5_VAR:
        handleMeasureFactors(message);
        break;
      default:
        LOG.warning("Unknown variable message");
        break;
      }
    }
  }

  public void handleTurnoutGroup(int name, int group)
  {
    // The group is split into a high byte and a low byte, so 0x1234 becomes 0x12 and 0x34. The
    // reply is handled in the same way as in sendOpsCommand.
    XpressNetMessage message =
      getConnection().request(Opcode.CV_WRITEX, 128, name, group >> 8, group & 255);
    if (message != null) {
      switch (message.getOpcode()) {
      case SERVICEX:
        handleServiceMessage(message);
        break;
      case ZF5_VAR:
        handleMeasureFactors(message);
        break;
      default:
        LOG.warning("Unknown variable message");
        break;
      }
    }
  }

  @Override
  public void getVehicle(Locomotive locomotive)
  {
    AddressList address = locomotive.getRoute();
    // A loc without a route is skipped and no request is sent.
    if (address == null) {
      return;
    }
    int addr = MessageUtil.encodeAddress(address.getAddress());
    XpressNetMessage message =
      getConnection().request(Opcode.GET_LOCOMOTIVE, 0x01, addr >>> 8 & 255,
                             addr & 255);
    if (message != null && message.getOpcode() == Opcode.ZF5_LOC) {
      int b0 = message.getByte(1);
      int address0 = message.getByte(2);
      int pack = message.getByte(3);
      int speedHi = message.getByte(4);
      int speedMid = message.getByte(5);
      int speedLo = message.getByte(6);

      // Byte 1 carries the legacy flag in bit 3 and three more flag bits, which go to toLocAddress
      // with the low seven bits of byte 2. Bit 7 of byte 2 gives the direction.
      boolean legacy = (b0 & 0x08) != 0;
      int flags = b0 & 0x07;
      int speed = toLocAddress(address0 & 0x7f, flags);
      boolean forward = (address0 & 0x80) != 0;
      Direction2 direction = forward ? Direction2.FORWARD : Direction2.BACKWARD;
      // The low nibble of pack moves to bits 1 to 4 and pack bit 4 to bit 0; the next three bytes
      // fill bits 5, 13 and 21 onward. Example: pack 0x13 gives func 7 before the other bytes are
      // added.
      long func = (pack & 0x0f) << 1 | (pack & 0x10) >>> 4;
      func |= speedHi << 5;
      func |= speedMid << 13;
      func |= speedLo << 21;
      
      setVehicle(locomotive, speed, direction);
      setProperty(locomotive, BitMask.of(func));
      applyLocFlag(locomotive, legacy);
    }
    else {
      // A null reply also reaches this branch and is logged as null.
      LOG.warning("Wrong message received for getLocomotive: " + message);
    }
  }

  @Override
  protected boolean canWriteFunction(SpeedStepInfo info, 
                                         int addr, int speed)
  {
    // Here speed acts as a running bit offset into info, advanced after each field is read.
    int address = MessageUtil.encodeAddress(addr);
    int addrHi = address >>> 8 & 255;
    int addrLo = address & 255;
    SkipPolicy addressMode = info.getConfig().getAddressMode();
    int bits;
    // The first field takes 4 bits when the offset is positive and the mode skips the first bit;
    // otherwise it takes 5. Unless the offset is nonzero and the mode is first-last, the 5 bits
    // are rotated so bit 0 becomes bit 4. Example: 0b00011 becomes 0b10001, which is 17.
    if(speed > 0 && addressMode.isSkipFirst()) {
      bits = info.getSpeedStep(speed, 4);
      speed += 4;
    }
    else {
      bits = info.getSpeedStep(speed, 5);
      if(speed != 0 && addressMode.isFirstLast()) {
        speed += 5;
      }
      else {
        bits = (bits & 1) << 4 | bits >>> 1;
        speed += 5;
      }
    }
    // Three 8-bit function groups follow the first field, each read at the next offset.
    int funclo = info.getSpeedStep(speed, 8);
    speed += 8;
    int funcmid = info.getSpeedStep(speed, 8);
    speed += 8;
    int funchi = info.getSpeedStep(speed, 8);
    return getConnection().sendRequest(Opcode.ZF5_FUNC, 32,
                                       addrHi, addrLo,
                                       bits, funclo, funcmid, funchi);
  }
  
  @Override
  protected void logUnhandled(XpressNetMessage message)
  {
    switch (message.getOpcode()) {
    case ZF5_VAR:
      handleMeasureFactors(message);
      break;
    case ZF5_SPEED:
      handleSpeedMessage(message);
      break;
    case ZF5_SYSTEM:
      handleStatusMessage(message);
      break;
    case ZF5_SOFTWARE:
      handleSoftwareVersion(message);
      break;
    case LOC_INFO:
      // LOC_INFO is accepted here and ignored on purpose; only unknown opcodes are logged.
      break;
    default:
      if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config(message.toString());
      }
      break;
    }
  }

  private static void handleServiceMessage(XpressNetMessage message)
  {
    // Needs at least four bytes; byte 1 is logged as the variable number and byte 2 as its value.
    if (message.getLength() < 4) {
      LOG.warning("Speed broadcast too small: " + message);
    }
    else {
      int cvAddress = message.getByte(1);
      int cvValue = message.getByte(2);
      if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config("Variable (" + cvAddress + ") = " + cvValue);
      }
    }
  }

  @Override
  protected void handleFeedbackBatch(XpressNetMessage message)
  {
    // Only GET_ACCESSORY3 messages are handled; any other opcode is dropped silently.
    if (message.getOpcode() != Opcode.GET_ACCESSORY3) {
      return;
    }
    if (message.getLength() < 7) {
      LOG.warning("Accessory response too small: " + message);
    }
    else {
      int baseAddress = message.getByte(1);
      int states = message.getByte(4);
      // One byte of states covers four accessories, two bits each, lowest pair first. Example:
      // base byte 3 with an address offset of 0 gives addresses 13 to 16, and only the active
      // states are written.
      int address = (baseAddress << 2) + 1 - getAddressOffset();
      for (int i = 0; i < 4; ++i) {
        AccessoryColor state = toTurnoutDirection(states);
        if (state.isActive()) {
          writeAccessoryAt(address + i, state);
        }
        states >>>= 2;
      }
    }
  }

  private void handleSpeedMessage(XpressNetMessage message)
  {
    if (message.getLength() < 4) {
      LOG.warning("Speed message too small: " + message);
    }
    else {
      int address = (message.getByte(1) & 255) << 8 | message.getByte(2) & 255;
      int speedByte = message.getByte(3);
      // The address takes 14 bits of the two bytes. Steps 0 and 1 both map to speed 0, and higher
      // steps drop by one, so 10 becomes 9.
      int locAddress = address & 0x3fff;
      int speedStep = speedByte & 127;
      int speed = speedStep > 1 ? speedStep - 1 : 0;
      Direction2 direction = (speedByte & 128) != 0 ? Direction2.FORWARD
        : Direction2.BACKWARD;
      // Every loc registered at that address gets the same speed and direction.
      forEachLocoAt(locAddress, (Consumer<Locomotive>) (locomotive) -> setVehicle(locomotive, speed, direction));
    }
  }

  
  @Override
  protected void handleSystemMessage(XpressNetMessage message)
  {
    if (message.getOpcode() != Opcode.SYSTEM) {
      LOG.warning("Unexpected system message: " + message);
      return;
    }
    // Only sub-code 35 is acted on; its byte 2 carries the state bits, and other sub-codes are
    // ignored.
    switch (message.getByte(1)) {
    case 35:
      int b = message.getByte(2);
      handleSystemCommand(b);
      break;
    default:
      break;
    }
  }

  private void handleStatusMessage(XpressNetMessage message)
  {
    if (message.getLength() < 9) {
      LOG.warning("System broadcast to small: " + message);
      return;
    }
    // Each reading has 10 bits: its low byte plus two bits of byte 5, lifted into bits 8 and 9.
    // Voltage takes bits 0 and 1, main current bits 2 and 3, program current bits 4 and 5,
    // temperature bits 6 and 7. Example: byte 1 = 0x20 with extra = 0x01 gives voltage 0x120,
    // which is 288.
    int extra = message.getByte(5);
    int voltage = message.getByte(1) | (extra & 3) << 8;
    int main = message.getByte(2) | (extra & 12) << 6;
    int program = message.getByte(3) | (extra & 48) << 4;
    int temperature = message.getByte(4) | (extra & 192) << 2;
    message.getByte(6);
    message.getByte(7);
    message.getByte(8);
    
    // The sample indices 0 to 3 are the same ones createMeasureEntries gives the four measures.
    ImmutableList entries =
      ImmutableList.of(new Sample(0, voltage * voltageFactor),
                       new Sample(1, main * mainCurrentFactor),
                       new Sample(2, program * programCurrentFactor),
                       new Sample(3, temperature * temperatureFactor));
    notifyAspects(ImmutableList.singleton(DeviceInfo2.of(DEVICE_ID, entries)));
  }

  private void handleSystemCommand(int b)
  {
    // Bit 0 wins over bit 3, so a value of 0x09 reports STOP. With neither bit set the state is
    // GO.
    if ((b & 0x01) != 0) {
      onStateChange(ControlAction.STOP);
    }
    else if ((b & 0x08) != 0) {
      onStateChange(ControlAction.PROGRAM);
    }
    else {
      onStateChange(ControlAction.GO);
    }
  }

  private void handleSoftwareVersion(XpressNetMessage message)
  {
    if (message.getLength() < 7) {
      LOG.warning("Software message to small: " + message);
    }
    else {
      // Only bytes 1 and 2 become the version; it is stored in properties before being applied to
      // the device.
      int major = message.getByte(1);
      int minor = message.getByte(2);
      int baseClass = message.getByte(3);
      int dataSet = message.getByte(5);
      Version version = Version.of(major, minor);
      properties.put("version", version);
      applyVersion(version);
    }
  }

  /**
   * The software version is that of the station itself.
   */
  private void applyVersion(Version version)
  {
    setDevice(Device.of("ZF5", version), version);
  }

  private void handleMeasureFactors(XpressNetMessage message)
  {
    if (message.getLength() < 14) {
      LOG.warning("Factor message to small: " + message);
    }
    else {
      // Three 32-bit values at offsets 1, 5 and 9. Voltage is divided by 10^7 and both currents by
      // 10^8, so 500000 gives a voltage factor of 0.05. The temperature factor is left unchanged.
      voltageFactor = (float) message.getDword(1) / 10000000.0f;
      mainCurrentFactor = (float) message.getDword(5) / 100000000.0f;
      programCurrentFactor = (float) message.getDword(9) / 100000000.0f;
    }
  }

}
