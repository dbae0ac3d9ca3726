/*
 * Sends DeviceMessages and pairs them with responses on top of ThreadedReader, with incoming
 * frames decoded by MessageDecoder and wrapped as DeviceMessage. transact is the request/response
 * path, and sendAck is the one-way path for replies to device messages. Both are synchronized on
 * the link, so a sendAck waits while any transact is waiting for its answer.
 */
package nl.gallafen.train.accessory.gbm16;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.accessory.frame.MessageDecoder;
import nl.gallafen.train.accessory.frame.MessageEncoder;
import nl.gallafen.train.bytes.BlockProcessor;

public final class DeviceLink extends ThreadedReader {

    private static final Logger LOG = Logger.getLogger(DeviceLink.class.getName());

    public DeviceLink(final DeviceIo io, final IoErrorListener listener, final BlockProcessor handler) {
        super("GBM16", io, listener, handler,
                new MessageEncoder(io.getOutput()),
                new MessageDecoder(io.getInput(), DeviceMessage::wrap));
    }

    /**
     * Only messages whose flags mark them as acks are sent; anything else is logged and dropped.
     * Send failures of type IOException go to handleError instead of the caller.
     */
    public final synchronized void sendAck(final DeviceMessage message) {
        if (message.isAck()) {
            try {
                send(message);
            } catch (final Exception ex) {
                // Only I/O errors are handled here, anything else is passed on.
                if (!(ex instanceof IOException)) {
                    throw ex;
                }
                handleError((IOException) ex);
            }
        } else {
            LOG.warning("Illegal acknowledgement: " + message);
        }
    }

    public final DeviceMessage request(final Command command) {
        final DeviceMessage request = DeviceMessage.create(command);
        return transact(request);
    }

    /**
     * Requests flagged as no-ack (bit 14, from commands whose isAcked is false) are sent once and
     * return null at once. Otherwise the method waits for an ack with the same sequence. Other
     * messages arriving meanwhile go to enqueue and start a new 250 ms window without a resend.
     * Assuming poll waits until its deadline, a 1000 ms responseTimeout sends at 0, 250, 500 and
     * 750 ms and returns null at 1000.
     */
    protected final synchronized DeviceMessage transact(final DeviceMessage request) {
        send(request);
        if (!request.isEvent()) {
            return null;
        }
        final long start = System.currentTimeMillis();
        final long end = start + responseTimeout;

        // The request is resent after every 250 ms without an answer until responseTimeout passes.
        long timeout = start + 250L;
        while (true) {
            final DeviceMessage response = (DeviceMessage) poll(timeout);
            if (response == null) {
                final long stop = System.currentTimeMillis();
                if (stop >= end) {
                    LOG.warning("Total timeout (null or nack) on request " + request);
                    return null;
                }
                send(request);
                timeout = System.currentTimeMillis() + 250L;
            } else if (response.isAckFor(request)) {
                return response;
            } else {
                enqueue(response);
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Intermediate event before response " + response);
                }
                final long stop = System.currentTimeMillis();
                timeout = stop + 250L;
                if (stop >= end) {
                    LOG.warning("Total timeout (event) for request " + request);
                    return null;
                }
            }
        }
    }
}
