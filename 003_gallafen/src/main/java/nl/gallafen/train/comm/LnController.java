/*
 * Runs request and reply exchanges over a ThreadedReader: create pairs a writer with a reader for
 * the mode, each send first waits for its own echo, and then a reply or long acknowledgement is
 * awaited. Unrelated messages that arrive meanwhile go back through enqueue so listeners still see
 * them, while long acknowledgements are kept from listeners by the accepts filter. The
 * synchronized methods serialise these exchanges on this object's monitor.
 */
package nl.gallafen.train.comm;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DirectSink;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;

public final class LnController extends ThreadedReader {

    private static final Logger LOG = Logger.getLogger(LnController.class.getName());

    /**
     * Held here so sendAndVerifyEcho can ask hasEcho; the same object is also handed to the
     * superclass constructor.
     */
    private final LnTransport transport;

    /**
     * LBSERVER mode wraps the device streams in MessageWriter and AsciiMessageReader; every other
     * mode uses DirectSink and StreamMessageReader.
     */
    public static LnController create(DeviceIo io, IoErrorListener ioListener, BlockProcessor processor, LnMode mode) {
        MessageSink output;
        LnTransport transport;
        if (mode.isLbServer()) {
            output = new MessageWriter(io.getOutput());
            transport = new AsciiMessageReader(io.getInput());
        } else {
            output = new DirectSink(io.getOutput());
            transport = new StreamMessageReader(io.getInput());
        }
        return new LnController(io, ioListener, output, transport, processor);
    }

    private LnController(DeviceIo io, IoErrorListener ioListener, MessageSink output, LnTransport transport, BlockProcessor processor) {
        super("Loconet", io, ioListener, processor, output, transport);
        this.transport = transport;
    }

    /**
     * Filter messages. Long acknowledgements are not passed on.
     *
     * @param msg the Message
     * @return whether to pass on to general listeners
     */
    protected boolean acceptsMessage(LnMessage msg) {
        // Calls the superclass accepts, not the override below, so there is no recursion; long
        // acknowledgements are consumed by the send methods instead of reaching listeners.
        return super.accepts(msg) && (!msg.isLongAck());
    }

    /**
     * Returns 2 if the echo is not confirmed, 1 if the deadline passes without a long
     * acknowledgement, the acknowledgement value once it is nonzero, and 0 if it is still 0 after
     * three resends. timeout is in milliseconds and restarts after each resend; a long
     * acknowledgement for another opcode yields -1, which is returned as is.
     */
    public synchronized int sendWithRetries(LnMessage msg, int timeout) {
        if (sendAndVerifyEcho(msg)) {
            int retries = 0;
            long end = System.currentTimeMillis() + timeout;
            LnMessage ack = (LnMessage) poll(end);
            while (ack != null) {
                if (ack.isLongAck()) {
                    int res = ack.getAckValue(msg.getType());
                    if (res != 0) {
                        return res;
                    }
                    // The 1st to 3rd zero acknowledgements each cause a resend and the 4th returns
                    // 0, so msg goes out at most four times here.
                    if (retries == 3) {
                        if (LOG.isLoggable(Level.WARNING)) {
                            LOG.warning("Request failed after " + retries + " retries: " + ack);
                        }
                        return 0;
                    }
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine("Request failed, wait and try again: " + msg);
                    }
                    try {
                        // wait releases this object's monitor for 250 ms, so other synchronized
                        // calls can run during the pause; an interrupt ends it early and the flag
                        // is restored.
                        wait(250);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                    }
                    sendAndVerifyEcho(msg);
                    retries++;
                    end = System.currentTimeMillis() + timeout;
                } else {
                    // push event down the pipe...
                    enqueue(ack);
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine("Intermediate event before acknowledgement " + ack);
                    }
                }
                ack = (LnMessage) poll(end);
            }
            return 1; // no acknowledgement
        } else {
            return 2; // no echo
        }
    }

    /// Convenience methods

    public boolean sendImmediate(DccPacket dccPacket) {

        // A positive acknowledgement value means accepted, 0 means busy and -1 means no
        // acknowledgement; 127 is the one positive value left out of the log.
        int result = sendForAck(LnMessage.newImmediateDcc(dccPacket));
        if (result > 0) {
            if (result != 127 && LOG.isLoggable(Level.CONFIG)) {
                LOG.config("DCC immediate Limited master " + result);
            }
        } else if (result == 0) {
            LOG.config("DCC immediate Busy");
        } else {
            LOG.config("DCC immediate not supported");
        }
        return result > 0;
    }

    public int sendForAck(LnMessage req) {
        return sendForAckWithTimeout(req, responseTimeout);
    }

    /**
     * Gives -1 when the echo fails, the opcode is unknown, nothing matching arrives in time, or
     * the matching reply is not a long acknowledgement.
     */
    public int sendForAckWithTimeout(LnMessage req, int timeout) {
        LnMessage response = sendIfReady(req, timeout);
        if (response != null && response.isLongAck()) {
            return response.getAckValue(req.getType());
        }
        if (LOG.isLoggable(Level.WARNING)) {
            LOG.warning("No acknowledgement:" + req);
        }
        return -1;
    }

    public synchronized boolean sendAndVerifyEcho(LnMessage msg) {
        send(msg);
        if (waitForEcho(msg) == null) {
            return false;
        }
        if (!transport.hasEcho()) {
            LOG.warning("No result for " + msg);
            return false;
        }
        return true;
    }

    public LnMessage sendAndWait(LnMessage msg) {
        return sendIfReady(msg, responseTimeout);
    }

    private synchronized LnMessage sendIfReady(LnMessage msg, int timeout) {
        // For a message whose type is not known this returns null right after the echo, without
        // waiting for a response.
        return (!sendAndVerifyEcho(msg) || !msg.isKnown()) ? null : waitForResponse(msg, timeout);
    }

    /**
     * Each receive gets the full timeout, so unrelated traffic can stretch the total wait beyond
     * it; null means one receive timed out. Busy messages are only logged, other unrelated ones
     * are re-queued.
     */
    private LnMessage waitForResponse(LnMessage request, int timeout) {
        LnMessage msg = (LnMessage) receive(timeout);
        while (msg != null) {
            if (matchesResponse(request, msg)) {
                break;
            }
            if (!msg.isBusy()) {
                // push event
                enqueue(msg);
            } else {
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Busy, " + request);
                }
            }
            msg = (LnMessage) receive(timeout);
        }
        return msg;
    }

    /**
     * A long acknowledgement must also name the request opcode in byte 1 with its top bit cleared,
     * e.g. request code 0xA0 needs byte 1 equal to 0x20.
     */
    private static boolean matchesResponse(LnMessage request, LnMessage msg) {
        LocoNetOpCode respcode = msg.getType();
        LocoNetOpCode reqcode = request.getType();
        if (!reqcode.matches(respcode)) {
            return false;
        }
        return respcode != LocoNetOpCode.LONG_ACK || msg.byteAt(1) == (reqcode.getCode() & 0x7f);
    }

    /**
     * Waits in 250 ms windows: an empty window resends msg, an unrelated message is re-queued and
     * opens a new window, and only a message equal to msg ends the wait. responseTimeout is
     * checked between windows, so the last window can overrun it by up to 250 ms.
     */
    private LnMessage waitForEcho(LnMessage msg) {
        long start = System.currentTimeMillis();
        final long end = start + responseTimeout;
        LnMessage reply = (LnMessage) poll(start + 250L);
        while (true) {
            if (reply == null) {
                if (System.currentTimeMillis() < end) {
                    if (LOG.isLoggable(Level.CONFIG)) {
                        LOG.config("Resending message " + msg);
                    }
                    send(msg);
                    start = System.currentTimeMillis();
                    reply = (LnMessage) poll(start + 250L);
                } else {
                    if (LOG.isLoggable(Level.WARNING)) {
                        LOG.warning("Total timeout echo of request " + msg);
                    }
                    return null;
                }
            } else if (msg.equals(reply)) {
                return reply;
            } else {
                enqueue(reply);
                if (LOG.isLoggable(Level.FINE) && reply.getType() != LocoNetOpCode.INPUT_REP) {
                    LOG.fine("Intermediate event before echo response " + reply);
                }
                start = System.currentTimeMillis();
                if (start >= end) {
                    LOG.warning("Total timeout (event) for echo request " + msg);
                    return null;
                }
                reply = (LnMessage) poll(start + 250L);
            }
        }
    }

    @Override
    protected boolean accepts(ByteData target) {
        // target must be an LnMessage, otherwise the cast throws ClassCastException.
        return acceptsMessage((LnMessage) target);
    }

}
