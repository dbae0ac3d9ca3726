package nl.gallafen.train.xpressnet;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.common.ListFactory;

/**
 * Request and reply exchange over XpressNet. Unsolicited messages that arrive while a reply is
 * awaited are passed to handleEvent. All exchanges synchronize on this object so requests cannot
 * interleave.
 */
public abstract class XpressNetConnection extends AsyncProtocol {
    private static Logger LOGGER = Logger.getLogger(XpressNetConnection.class.getName());

    protected final MessageReader buffer;

    public XpressNetConnection(final Connection deviceManager, final ConnectionListener connectionWatcher) {
        super("XPressNet", deviceManager, connectionWatcher);
        this.buffer = new MessageReader(deviceManager.getInputStream());
    }

    // ----------------------------------------------------------------------
    // Non-Abstract

    protected synchronized Message readMessage2() throws IOException {
        return this.buffer.readMessageAt(0);
    }

    protected synchronized void writeMessage(final Message message) throws IOException {
        super.writeMessage(message);
    }

    /**
     * Resends while the station reports busy (STATUS 0x81). An event reply counts as success at
     * once. Each try waits up to 2 seconds.
     */
    public synchronized boolean sendCommand(final Message command) throws IOException {
        // Retry
        Message reply;
        do {
            this.writeMessage(command);
            // A null reply means the read timed out; isBusyStatus then ends the loop.
            reply = (Message) this.readWithTimeout(System.currentTimeMillis() + 2000L);
            if (this.isExpectedReply(command, reply)) {
                // Log as separate event
                final boolean debug = LOGGER.isLoggable(Level.FINER);
                if (debug) {
                    LOGGER.finer("Intermediate event: " + reply); //$NON-NLS-1$
                }
                // Handle the event.
                this.processMessage(reply);
                return true;
            }
            // Non-complete response, try again.
        } while (this.isBusyStatus(reply));

        // Check the result. Non-result and not supported are errors.
        return this.checkResult(command, reply);
    }

    /**
     * Write a message and read reply, but wait and loop if the command station is busy.
     *
     * @param order
     *            Message to be sent.
     * @return Reply from the command station.
     * @throws IOException
     *             When reading from the input failed.
     */
    public synchronized Message sendAndWaitReply(final Message order) throws IOException {
        // Retry
        Message reply;
        do {
            reply = this.sendAndReadReply(order);
        } while (this.isBusyStatus(reply));

        // Check the reply. Non-reply and not supported are errors.
        this.handleNoOrUnsupported(order, reply);
        return reply;
    }

    /**
     * Write a message and read reply, but skip intermediate events.
     *
     * @param message
     *            Message to be sent.
     * @return Reply from the command station, which might not be the first.
     * @throws IOException
     *             When reading from the input failed.
     */
    protected synchronized Message sendAndReadReply(final Message message) throws IOException {
        this.writeMessage(message);
        return this.waitForNonEventReply(message);
    }

    /**
     * One 2-second deadline covers all events read in this call, so a steady stream of events
     * cannot extend the wait.
     */
    protected synchronized Message waitForNonEventReply(final Message message) throws IOException {
        final long timeout = System.currentTimeMillis() + 2000L;
        Message reply = (Message) this.readWithTimeout(timeout);
        while (this.isExpectedReply(message, reply)) {
            // Log as separate event
            final boolean debug = LOGGER.isLoggable(Level.FINER);
            if (debug) {
                LOGGER.finer("Intermediate event: " + reply); //$NON-NLS-1$
            }
            // Handle the event.
            this.processMessage(reply);
            reply = (Message) this.readWithTimeout(timeout);
        }
        return reply;
    }

    /**
     * Collect any number of matching replies.
     *
     * @param request
     *            Message to be sent.
     * @param filter
     *            Filter to identify the replies and the last reply.
     * @return List of collected replies, possibly empty.
     * @throws IOException
     *             When reading from the input failed.
     */
    public synchronized List readMatchingReplies(final Message request, final MessageFilter filter) throws IOException {
        final List matches = ListFactory.newList();
        Message reply = this.sendAndWaitReply(request);
        while (reply != null) {
            if (filter.isLast(reply)) {
                break;
            }
            if (filter.matches(reply)) {
                matches.add(reply);
            }
            // Continue;
            reply = this.waitForNonEventReply(request);
        }
        // Add the last reply
        if ((reply != null) && filter.matches(reply)) {
            matches.add(reply);
        }

        return matches;
    }

    // ----------------------------------------------------------------------
    // Convenience

    public Message request(final MessageType type, final int... args) throws IOException {
        return this.sendAndWaitReply(Message.create(type, args));
    }

    public boolean send(final MessageType type, final int... args) throws IOException {
        return this.sendCommand(Message.create(type, args));
    }

    // ----------------------------------------------------------------------
    // Protected

    protected boolean handleNoOrUnsupported(final Message message, final Message reply) {
        // A timeout counts as handled so callers skip reading the reply.
        if (reply == null) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Timeout in response of request: " + message); //$NON-NLS-1$
            }
            return true;

        }
        // 0x81 here is the same value isBusyStatus tests, so a busy reply is also reported as
        // unsupported.
        if ((reply.getType() == MessageType.STATUS) && (reply.byteAt(1) == 0x81)) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Unsupported request: " + message); //$NON-NLS-1$
            }
            return true;
        }
        return false;
    }

    /**
     * True only for a RESULT reply whose code is NONE, meaning the command was sent. Timeouts,
     * busy replies and other types give false.
     */
    protected boolean checkResult(final Message message, final Message reply) {
        if (this.handleNoOrUnsupported(message, reply)) {
            return false;
        }

        boolean ok = false;
        if (reply.getType() == MessageType.RESULT) {
            final ResultCode result = ResultCode.fromCode(reply.byteAt(1));
            if (result.isSent()) {
                ok = true;
            } else {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    LOGGER.warning(result.getDescription());
                }
            }
        } else {
            LOGGER.warning("Unexpected result: " + reply); //$NON-NLS-1$
        }
        return ok;
    }

    protected boolean isBusyStatus(final Message reply) {
        return (reply != null) && (reply.getType() == MessageType.STATUS) && (reply.byteAt(1) == 0x81);
    }

    /**
     * Whether a received message is an event to be handled on its own, instead of being the reply to
     * the request.
     *
     * @param request
     *            Request that has been sent.
     * @param incoming
     *            Message that was received.
     * @return True if the message is handled as an event.
     */
    protected boolean isExpectedReply(final Message request, final Message incoming) {
        boolean ok;
        if (incoming == null) {
            ok = false;
        } else {
            ok = false;
            final MessageType type = incoming.getType();
            switch (type) {
            case STATUS:
                final int status = incoming.byteAt(1);
                // Only STATUS values 0x00-0x0F count as events; higher values such as 0x81 are
                // replies.
                ok = (status >= 0x00) && (status <= 0x0F);
                break;

            case STOPPED:
                ok = true;
                break;

            case GET_LOCOMOTIVE:
                final int getLocStatus = incoming.byteAt(1);
                ok = (getLocStatus == 0x40);
                break;
            case SET_LOCOMOTIVE:
                final int ldS1 = incoming.byteAt(1);
                // True when the upper nibble is nonzero and its top two bits are clear, i.e.
                // values 0x10-0x3F.
                ok = ((ldS1 & 0xf0) != 0x00) & ((ldS1 & 0xc0) == 0x00);
                break;

            case SET_LOC_V1:
            case SET_LOC_V2:
                ok = true;
                break;

            case GET_LOC_V2_AVAILABLE:
            case GET_LOC_V2_OTHER:
                // These count as events except when a GET_LOC_V2 was requested, when they are the
                // reply.
                ok = request.getType() != MessageType.GET_LOC_V2;
                break;

            case GET_LOC_V1_AVAILABLE:
            case GET_LOC_V1_OTHER:
                ok = request.getType() != MessageType.GET_LOC_V1;
                break;

            case GET_ACCESSORY:
                // An accessory report is the reply only to a GET_ACCESSORY request.
                ok = type != request.getType();
                break;
            case GET_ACCESSORY2:
            case GET_ACCESSORY3:
            case GET_ACCESSORY4:
            case GET_ACCESSORY5:
            case GET_ACCESSORY6:
            case GET_ACCESSORY7:
                ok = true;
                break;

            default:
                ok = false;
            }
        }
        return ok;
    }

    @Override
    public ByteMessage parse(final ByteMessage message) throws IOException {
        return this.sendAndWaitReply((Message) message);
    }

    @Override
    protected ByteMessage readMessage() throws IOException {
        return this.readMessage2();
    }
}
