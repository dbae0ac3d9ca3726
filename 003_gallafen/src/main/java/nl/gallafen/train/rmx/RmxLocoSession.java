/*
 * Drives locomotives over an RMX station link. It sends a CONTROL request on open and waits for
 * the STATUS, switches track power, refreshes status, and sends speed and function settings. Each
 * loco reply is checked against the loco address. channelCount goes with every CONTROL request: 2
 * when new function messages are used, else 1.
 */
package nl.gallafen.train.rmx;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.protocol.StandardProtocol;

public final class RmxLocoSession extends Controller {
    private static final Logger LOG = Logger.getLogger(RmxLocoSession.class.getName());
    private final int channelCount;

    public RmxLocoSession(final DeviceIo io, final RmxStationSettings station) {
        super(io, station);

        this.channelCount = useNewFunctions() ? 2 : 1;
    }

    @Override
    protected boolean open() {
        // Opening fails when the base open fails or the CONTROL request gets no accepted first
        // reply. After that, the listener allows up to 1000 ms per message until the STATUS
        // arrives.
        return super.open() && sendUntil(
                RmxMessage.of(MessageType.CONTROL, 0x02, channelCount),
                new ControlWaitListener(this),
                1000);
    }

    @Override
    public void powerOn() {
        requestStatus(0x80);
    }

    @Override
    public void powerOff() {
        requestStatus(0x40);
    }

    /**
     * The reply is expected to be a STATUS, which is applied. Any other reply is logged, and a
     * null reply is ignored.
     */
    private void requestStatus(int code) {
        final RmxMessage message = request(MessageType.CONTROL, code, channelCount);
        if (message != null) {
            if (message.getType() == MessageType.STATUS) {
                applyStatus(message);
            } else {
                if (LOG.isLoggable(Level.WARNING)) {
                    LOG.warning("Status message expected:" + message);
                }
            }
        }
    }

    @Override
    protected void refreshStatus() {
        // Same request as open, but ControlAckListener passes each message, up to and including
        // the STATUS, to processMessage.
        sendUntil(RmxMessage.of(MessageType.CONTROL, 0x02, channelCount),
                new ControlAckListener(this), 1000);
    }

    @Override
    protected boolean setSpeed(final LocoAddress locoAddress, final int speed) {
        final int address = locoAddress.getNumber();
        // The address is split into high and low byte; for example, 300 gives hsa 1 and lla 44.
        final int hsa = (address >> 8) & 0xFF;
        final int lla = address & 0xFF;
        final int dir = locoAddress.isForward() ? 0x01 : 0x00;
        RmxMessage reply = request(MessageType.LOC_SPEED, hsa, lla, speed, dir);
        return reply != null && reply.getType() == MessageType.LOC_SPEED
                && reply.getDataByte(0) == address;
    }

    @Override
    protected boolean setFunctions(final Frame2 frame, final int address, final int speed) {
        final Protocol protocol = frame.getProtocol();
        int code = frame.encodeFunctions(speed, RmxStationSettings.DCC_BITS);
        // adjustFunctionCode only runs when speed is above 0; at speed 0 the encoded value is sent
        // unchanged.
        if (speed > 0) {
            code = adjustFunctionCode(code, protocol);
        }

        if (protocol == StandardProtocol.SELECTRIX) {
            return verifySpeedAndFunctions(address, code);
        }
        final int hsa = (address >> 8) & 0xFF;
        final int lla = address & 0xFF;

        // code holds the speed byte in bits 0..7 and function bytes above it, with f3 in the top
        // byte.
        final int speedCode = (code) & 0xFF;
        final int f1 = (code >>> 8) & 0xFF;
        final int f2 = (code >>> 16) & 0xFF;

        MessageType type;
        RmxMessage reply;
        // The LOC_NEW_FUNCTIONS form with f3 is used only when new functions are enabled and
        // frame.getCount() is above 16; otherwise f3 is not sent.
        if (useNewFunctions() && frame.getCount() > 16) {
            final int f3 = (code >>> 24) & 0xFF;
            type = MessageType.LOC_NEW_FUNCTIONS;
            reply = request(type, hsa, lla, speedCode, f1, f2, f3);
        } else {
            type = MessageType.LOC_FUNCTIONS;
            reply = request(type, hsa, lla, speedCode, f1, f2);
        }
        return reply != null && reply.getType() == type && reply.getDataByte(0) == address;
    }

    /**
     * Selectrix: sends speed and direction first, then the two function bits.
     */
    private boolean verifySpeedAndFunctions(final int address, final int code) {
        // Selectrix layout: bits 0..4 hold speed, bit 5 direction and bits 6..7 functions. For
        // example, 0xA5 gives s 5, d 1 and fx 2.
        final int s = (code) & 0x1F;
        final int d = (code >> 5) & 0x1;
        final int fx = (code >> 6) & 0x3;
        final int hsa = (address >> 8) & 0xFF;
        final int lla = address & 0xFF;

        final RmxMessage reply = request(MessageType.LOC_SPEED, hsa, lla, s, d);
        // The function request is sent only after the speed reply matches the address, so a failed
        // speed step skips it.
        if (reply != null && reply.getType() == MessageType.LOC_SPEED) {
            if (reply.getDataByte(0) == address) {
                final RmxMessage replyFunc = request(MessageType.LOC_FUNCTIONS, hsa, lla, fx, 0, 0);
                return replyFunc != null && replyFunc.getType() == MessageType.LOC_FUNCTIONS
                        && replyFunc.getDataByte(0) == address;
            }
        }
        return false;
    }
}
