package nl.gallafen.train.xpressnet;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.control.ProtocolStation;
import nl.gallafen.train.control.Source;
import nl.gallafen.train.data.EventHandler;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListBuilder;

public class XpressNetProtocolStation extends ProtocolStation {

    private static final Logger logger = Logger.getLogger(XpressNetProtocolStation.class.getName());

    private final MessageFactory messageFactory;

    public XpressNetProtocolStation(Connection connection, BusConfig config, EventHandler tracker) {
        this(connection, config, tracker, XpressNetMessage::createMessage);
    }

    protected XpressNetProtocolStation(Connection connection, BusConfig config, EventHandler tracker,
            MessageFactory messageFactory) {
        // By default responses are read with a FrameReader on the connection input.
        this(connection, config, tracker, messageFactory, new FrameReader(connection.getInputStream()));
    }

    protected XpressNetProtocolStation(Connection connection, BusConfig config, EventHandler tracker,
            MessageFactory messageFactory, Source reader) {
        super("XPressNet", connection, config, tracker, reader);
        this.messageFactory = messageFactory;
    }

    protected XpressNetProtocolStation(Connection connection, BusConfig config, EventHandler tracker,
            MessageFactory messageFactory, ItemHandler writer, Source reader) {
        super("XPressNet", connection, config, tracker, writer, reader);
        this.messageFactory = messageFactory;
    }

    public final MessageFactory getMessageFactory() {
        return messageFactory;
    }

    public boolean send(XpressNetMessage message) {
        return sendWithTimeout(message, defaultTimeout);
    }

    /**
     * The message is resent as long as status replies come back; a timeout ends the loop with a
     * null reply.
     */
    public synchronized boolean sendWithTimeout(XpressNetMessage message, int resendAfter) {
        XpressNetMessage t;
        do {
            transmit(message);
            t = (XpressNetMessage) receiveUntil(System.currentTimeMillis() + resendAfter);
            // Replies that are events are dispatched and count as success without checking the
            // result code.
            if (isExpectedReply(message, t)) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Intermediate event: " + t);
                }
                dispatchFrame(t);
                return true;
            }
        } while (t != null && t.isStatus()); // Resend while a status message is received
        return isPositiveResult(message, t);
    }

    public XpressNetMessage request(XpressNetMessage message) {
        return requestWithRetry(message, defaultTimeout);
    }

    public synchronized XpressNetMessage requestWithRetry(XpressNetMessage message, int resendAfter) {
        XpressNetMessage t;
        do {
            // Every status reply makes this resend the request; unrelated replies are returned.
            t = sendRequest(message, resendAfter);
        } while (t != null && t.isStatus());
        // isFailure is called only to log a timeout or an unsupported request; its result is not
        // used.
        isFailure(message, t);
        return t;
    }

    protected final synchronized XpressNetMessage sendRequest(XpressNetMessage message, int resendAfter) {
        transmit(message);
        return readResponse(message, resendAfter);
    }

    protected final synchronized XpressNetMessage readResponse(XpressNetMessage message, int resendAfter) {
        XpressNetMessage t;
        // The deadline is fixed once, so intermediate events do not extend the total wait.
        long timeout = System.currentTimeMillis() + resendAfter;
        // Events received in between are dispatched
        t = (XpressNetMessage) receive(resendAfter);
        // Events that arrive before the answer are passed to listeners and do not count as the
        // answer.
        while (isExpectedReply(message, t)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Intermediate event: " + t);
            }
            dispatchFrame(t);
            t = (XpressNetMessage) receiveUntil(timeout);
        }
        return t;
    }

    public final synchronized ImmutableList collect(XpressNetMessage message, MessageFilter filter) {
        ListBuilder collector = ListBuilder.create();
        XpressNetMessage m = request(message);
        // The final message that ends the collection is added only if the filter accepts it.
        while (m != null && !filter.isDone(m)) {
            if (filter.accepts(m)) {
                collector.add(m);
            }
            // Later parts of the reply are read without resending the request.
            m = readResponse(message, defaultTimeout);
        }
        if (m != null && filter.accepts(m)) {
            collector.add(m);
        }
        return collector.build();
    }

    public final XpressNetMessage query(Opcode code, int... data) {
        return request(messageFactory.create(code, data));
    }

    public final boolean sendCommand(Opcode code, int... data) {
        return send(messageFactory.create(code, data));
    }

    protected static final boolean isFailure(XpressNetMessage message, XpressNetMessage result) {
        // A null result means no reply arrived before the timeout.
        if (result == null) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Timeout in response of request: " + message);
            }
            return true;
        }
        if ((result.getType() == Opcode.STATUS) && (result.getByte(1) == 0x81)) {
            if (logger.isLoggable(Level.INFO)) {
                logger.warning("Unsupported request: " + message);
            }
            return true;
        }
        return false;
    }

    protected static final boolean isPositiveResult(XpressNetMessage message, XpressNetMessage result) {
        if (isFailure(message, result)) {
            return false;
        }
        boolean expected = false;
        // Only RESULT replies can be positive; any other opcode counts as failure.
        if (result.getType() == Opcode.RESULT) {
            ResultCode val = ResultCode.of(result.unsignedByteAt(1));
            if (val.isOk()) {
                expected = true;
            } else if (logger.isLoggable(Level.WARNING)) {
                logger.warning(val.describe() + " : " + message);
            }
        } else {
            logger.warning("Unexpected result: " + result);
        }
        return expected;
    }

    /**
     * Returns true for replies treated as unsolicited events that go to listeners and not to the
     * waiting request.
     */
    protected boolean isExpectedReply(XpressNetMessage message, XpressNetMessage possibleReply) {
        if (possibleReply == null) {
            return false; // Timeout
        }
        boolean expected = false;
        Opcode t = possibleReply.getType();
        switch (t) {
            case STATUS:
                final int val = possibleReply.unsignedByteAt(1);
                // Only status values 0 to 15 count as events.
                expected = (val >= 0) && (val < 0x10);
                break;
            case STOPPED:
                expected = true;
                break;
            case GET_LOCOMOTIVE:
                if (possibleReply.unsignedByteAt(1) == 0x40) {
                    expected = true;
                }
                break;
            case SET_LOCOMOTIVE:
                final int modeAndSpeed = possibleReply.unsignedByteAt(1) & 0xF0;
                // A non-zero speed nibble without the two top bits set marks a locomotive
                // notification.
                expected = (modeAndSpeed != 0) & ((modeAndSpeed & 0xC0) == 0);
                break;
            case SET_LOC_V1:
                expected = true;
                break;
            case SET_LOC_V2:
                expected = true;
                break;
            case GET_LOC_V2_AVAILABLE:
            case GET_LOC_V2_OTHER:
                // A reply of this type answers a GET_LOC_V2 request; for any other request it is
                // an event.
                expected = message.getType() != Opcode.GET_LOC_V2;
                break;
            case GET_LOC_V1_AVAILABLE:
            case GET_LOC_V1_OTHER:
                expected = message.getType() != Opcode.GET_LOC_V1;
                break;
            case LOC_INFO:
                expected = !isGetLocomotive(message.getType());
                break;
            case ACCESSORY_INFO:
            case GET_ACCESSORY:
                // An accessory report answers a request of the same type and is an event
                // otherwise.
                expected = message.getType() != possibleReply.getType();
                break;
            case EXT_ACCESSORY_INFO:
            case GET_ACCESSORY3:
            case GET_ACCESSORY4:
            case GET_ACCESSORY5:
            case GET_ACCESSORY6:
            case GET_ACCESSORY7:
                expected = true;
                break;
            case VENDOR:
                expected = true;
                break;
            case ZF5_LOC:
                expected = !isGetLocomotive(message.getType());
                break;
            case ZF5_SYSTEM:
                expected = true;
                break;
            default:
                break;
        }
        return expected;
    }

    private static boolean isGetLocomotive(Opcode opcode) {
        return opcode == Opcode.GET_LOCOMOTIVE;
    }

}
