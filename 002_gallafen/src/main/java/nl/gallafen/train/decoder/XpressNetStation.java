/*
 * Acts as a central toward a LAN client. Each datagram is split into length-prefixed packets, and
 * each packet is answered with fixed replies or, for X-Bus packets, decoded and passed to a
 * VehicleControl that drives locomotives, accessories, CV programming and track power. Replies are
 * written into the buffer from newBuffer and sent with sendBuffer. sendPacket wraps X-Bus replies
 * under header 0x40 with an XOR checksum. broadcastFlags and lastDirection are volatile because
 * they are shared between parsing and the notification callbacks. A direction set by a throttle
 * command overrides the locomotive's own direction in the loco info that is sent back.
 */
package nl.gallafen.train.decoder;

import java.net.InetAddress;
import java.util.logging.Level;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.remote.RemoteListener;
import nl.gallafen.train.control.remote.RemoteStation;
import nl.gallafen.train.remote.VehicleControl;
import nl.gallafen.train.remote.VehicleController;
import nl.gallafen.train.export.Notification;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.SwitchState;

/**
 * Remote station that answers LAN packets and XpressNet requests from a connected client.
 */
public final class XpressNetStation extends RemoteStation implements RemoteListener {

    /**
     * These four values are second bytes of OPERATIONS requests, handled in handleStatusRequest.
     */
    private static final int SERVICE_MODE_REQUEST = 0x21;
    private static final int SERVICE_MODE_EXIT = 0x24;
    private static final int TRACK_POWER_OFF = 0x80;
    private static final int TRACK_POWER_ON = 0x81;

    private final VehicleControl locoControl;
    /**
     * Set by each throttle command and reset to NONE when a locomotive is stopped.
     */
    private volatile Direction2 lastDirection = Direction2.NONE;
    private volatile int broadcastFlags;

    public XpressNetStation(StationInterface bus, InetAddress address, int port) {
        super(bus, address, port, 64);
        locoControl = new VehicleController(bus.getBus(), this);
    }

    @Override
    public void logoff() {
        locoControl.reset();
    }

    @Override
    public boolean parseMessage(byte[] data, int size) {
        // Fewer than 4 bytes cannot hold even one length and header.
        if (size < 4) {
            return false;
        }
        // One datagram may carry several packets; offset advances by each packet's own length.
        for (int offset = 0; offset < size;) {
            if (size - offset < 4) {
                return false;
            }
            // The length is little-endian, so bytes 0x08 0x00 give 8.
            int length = data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8;
            // A length below 4 would not move offset past the header, and a length of 0 would loop
            // forever. A length running past the datagram rejects the rest of it, though packets
            // already handled stay handled.
            if (length < 4 || length > size - offset) {
                return false;
            }
            // The header is also little-endian, so a nonzero high byte matches no case and the
            // packet is skipped.
            int code = data[offset + 2] & 0xFF | (data[offset + 3] & 0xFF) << 8;
            switch (code) {
                case 0x10: // GET_SERIAL
                    sendSerialNumber();
                    break;
                case 0x18:
                    sendVersion();
                    break;
                case 0x1A: // GET_HWINFO
                    sendHardwareInfo();
                    break;
                case 0x30: // LOGOFF
                    logoff();
                    break;
                case 0x40: // XBUS
                    // The X-Bus payload starts after the 4-byte header and spans the remaining
                    // length - 4 bytes.
                    XpressNetMessage request = XpressNetMessage.parse(data, offset + 4, length - 4, 0);
                    dispatchRequest(request);
                    break;
                case 0x50: // SET_BROADCAST_FLAGS
                    // The flags need four payload bytes, so shorter packets are ignored.
                    if (length < 8) {
                        break;
                    }
                    // The flags are read as a little-endian 32-bit value, the reverse of how
                    // sendBroadcastFlags writes them.
                    setBroadcastFlags(data[offset + 4] & 0xFF | (data[offset + 5] & 0xFF) << 8
                            | (data[offset + 6] & 0xFF) << 16 | (data[offset + 7] & 0xFF) << 24);
                    break;
                case 0x51: // GET_BROADCAST_FLAGS
                    sendBroadcastFlags(broadcastFlags);
                    break;
                case 0x60: // GET_LOCOMOTIVE_MODE
                case 0x70: // GET_TURNOUT_MODE
                    if (length < 6) {
                        break;
                    }
                    // The reply reuses the request's header byte (0x60 or 0x70) as its code. The
                    // address is read big-endian, so bytes 0x00 0x03 give 3.
                    sendLocoMode(data[offset + 2], (data[offset + 4] & 0xFF) << 8 | data[offset + 5] & 0xFF);
                    break;
                case 0x85: // SYSTEM_DATA
                    sendSystemStatus();
                    break;
                // Unknown codes are skipped, but the loop still steps over them by their length.
                default:
                    break;
            }
            offset += length;
        }
        return true;
    }

    /**
     * Replies with a fixed 8-byte packet: the length, code 0x10, then four constant serial bytes.
     */
    private void sendSerialNumber() {
        byte[] data = newBuffer();
        data[0] = 8;
        data[1] = 0;
        data[2] = 0x10;
        data[3] = 0;
        data[4] = (byte) 0xAF;
        data[5] = (byte) 0xBE;
        data[6] = (byte) 7;
        data[7] = (byte) 0x12;
        sendBuffer(8);
        LOG.config("Replied with serial number");
    }

    /**
     * Fixed 12-byte reply under code 0x1A, holding eight constant information bytes.
     */
    private void sendHardwareInfo() {
        byte[] data = newBuffer();
        data[0] = 12;
        data[1] = 0;
        data[2] = 0x1A;
        data[3] = 0;
        data[4] = 1;
        data[5] = 2;
        data[6] = 0;
        data[7] = 0;
        data[8] = 0x30;
        data[9] = 1;
        data[10] = 0;
        data[11] = 0;
        sendBuffer(12);
    }

    /**
     * Fixed 5-byte reply under code 0x18, holding a single zero byte.
     */
    private void sendVersion() {
        byte[] data = newBuffer();
        data[0] = 5;
        data[1] = 0;
        data[2] = 0x18;
        data[3] = 0;
        data[4] = 0;
        sendBuffer(5);
    }

    /**
     * The mode byte is always 0, whichever address was asked about.
     */
    private void sendLocoMode(byte code, int value) {
        byte[] data = newBuffer();
        data[0] = 7;
        data[1] = 0;
        data[2] = code;
        data[3] = 0;
        data[4] = (byte) (value >> 8);
        data[5] = (byte) (value & 0xFF);
        data[6] = 0;
        sendBuffer(7);
    }

    private void sendBroadcastFlags(int value) {
        byte[] data = newBuffer();
        data[0] = 8;
        data[1] = 0;
        data[2] = 0x51;
        data[3] = 0;
        data[4] = (byte) (value & 0xFF);
        data[5] = (byte) (value >> 8);
        data[6] = (byte) (value >> 16);
        data[7] = (byte) (value >> 24);
        sendBuffer(8);
    }

    /**
     * Answers SYSTEM_DATA with a 20-byte SYSTEM_EVENT (0x84) packet. Only byte 16 varies; it
     * carries the current mode encoded by encodeSystemEvent, and all other bytes are constants.
     */
    private void sendSystemStatus() {
        byte[] data = newBuffer();
        data[0] = 20;
        data[1] = 0;
        data[2] = (byte) 0x84;
        data[3] = 0;
        data[4] = 0;
        data[5] = 0;
        data[6] = 0;
        data[7] = 0;
        data[8] = 0;
        data[9] = 0;
        data[10] = 0x19;
        data[11] = 0x00;
        data[12] = (byte) 0x80;
        data[13] = (byte) 0x3E;
        data[14] = (byte) 0x80;
        data[15] = (byte) 0x3E;
        data[16] = (byte) encodeSystemEvent(locoControl.getMode());
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        sendBuffer(20);
    }

    private void setBroadcastFlags(int value) {
        this.broadcastFlags = value;
    }

    /**
     * A negative opcode length means the opcode accepts any number of values. Otherwise a count
     * mismatch sends nothing and only logs a warning.
     */
    private void sendPacket(Opcode opcode, int... values) {
        int dataLength = values.length;
        int opcodeLength = opcode.getLength();
        if (opcodeLength < 0 || opcodeLength == dataLength) {
            byte[] data = newBuffer();
            // The packet is the 4 header bytes, the opcode byte, the data bytes and one checksum
            // byte; three values give 9 bytes.
            int packetLength = 5 + 1 + dataLength;
            data[0] = (byte) (packetLength & 0xFF);
            data[1] = (byte) (packetLength >> 8);
            data[2] = 0x40;
            data[3] = 0;
            data[4] = (byte) opcode.getCode();

            for (int i = 0; i < dataLength; i++) {
                // Each value keeps only its low 8 bits.
                data[i + 5] = (byte) values[i];
            }

            // The XOR runs over the opcode byte and the data bytes, starting at index 4, and is
            // stored right after the data.
            data[5 + dataLength] = Checksum.xorChecksum(data, 4, 1 + dataLength);
            sendBuffer(packetLength);
        } else {
            LOG.warning("Wrong number of arguments for XpressNet");
        }
    }

    /**
     * The frame is the message plus a 4-byte header. When the message's offset is 2, its own first
     * two raw bytes become the header code; otherwise the X-Bus header 0x40 is used.
     */
    public void sendRaw(XpressNetMessage message) {
        int messageLength = message.getLength();
        int messageOffset = message.getOffset();
        byte[] data = newBuffer();
        int packetLength = messageLength + 4;
        data[0] = (byte) (packetLength & 0xFF);
        data[1] = (byte) (packetLength >> 8);
        if (messageOffset != 2) {
            data[2] = 0x40;
            data[3] = 0;
        } else {
            data[2] = (byte) message.getRaw(0);
            data[3] = (byte) message.getRaw(1);
        }
        message.copyTo(0, data, 4, messageLength);
        sendBuffer(packetLength);
    }

    private void dispatchRequest(XpressNetMessage request) {
        switch (request.getOpcode()) {
            case OPERATIONS:
                handleStatusRequest(request);
                break;
            case STOP_ALL:
                sendPacket(Opcode.STOPPED, 0);
                break;
            case EXTRA1:
                sendPacket(Opcode.EXTRA3, 0xa, 0x01, 0x30);
                break;
            case GET_LOCOMOTIVE:
                // Only the 0xF0 sub-request selects a locomotive. The mask keeps 14 address bits,
                // so bytes 0xC0 0x03 give address 3.
                if (request.getByte(1) == 0xf0) {
                    int address = (request.getByte(2) << 8 | request.getByte(3)) & 0x3FFF;
                    locoControl.selectAddress(address);
                }
                break;
            case SET_LOCOMOTIVE:
                int op = request.getByte(1);
                if (op == 0xf8) { // FKT
                    int address = (request.getByte(2) << 8 | request.getByte(3)) & 0x3FFF;
                    int data = request.getByte(4);
                    // The low 6 bits give the function number and the top 2 bits its state; data
                    // 0x45 means function 5 set ON.
                    int cmdStart = data & 63;
                    Kind flag = toFunctionState(data >> 6 & 3);
                    locoControl.setFunction(address, cmdStart, flag);
                } else if ((op & 0xF0) == 0x10) { // ADR
                    int address = (request.getByte(2) << 8 | request.getByte(3)) & 0x3FFF;
                    int speedSteps = op & 0x0F;
                    int data = request.getByte(4);
                    sendLocoSpeed(address, speedSteps, data);
                }
                break;
            case ACCESSORY_INFO:
                int addressHigh = request.getByte(1);
                // The wire address is zero-based, so bytes 0x00 0x04 address accessory 5.
                int address = (addressHigh << 8 | request.getByte(2)) + 1;
                locoControl.activateAddress(address);
                break;
            case SET_ACCESSORY2:
                addressHigh = request.getByte(1);
                address = (addressHigh << 8 | request.getByte(2)) + 1;
                int data = request.getByte(3);
                // Bit 0 selects the green output and bit 3 the switch state.
                AccessoryColor output = AccessoryColor.ofGreenFlag((data & 1) != 0);
                SwitchState cue = SwitchState.fromBit((data & 8) != 0);
                locoControl.setAccessory(address, output, cue);
                break;
            case CV_WRITE:
                // The mask ignores bits 2 and 3, so both 0x11 and 0x15 match. The zero-based CV
                // number gets 1 added before readByte, and a failure answers with error status.
                if ((request.getByte(1) & 0xF3) == 0x11) {
                    address = request.getByte(2) << 8 | request.getByte(3);
                    int cvAddress = address + 1;
                    if (!locoControl.readByte(cvAddress)) {
                        sendErrorStatus();
                    }
                }
                break;
            case CV_WRITEX:
                if ((request.getByte(1) & 0xF3) == 0x12) {
                    address = request.getByte(2) << 8 | request.getByte(3);
                    int cvAddress = address + 1;
                    data = request.getByte(4);
                    if (!locoControl.writeByte(cvAddress, data)) {
                        sendErrorStatus();
                    }
                }
                break;
            case POM:
                if (request.getByte(1) == 0x30) {
                    address = (request.getByte(2) << 8 | request.getByte(3)) & 0x3FFF;
                    data = request.getByte(4);
                    int secondByte = request.getByte(5);
                    // The CV number is built from the low 2 bits of byte 4 and all of byte 5, plus
                    // 1. Bytes 0xED and 0x05 give (1 << 8 | 5) + 1 = 262, and the mode is 0xED &
                    // 0xFC = 0xEC.
                    int cvAddress = ((data & 3) << 8 | secondByte) + 1;
                    int cvValue = request.getByte(6);
                    int cvMode = data & 0xFC;
                    sendPomWrite(address, cvAddress, cvValue, cvMode);
                }
                break;
            // RAM_ANSWER is dropped silently, whereas other unexpected opcodes are logged.
            case RAM_ANSWER:
                break;
            default:
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Unexpected: " + request);
                }
        }
    }

    /**
     * Power changes are confirmed with STATUS 0 or 1. Leaving service mode only refreshes and
     * sends no reply. Any unknown sub-request answers STATUS 0x82.
     */
    private void handleStatusRequest(XpressNetMessage request) {
        int data = request.getByte(1);
        switch (data) {
            case SERVICE_MODE_REQUEST:
                sendPacket(Opcode.SERVICE, 0x21, 0x30, 0x12);
                break;
            case SERVICE_MODE_EXIT:
                locoControl.refresh();
                break;
            case TRACK_POWER_OFF:
                getTrackPower().powerOff();
                sendPacket(Opcode.STATUS, 0x0);
                break;
            case TRACK_POWER_ON:
                getTrackPower().powerOn();
                sendPacket(Opcode.STATUS, 0x1);
                break;
            default:
                sendPacket(Opcode.STATUS, 0x82);
        }
    }

    /**
     * Only STOP, SHORT_CIRCUIT and PROGRAM set status bits; every other mode encodes as 0.
     */
    private static int encodeSystemEvent(ControlAction mode) {
        int result;
        switch (mode) {
            case STOP:
                result = 2;
                break;
            case SHORT_CIRCUIT:
                result = 4;
                break;
            case PROGRAM:
                result = 0x20;
                break;
            default:
                result = 0;
        }
        return result;
    }

    /**
     * Values 2 and 3 both map to TOGGLE.
     */
    private static Kind toFunctionState(int value) {
        if (value == 0) {
            return Kind.OFF;
        }
        if (value == 1) {
            return Kind.ON;
        }
        return Kind.TOGGLE;
    }

    private void sendLocoSpeed(int address, int stepsIndex, int data) {
        // Bit 7 of data sets forward and the low 7 bits hold the speed. Speeds 0 and 1 both stop
        // the locomotive and clear lastDirection.
        int speed = data & 0x7F;
        Direction2 direction = (data & 0x80) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
        if (speed <= 1) {
            locoControl.setThrottle(address, 0.0F, direction);
            lastDirection = Direction2.NONE;
        } else {
            int speedSteps = MessageUtil.decodeSteps(stepsIndex);
            // The decoded speed is divided by the number of steps to give the throttle fraction.
            float percentage
                    = (float) MessageUtil.decodeSpeed(speed, speedSteps) / speedSteps;
            locoControl.setThrottle(address, percentage, direction);
            lastDirection = direction;
        }
    }

    private void sendPomWrite(int address, int cvAddress, int cvValue, int modeFlags) {
        boolean success = false;
        // Only the mode bytes 0xE8, 0xEC and 0xE4 program anything. Any other mode leaves success
        // false, so the client gets error status.
        switch (modeFlags) {
            case 0xE8:
                success = locoControl.programCv(address, cvAddress, cvValue, CvMode.WRITE_BIT);
                break;
            case 0xEC:
                success = locoControl.programCv(address, cvAddress, cvValue, CvMode.WRITE_BYTE);
                break;
            case 0xE4:
                success = locoControl.programCv(address, cvAddress, cvValue, CvMode.READ_BYTE);
                break;
        }
        if (!success) {
            sendErrorStatus();
        }
    }

    @Override
    public void sendPowerEvent(ControlAction mode) {
        int state = encodeSystemEvent(mode);
        sendPacket(Opcode.SYSTEM, 0x22, state);
    }

    @Override
    public void sendLocoInfo(Locomotive loco) {
        AddressList route = loco.getRoute();
        // A locomotive without a route reports drive address 0.
        int drive = route != null ? route.getAddress() : 0;
        int maxSpeed = loco.getMaxSpeed();
        int speed = loco.getSpeed3();
        int speedStep;
        int throttle;
        switch (maxSpeed) {
            case 14:
                speedStep = 0;
                throttle = MessageUtil.speedToStep(speed, maxSpeed);
                break;
            case 28:
                speedStep = 2;
                throttle = MessageUtil.speedToStep(speed, maxSpeed);
                break;
            case 126:
                speedStep = 4;
                throttle = MessageUtil.speedToStep(speed, maxSpeed);
                break;
            // Other maximum speeds are scaled onto 126 steps plus 1. With maxSpeed 100 and speed
            // 50, 6300 / 100 = 63, giving 64. A speed of -1 sends 1, and a speed above the maximum
            // sends 0.
            default:
                speedStep = 4;
                if (speed == 0) {
                    throttle = 0;
                } else if (speed == -1) {
                    throttle = 1;
                } else if (speed <= maxSpeed) {
                    throttle = (speed * 126 / maxSpeed) + 1;
                } else {
                    throttle = 0;
                }
        }
        Direction2 direction = loco.getDirection();
        Direction2 ourDir = lastDirection;
        // lastDirection wins only while it shows movement; after a stop it is NONE, so the
        // locomotive's own direction is used.
        if (!ourDir.isMoving()) {
            ourDir = direction;
        }
        if (ourDir.isForward()) {
            throttle |= 0x80;
        }
        int functions = (int) loco.getFunctionGroup().getBits(0, 29);
        // f0 moves function bits 1 to 4 into bits 0 to 3 and bit 0 into bit 4. With functions
        // 0b11, that gives 0x01 | 0x10 = 0x11. The next three bytes take bits 5 to 12, 13 to 20
        // and 21 to 28.
        int f0 = functions >>> 1 & 0x0F | functions << 4 & 0x10;
        int f1_f8 = functions >>> 5 & 0xFF;
        int f9_f16 = functions >>> 13 & 0xFF;
        int f17_f24 = functions >>> 21 & 0xFF;
        sendPacket(Opcode.LOC_INFO,
                drive >> 8 & 0x3F,
                drive & 0xFF,
                speedStep,
                throttle,
                f0,
                f1_f8,
                f9_f16,
                f17_f24
        );
    }

    @Override
    public void sendEmptyLocoInfo(int address) {
        // Reports speed-step code 2 with zero speed and all functions off.
        sendPacket(Opcode.LOC_INFO,
                address >> 8 & 0x3F,
                address & 0xFF,
                2,
                0,
                0,
                0,
                0,
                0
        );
    }

    @Override
    public void sendAccessoryInfo(int address, AccessoryColor inverse) {
        // Converts back to the zero-based wire address used by the incoming ACCESSORY_INFO
        // request.
        int addressData = address - 1;
        int addressHigh = addressData >> 8;
        int addressLow = addressData & 0xFF;
        int switchState;
        switch (inverse) {
            case RED:
                switchState = 1;
                break;
            case GREEN:
                switchState = 2;
                break;
            case BOTH:
                switchState = 3;
                break;
            default:
                switchState = 0;
        }
        sendPacket(Opcode.ACCESSORY_INFO,
                addressHigh,
                addressLow,
                switchState
        );
        LOG.config("Send accessory info");
    }

    @Override
    public void sendCvRequest(int address, int value) {
        // The CV number goes out zero-based and big-endian, so CV 262 is sent as 0x01 0x05.
        int addressAsByte = address - 1;
        sendPacket(Opcode.SERVICEX, 0x14,
                addressAsByte >> 8,
                addressAsByte & 0xFF,
                value
        );
    }

    private void sendErrorStatus() {
        // STATUS 0x13 is the one reply used for every failed CV read, CV write or
        // programming-on-main write.
        sendPacket(Opcode.STATUS, 0x13);
    }


    @Override
    public void sendMessage(Notification message) {
        // Any notification that is not an XpressNetMessage makes the cast throw
        // ClassCastException.
        sendRaw((XpressNetMessage) message);
    }
}
