/*
 * Connects to HSI-88 modules through a ThrottledSender and an Hsi88FrameReader, and pairs each
 * request with its reply. sendAndWait sends the request and then polls for a message of the same
 * type, handing every other message to enqueue. Without a match it resends every 500 ms, and it
 * gives up after the larger of 1000 ms and responseTimeout. A request of UNKNOWN type is sent but
 * no reply is awaited. The method is synchronized, so waits on one connection never overlap.
 */
package nl.gallafen.train.protocol;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;

/** Connection to H88 modules. */
public final class Hsi88Connection extends ThreadedReader {
    public Hsi88Connection(
        final DeviceIo  io,
        final IoErrorListener errors,
        final BlockProcessor   processor,
        final int           sendPauseMs
    ) {
        super(
            "HSI88",
            io,
            errors,
            processor,
            new ThrottledSender(io.getOutput(), sendPauseMs),
            new Hsi88FrameReader(io.getInput())
        );
    }

    /** Sends request and waits for immediate reply. */
    public final Hsi88Message request(final Hsi88MessageType type) {
        return sendAndWait(Hsi88Message.ofType(type));
    }

    public final synchronized Hsi88Message sendAndWait(final Hsi88Message request) {
        // Time between resends, also used as the poll deadline step.
        final long resendInterval = 500;

        // Send request to hardware
        send(request);
        final Hsi88MessageType type = request.getType();
        // An UNKNOWN request returns null straight after it is sent.
        if (!type.isKnown()) {
            return null;
        }

        // For example, a responseTimeout of 300 gives 1000 ms in total, and one of 2500 gives 2500
        // ms.
        final long totalTimeout = Math.max(1000, this.responseTimeout);
        final long startTime = System.currentTimeMillis();
        long lastSendTime    = startTime;
        Hsi88Message response =
            (Hsi88Message)
            poll(startTime + resendInterval);

        while (!isExpectedReply(response, type)) {
            // Keep listening until timeout
            final long now = System.currentTimeMillis();
            // With start 0, total 1000 and interval 500, the request is resent once after about
            // 500 ms, and the wait fails once now passes 1000.
            if (now > startTime + totalTimeout) {
                logger.warning("Total timeout on request: " + request);
                return null;
            }

            // Resend request if no repones
            if (now > lastSendTime + resendInterval) {
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning("Resending request: " + request);
                }
                send(request);
                // The interval restarts from the time after the send, which includes any throttle
                // pause.
                lastSendTime = System.currentTimeMillis();
            }

            // Wait until the next resend time
            response = (Hsi88Message) poll(lastSendTime + resendInterval);
        }

        return response;
    }

    /**
     * A null message only means nothing arrived yet. Any message that does not match is enqueued
     * here as a side effect, so this check is not free of effects.
     */
    private boolean isExpectedReply(final Hsi88Message message, final Hsi88MessageType type) {
        if (message != null) {
            if (type.matches(message)) {
                return true;
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Intermediate event: " + message);
            }
            enqueue(message);
        }

        return false;
    }

    private static final Logger logger = Logger.getLogger(Hsi88Connection.class.getName());
}
