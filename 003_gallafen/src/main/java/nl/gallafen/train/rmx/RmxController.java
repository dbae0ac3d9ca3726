/*
 * Serial link to an RMX command station. create sets up writer and reader with the station address
 * and checksum setting, and replies are taken with the inherited poll. Every send path runs
 * through the synchronized sendAndWait, so on one instance only one request waits for its answer
 * at a time. While waiting, events that isIntermediate marks as unrelated are passed on with
 * enqueue rather than taken as the reply.
 */
package nl.gallafen.train.rmx;

import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.StreamReader;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.bytes.BlockProcessor;

public final class RmxController extends ThreadedReader {
    public static final int defaultTimeout = 80;

    private static final Logger LOG = Logger.getLogger(RmxController.class.getName());

    public static RmxController create(final DeviceIo io, final IoErrorListener listener,
                                      final BlockProcessor logger, final boolean alternateAdres) {
        // The alternate address 0x7C goes without a checksum byte and the normal 0x7D with one.
        // Writer and reader get the same settings, so frames match in both directions.
        final int adres = alternateAdres ? 0x7C : 0x7D;
        final boolean checksum = !alternateAdres;
        final MessageWriter writer = new MessageWriter(io.getOutput(), adres, checksum);
        final RmxMessageReader reader = new RmxMessageReader(io.getInput(), adres, checksum);
        return new RmxController(io, listener, writer, reader, logger);
    }

    private RmxController(final DeviceIo io, final IoErrorListener listener,
                          final MessageSink sink, final StreamReader source, final BlockProcessor logger) {
        super("RMX", io, listener, logger, sink, source);
    }


    public RmxMessage sendRequest(final RmxMessage request) {
        return sendAndWait(request, 0);
    }

    /**
     * duration is in milliseconds, and 0 means the inherited responseTimeout. The deadline is set
     * once, so retries and skipped events all spend the same time budget; null means it ran out.
     */
    public synchronized RmxMessage sendAndWait(final RmxMessage request, final int duration) {
        send(request);

        final int timeout = duration == 0 ? responseTimeout : duration;
        long deadline = System.currentTimeMillis() + timeout;
        RmxMessage reply = (RmxMessage) poll(deadline);
        while (reply != null) {
            // A NACK with error CONTROL means the control channel is busy. Events are dispatched
            // for 160 ms and the request is sent again. Any other NACK is returned to the caller.
            if (reply.getType() == MessageType.NACK) {
                final RmxErrorCode ec = RmxErrorCode.fromCode(reply.getValueAt(0));

                if (ec != RmxErrorCode.CONTROL) {
                    LOG.warning("Error: " + ec + ", " + request);
                    return reply;
                }
                LOG.config("Waiting on release of control channel");
                drainEvents(160);
                // reissue request
                send(request);
                reply = (RmxMessage) poll(deadline);
            } else if (isIntermediate(request, reply)) {
                enqueue(reply);

                reply = (RmxMessage) poll(deadline);

                LOG.fine("Intermediate event: " + reply);
            } else {
                return reply;
            }
        }
        LOG.warning("Timeout on request: " + request);
        return null;
    }

    /**
     * Dispatches all incoming events for the given duration.
     */
    private void drainEvents(final int duration) {
        long deadline = System.currentTimeMillis() + duration;
        RmxMessage event = (RmxMessage) poll(deadline);
        while (event != null) {
            enqueue(event);
            event = (RmxMessage) poll(deadline);
        }
    }

    public final boolean sendDcc(final DccPacket packet, final int mode) {
        final RmxMessage message = RmxMessage.fromDccBytes(packet, mode);
        return sendAndCheckAck(message);
    }

    /**
     * True only for an ACK reply; a NACK, another type or a timeout all give false.
     */
    public final boolean sendAndCheckAck(final RmxMessage request) {
        RmxMessage response = sendRequest(request);
        return response != null && response.getType() == MessageType.ACK;
    }

    /**
     * After an ACK, waits again, with a fresh deadline of the same length, for the following
     * message and returns it, NACK included, or null on timeout. A first reply that is not an ACK,
     * or null, is returned unchanged.
     */
    public final synchronized RmxMessage sendAndWaitAck(final RmxMessage request, final int duration) {
        final int timeout = duration == 0 ? responseTimeout : duration;
        RmxMessage response = sendAndWait(request, timeout);

        if (response != null && response.getType() == MessageType.ACK) {
            final long deadline = System.currentTimeMillis() + timeout;
            RmxMessage event = (RmxMessage) poll(deadline);
            while (event != null) {
                if (isIntermediate(request, event)) {
                    enqueue(event);

                    event = (RmxMessage) poll(deadline);

                    LOG.fine("Intermediate event: " + event);
                } else {
                    if (event.getType() == MessageType.NACK) {
                        final RmxErrorCode ec = RmxErrorCode.fromCode(event.getValueAt(0));
                        LOG.warning("Error: " + ec + ", " + request);
                    }
                    return event;
                }
            }
            LOG.warning("Timeout on request: " + request);
            return null;
        }
        return response;
    }

    /**
     * Gives false when there is no first reply or the listener does not accept it. Later events go
     * to handle until the terminal one: true from handle restarts the timeout, while on false an
     * intermediate event is enqueued and any other is dropped. The terminal event is also handled,
     * and true is returned even after a timeout.
     */
    public synchronized boolean sendUntil(final RmxMessage request, final ReplyListener listener, final int timeout) {
        RmxMessage response = sendRequest(request);

        if (response != null && listener.accepts(response)) {
            long deadline = System.currentTimeMillis() + timeout;
            RmxMessage event = (RmxMessage) poll(deadline);
            while (event != null && !listener.isTerminal(event)) {
                if (listener.handle(event)) {
                    deadline = System.currentTimeMillis() + timeout;
                } else if (isIntermediate(request, event)) {
                    enqueue(event);

                    LOG.fine("Intermediate event: " + event);
                }
                event = (RmxMessage) poll(deadline);
            }
            if (event != null) {
                listener.handle(event);
            }
            return true;
        }
        return false;
    }

    /**
     * True when the received message is an event that does not answer the request
     * and has to be dispatched instead of returned.
     */
    private static boolean isIntermediate(final RmxMessage request, final RmxMessage reply) {
        final boolean rc;
        if (reply == null) {
            rc = false;
        } else {
            final MessageType requestType = request.getType();
            final MessageType replyType = reply.getType();

            rc = switch (replyType) {
                // These replies answer the request only when type and data byte 0 both match. For
                // example, a READ reply with data byte 7 during a READ request with data byte 5 is
                // intermediate.
                case READ -> requestType != replyType || reply.getDataByte(0) != request.getDataByte(0);
                case MULTIPLEX_CHANNEL -> requestType != replyType || reply.getDataByte(0) != request.getDataByte(0);
                case LOC_DATABASE, LOC_SPEED, LOC_FUNCTIONS, LOC_NEW_FUNCTIONS -> requestType != replyType;
                // A STATUS answers both a STATUS and a CONTROL request; ACK, NACK and all other
                // types are never intermediate.
                case STATUS -> requestType != replyType && requestType != MessageType.CONTROL;
                default -> false;
            };
        }
        return rc;
    }
}
