/*
 * Serves one remote address and port. handle splits each received buffer into records of a
 * little-endian size and command word and answers housekeeping commands with fixed replies. It
 * passes embedded 0x40 frames to handleFrame, which maps locomotive, accessory, CV and power
 * messages onto the RouteController. Replies are built in the beginFrame buffer and sent by
 * sendBuffer, mostly through sendCommand. sendLocoSpeed shares the last direction with
 * sendLocoInfo, and the serial stored by 0x50 is what 0x51 returns.
 */
package nl.gallafen.train.xpressnet;

import java.net.InetAddress;
import java.util.logging.Level;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Location2;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.train.control.session.BaseSession;
import nl.gallafen.train.control.session.DefaultRouteController;
import nl.gallafen.train.session.RouteController;
import nl.gallafen.train.control.session.SessionListener;

public final class XpressNetHandler extends BaseSession
    implements SessionListener {

  /**
   * Sub-commands of byte 1 in OPERATIONS frames, dispatched by handleServiceMode; the query value
   * is also echoed in its reply.
   */
  private static final int SERVICE_MODE_QUERY = 0x21;
  private static final int SERVICE_MODE_EXIT = 0x24;
  private static final int STATUS_REQUEST_ON = 0x81;
  private static final int STATUS_REQUEST_OFF = 0x80;

  private final RouteController controller;
  /**
   * Direction of the last non-zero speed command; it is NONE after a stop, and when set it
   * overrides the locomotive's own direction in sendLocoInfo. Volatile so a value written while
   * handling input is seen by other threads.
   */
  private volatile Direction lastDirection = Direction.NONE;
  /**
   * Stored from a 0x50 record and returned unchanged by 0x51; zero until one arrives.
   */
  private volatile int serialNumber;


  public XpressNetHandler(XpressNetServer server,
      InetAddress address, int port) {
    super(server, address, port, 64);
    controller = new DefaultRouteController(server.getRoutes(), this);
  }

  @Override
  public void close() {
    controller.close();
  }

  /**
   * Processes the records in order and returns true only if every size fits; records before a bad
   * one have already been acted on. Example: 12 bytes holding an 8-byte and a 4-byte record are
   * both handled and offset ends at 12.
   */
  @Override
  public boolean handle(byte[] buffer, int bufferSize) {
    if (bufferSize < 4) {
      return false;
    }
    int offset = 0;
    while (offset < bufferSize) {
      if (bufferSize - offset < 4) {
        return false;
      }
      int size = (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8;
      // Sizes below the 4-byte header are rejected so offset always advances by a whole record,
      // and sizes past the end would read beyond the received data.
      if (size < 4 || size > bufferSize - offset) {
        return false;
      }
      int command = (buffer[offset + 2] & 0xff) |
          (buffer[offset + 3] & 0xff) << 8;
      switch (command) {
        case 0x10:
          replySerialNumber();
          break;
        case 0x18:
          replyVersion();
          break;
        case 0x1a:
          replyCapabilities();
          break;
        case 0x30:
          close();
          break;
        case 0x40:
          // The frame body follows the 4-byte header, so it starts at offset + 4 and is size - 4
          // bytes long.
          handleFrame(XpressNetMessage.parseMessageAt(buffer, offset + 4, size - 4, 0));
          break;
        case 0x50:
          if (size < 8) {
            break;
          }
          storeSerialNumber((buffer[offset + 4] & 0xff) |
              (buffer[offset + 5] & 0xff) << 8 |
              (buffer[offset + 6] & 0xff) << 16 |
              (buffer[offset + 7] & 0xff) << 24);
          break;
        case 0x51:
          sendSerialNumber(serialNumber);
          break;
        case 0x60:
        case 0x70:
          // Needs two payload bytes, read high byte first, unlike the little-endian header.
          if (size < 6) {
            break;
          }
          // the reply repeats the request's command byte
          sendAddressedStatus(buffer[offset + 2], (buffer[offset + 4] & 0xff) << 8 |
              buffer[offset + 5] & 0xff);
          break;
        case 0x85:
          replyLocoNetSupport();
          break;
        default:
          break;
      }
      offset += size;
    }
    return true;
  }

  /**
   * The payload bytes are constants; the serial stored via 0x50 is only sent by sendSerialNumber.
   */
  private void replySerialNumber() {
    byte[] buffer = beginFrame();
    buffer[0] = 8;
    buffer[1] = 0;
    buffer[2] = 0x10;
    buffer[3] = 0;
    buffer[4] = (byte) 0xaf;
    buffer[5] = (byte) 0xbe;
    buffer[6] = 7;
    buffer[7] = 18;
    sendBuffer(8);
    logger.config("Replied with serial number");
  }

  private void replyVersion() {
    byte[] buffer = beginFrame();
    buffer[0] = 5;
    buffer[1] = 0;
    buffer[2] = 0x18;
    buffer[3] = 0;
    buffer[4] = 0;
    sendBuffer(5);
  }

  /**
   * The length 12 and command 0x1a satisfy the checks in DiscoveryProbe.parseReply, which reads
   * the next two little-endian ints as serial and version.
   */
  private void replyCapabilities() {
    byte[] buffer = beginFrame();
    buffer[0] = 12;
    buffer[1] = 0;
    buffer[2] = 0x1a;
    buffer[3] = 0;
    buffer[4] = 1;
    buffer[5] = 2;
    buffer[6] = 0;
    buffer[7] = 0;
    buffer[8] = 0x30;
    buffer[9] = 1;
    buffer[10] = 0;
    buffer[11] = 0;
    sendBuffer(12);
  }

  private void sendAddressedStatus(byte command, int status) {
    byte[] buffer = beginFrame();
    buffer[0] = 7;
    buffer[1] = 0;
    buffer[2] = command;
    buffer[3] = 0;
    buffer[4] = (byte) (status >> 8);
    buffer[5] = (byte) (status & 0xff);
    buffer[6] = 0;
    sendBuffer(7);
  }

  private void sendSerialNumber(int serialNumber) {
    byte[] buffer = beginFrame();
    buffer[0] = 8;
    buffer[1] = 0;
    buffer[2] = 0x51;
    buffer[3] = 0;
    buffer[4] = (byte) (serialNumber & 0xff);
    buffer[5] = (byte) (serialNumber >> 8);
    buffer[6] = (byte) (serialNumber >> 16);
    buffer[7] = (byte) (serialNumber >> 24);
    sendBuffer(8);
  }

  /**
   * Answers 0x85 with command 0x84; only byte 16 varies, carrying encodeStopReason of the
   * controller's current state.
   */
  private void replyLocoNetSupport() {
    byte[] buffer = beginFrame();
    buffer[0] = 20;
    buffer[1] = 0;
    buffer[2] = (byte) 0x84;
    buffer[3] = 0;
    buffer[4] = 0;
    buffer[5] = 0;
    buffer[6] = 0;
    buffer[7] = 0;
    buffer[8] = 0;
    buffer[9] = 0;
    buffer[10] = 0x19;
    buffer[11] = 0;
    buffer[12] = (byte) 0x80;
    buffer[13] = 0x3e;
    buffer[14] = (byte) 0x80;
    buffer[15] = 0x3e;
    buffer[16] = (byte) encodeStopReason(controller.getState());
    buffer[17] = 0;
    buffer[18] = 0;
    buffer[19] = 0;
    sendBuffer(20);
  }

  private void storeSerialNumber(int serialNumber) {
    this.serialNumber = serialNumber;
  }

  /**
   * A negative data length from the opcode accepts any argument count; otherwise a mismatch is
   * logged and nothing is sent. Example: STATUS with argument 1 sends 7, 0, 0x40, 0, the opcode,
   * 1, and the XOR of opcode and 1.
   */
  private void sendCommand(Opcode opcode, int... data) {
    int argCount = data.length;
    int validArgCount = opcode.getDataLength();
    if (validArgCount >= 0 && validArgCount != argCount) {
      logger.warning("Wrong number of arguments for XpressNet");
      return;
    }
    byte[] buffer = beginFrame();
    int blockLength = 6 + argCount;
    buffer[0] = (byte) (blockLength & 0xff);
    buffer[1] = (byte) (blockLength >> 8);
    buffer[2] = (byte) 0x40;
    buffer[3] = 0;
    buffer[4] = (byte) opcode.getCode();
    for (int i = 0; i < argCount; i++) {
      buffer[5 + i] = (byte) data[i];
    }
    // The checksum covers the opcode and arguments but not the 4-byte record header.
    buffer[5 + argCount] = Checksum.xorChecksum(buffer, 4, 1 + argCount);
    sendBuffer(blockLength);
  }

  /**
   * The record length is the message length plus 4; a message whose data starts at 2 supplies its
   * first two bytes as the command word, any other gets 0x40.
   */
  public void sendFrame(XpressNetMessage message) {
    int messageLength = message.getLength();
    int dataStart = message.getDataStart();
    byte[] buffer = beginFrame();
    int blockLength = messageLength + 4;
    buffer[0] = (byte) (blockLength & 0xff);
    buffer[1] = (byte) (blockLength >> 8);
    if (dataStart != 2) {
      buffer[2] = (byte) 0x40;
      buffer[3] = 0;
    } else {
      buffer[2] = (byte) message.getIntAt(0);
      buffer[3] = (byte) message.getIntAt(1);
    }
    message.getBytes(0, buffer, 4, messageLength);
    sendBuffer(blockLength);
  }

  /**
   * Accessory and CV addresses are zero-based on the wire and incremented here; sendAccessoryInfo
   * and sendCvValue decrement them again.
   */
  private void handleFrame(XpressNetMessage message) {
    switch (message.getType()) {
      case STOP_ALL:
        sendCommand(Opcode.STOPPED, 0);
        break;
      case GET_LOCOMOTIVE:
        int subCommand = message.getUnsignedByte(1);
        if (subCommand == 0xf0) {
          // The mask keeps the low 14 bits, so 0xC003 gives address 3.
          int address = message.getWord(2) & 0x3fff;
          controller.setSignal(address);
        }
        break;
      case SET_LOCOMOTIVE: {
        subCommand = message.getUnsignedByte(1);
        if (subCommand == 0xf8) {
          int address = message.getWord(2) & 0x3fff;
          int speedControl = message.getUnsignedByte(4);
          // The low 6 bits are the speed and the top two the activation: 0x85 gives speed 5 and
          // direction 2, which decodeDirection turns into TOGGLE.
          int speed = speedControl & 0x3f;
          int direction = speedControl >> 6 & 3;
          Location2 activation = decodeDirection(direction);
          controller.setRoute(address, speed, activation);
        } else if ((subCommand & 0xf0) == 0x10) {
          int address = message.getWord(2) & 0x3fff;
          sendLocoSpeed(address, subCommand & 0xf, message.getUnsignedByte(4));
        }
        break;
      }
      case EXTRA1:
        sendCommand(Opcode.EXTRA3, 0xa, 1, 0x30);
        break;
      case ACCESSORY_INFO: {
        int address = message.getWord(1) + 1;
        controller.resetSection(address);
        break;
      }
      case SET_ACCESSORY2: {
        int address = message.getWord(1) + 1;
        int status = message.getUnsignedByte(3);
        // Bit 3 of the status byte requests execution and bit 0 selects green.
        boolean execute = (status & 8) != 0;
        AccessoryColor color = AccessoryColor.ofGreenFlag((status & 1) != 0);
        controller.setPosition(address, color, execute);
        break;
      }
      case CV_WRITE:
        if ((message.getUnsignedByte(1) & 0xf3) == 0x11) {
          int address = message.getWord(2) + 1;
          // Only failure is answered, with the 0x13 status; success sends nothing here.
          if (!controller.isActive(address)) {
            sendWrongArgumentsStatus();
          }
        }
        break;
      case CV_WRITEX:
        if ((message.getUnsignedByte(1) & 0xf3) == 0x12) {
          int address = message.getWord(2) + 1;
          int value = message.getUnsignedByte(4);
          if (!controller.isSwitchSet(address, value)) {
            sendWrongArgumentsStatus();
          }
        }
        break;
      case POM: {
        subCommand = message.getUnsignedByte(1);
        if (subCommand == 0x30) {
          int address = message.getWord(2) & 0x3fff;
          int status = message.getUnsignedByte(4);
          int mode = status & 3;
          int high = message.getUnsignedByte(5);
          int low = message.getUnsignedByte(6);
          // The two low bits of byte 4 extend the high CV byte and the rest of it selects the
          // mode: status 0xED with high 0x1D gives CV 0x11D + 1 = 286 with mode 0xEC, a byte
          // write.
          sendCvAccess(address, ((mode << 8) | high) + 1,
              low, status & 0xfc);
        }
        break;
      }
      case OPERATIONS:
        handleServiceMode(message);
        break;
      case RAM_ANSWER: {
        break;
      }
      default:
        if (logger.isLoggable(Level.CONFIG)) {
          logger.config("Unexpected: " + message);
        }
        break;
    }
  }

  /**
   * Power commands switch the power first and then confirm with STATUS 1 or 0; any unknown
   * sub-command gets STATUS 0x82.
   */
  private void handleServiceMode(XpressNetMessage message) {
    int command = message.getUnsignedByte(1);
    switch (command) {
      case SERVICE_MODE_QUERY:
        sendCommand(Opcode.SERVICE, SERVICE_MODE_QUERY, 0x30, 0x12);
        break;
      case SERVICE_MODE_EXIT:
        controller.reset();
        break;
      case STATUS_REQUEST_ON:
        getPower().powerOn();
        sendCommand(Opcode.STATUS, 1);
        break;
      case STATUS_REQUEST_OFF:
        getPower().powerOff();
        sendCommand(Opcode.STATUS, 0);
        break;
      default:
        sendCommand(Opcode.STATUS, 0x82);
        break;
    }
  }

  /**
   * STOP, SHORT_CIRCUIT and PROGRAM map to 2, 4 and 0x20; every other state gives 0.
   */
  private static int encodeStopReason(ControlAction state) {
    int status = 0;
    switch (state) {
      case STOP:
        status = 2;
        break;
      case SHORT_CIRCUIT:
        status = 4;
        break;
      case PROGRAM:
        status = 0x20;
    }
    return status;
  }

  private static Location2 decodeDirection(int direction) {
    return direction == 0 ? Location2.OFF :
        direction == 1 ? Location2.ON : Location2.TOGGLE;
  }

  /**
   * Bit 7 of flags is the direction and bits 0..6 the speed. Values 0 and 1 stop the locomotive
   * and clear lastDirection; higher values become the fraction decoderSpeed / steps of full speed.
   */
  private void sendLocoSpeed(int address, int speedSteps, int flags) {
    int speed = flags & 0x7f;
    Direction direction =
        (flags & 0x80) != 0 ? Direction.FORWARD : Direction.BACKWARD;
    if (speed <= 1) {
      controller.setTargetSpeed(address, 0.0f, direction);
      lastDirection = Direction.NONE;
    } else {
      int steps = XpressNetCodes.codeToDecoderType(speedSteps);
      int decoderSpeed = XpressNetCodes.decodeStepCount(speed, steps);
      float targetSpeed = (float) decoderSpeed / steps;
      controller.setTargetSpeed(address, targetSpeed, direction);
      lastDirection = direction;
    }
  }

  /**
   * Only modes 0xe4, 0xe8 and 0xec are handled; any other mode leaves success false and produces
   * the 0x13 status.
   */
  private void sendCvAccess(int address, int cv, int value, int mode) {
    boolean success = false;
    switch (mode) {
      case 0xe4:
        success = controller.setSignalAspect(address, cv, value, CvMode.READ_BYTE);
        break;
      case 0xe8:
        success = controller.setSignalAspect(address, cv, value, CvMode.WRITE_BIT);
        break;
      case 0xec:
        success = controller.setSignalAspect(address, cv, value, CvMode.WRITE_BYTE);
        break;
    }
    if (!success) {
      sendWrongArgumentsStatus();
    }
  }

  @Override
  public void sendSystemStatus(ControlAction state) {
    int status = encodeStopReason(state);
    sendCommand(Opcode.SYSTEM, 0x22, status);
  }

  /**
   * Step counts 14, 28 and 126 are reported with step code 0, 2 and 4; any other step count is
   * scaled to 126 steps.
   */
  @Override
  public void sendLocoInfo(Locomotive item) {
    AddressList route = item.getRoute();
    int address = route != null ? route.getAddress() : 0;
    int steps;
    int data;
    int speed = item.getProfile2().getSpeedSteps();
    switch (speed) {
      case 14:
        steps = 0;
        data = XpressNetCodes.encodeStepCount(item.getSpeed3(), speed);
        break;
      case 28:
        steps = 2;
        data = XpressNetCodes.encodeStepCount(item.getSpeed3(), speed);
        break;
      case 126:
        steps = 4;
        data = XpressNetCodes.encodeStepCount(item.getSpeed3(), speed);
        break;
      // Speed 0 stays 0 and -1 becomes 1; speeds up to the step count become speed * 126 / steps +
      // 1, so 10 of 63 steps gives 21, and higher speeds report 0.
      default:
        steps = 4;
        int controllerSpeed = item.getSpeed3();
        if (controllerSpeed == 0) {
          data = 0;
        } else if (controllerSpeed == -1) {
          data = 1;
        } else if (controllerSpeed <= speed) {
          data = (controllerSpeed * 126 / speed) + 1;
        } else {
          data = 0;
        }
        break;
    }
    Direction direction = item.getDirection();
    // A direction from the last speed command takes precedence over the locomotive's own.
    if (lastDirection.isSet()) {
      direction = lastDirection;
    }
    if (direction.isForward()) {
      data |= 0x80;
    }
    // Bit 0 moves to 0x10 and bits 1..4 to the low nibble of the first function byte, so functions
    // 0b11 give 0x11; bits 5..12, 13..20 and 21..28 fill the next three bytes.
    int functions = (int) item.getFunctions().getBits(0, 29);
    sendCommand(Opcode.LOC_INFO,
        (address >> 8) & 0x3f,
        address & 0xff,
        steps,
        data,
        (functions >>> 1) & 0xf | (functions << 4) & 0x10,
        (functions >>> 5) & 0xff,
        (functions >>> 13) & 0xff,
        (functions >>> 21) & 0xff);
  }

  @Override
  public void requestLocoInfo(int address) {
    sendCommand(Opcode.LOC_INFO, (address >> 8) & 0x3f, address & 0xff, 2, 0, 0, 0, 0, 0);
  }

  @Override
  public void sendAccessoryInfo(int address, AccessoryColor color) {
    address--;
    int hi = address >> 8;
    int lo = address & 0xff;
    int state = 0;
    switch (color) {
      case RED:
        state = 1;
        break;
      case GREEN:
        state = 2;
        break;
      case BOTH:
        state = 3;
        break;
    }
    sendCommand(Opcode.ACCESSORY_INFO, hi, lo, state);
    logger.config("Send accessory info");
  }

  @Override
  public void sendCvValue(int address, int value) {
    address--;
    int hi = address >> 8;
    int lo = address & 0xff;
    sendCommand(Opcode.SERVICEX, 0x14, hi, lo, value);
  }

  /**
   * Shared reply for rejected CV requests in handleFrame and sendCvAccess.
   */
  private void sendWrongArgumentsStatus() {
    sendCommand(Opcode.STATUS, 0x13);
  }

  @Override
  public void send(FixedBytes message) {
    sendFrame((XpressNetMessage) message);
  }
}
