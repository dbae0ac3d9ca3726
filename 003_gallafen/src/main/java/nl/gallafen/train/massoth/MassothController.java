package nl.gallafen.train.massoth;

import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.util.Clock;

/**
 * Massoth controller
 */
public final class MassothController extends ThreadedReader {

    private static final Logger LOG = Logger.getLogger(MassothController.class.getName());

    /**
     * Delay in milliseconds after each sent command.
     */
    private final int delayMillis;

    /**
     * New Massoth controller without delay.
     *
     * @param device   the device
     * @param listener the error listener
     * @param handler  the block handler
     */
    public MassothController(DeviceIo device, IoErrorListener listener,
                             BlockProcessor handler) {
        this(device, listener, 0, handler);
    }

    /**
     * New Massoth controller
     *
     * @param device      the device
     * @param listener    the error listener
     * @param delayMillis the delay after each send
     * @param handler     the block handler
     */
    public MassothController(DeviceIo device, IoErrorListener listener,
                             int delayMillis, BlockProcessor handler) {
        super("Massoth", device, listener, handler, new MassothFrameReader(device.getInput()));
        this.delayMillis = delayMillis;
    }

    /**
     * Send command and wait the configured delay.
     *
     * @param request the request
     */
    public synchronized void send(Message request) {
        super.send(request);
        // The delay runs inside the synchronized method, so the next send from another thread
        // waits for it to finish.
        Clock.sleepMillis(delayMillis);
    }

    /**
     * Send request and handle reply with the default timeout.
     *
     * @param request the request
     * @return the reply, or {@code null} on timeout
     */
    public Message request(Message request) {
        return request(request, responseTimeout);
    }

    /**
     * Send request and handle reply.
     *
     * @param request the request
     * @param timeout the timeout
     * @return the reply, or {@code null} on timeout
     */
    public synchronized Message request(Message request, int timeout) {
        send(request);

        // The reply is read while the lock is held, so no other request can write between this
        // request and its answer.
        Message answer = (Message) receive(timeout);
        if (answer == null) {
            LOG.warning("Timeout on request: " + request);
        } else if (answer.isXorError()) {
            LOG.warning("XOR error in request " + request);
            if (answer.isOverflow()) {
                LOG.warning("Receice data overflow");
                // After an overflow report the device gets a short pause before the resend.
                Clock.sleepMillis(50);
            }

            // Resend once after an XOR error.
            send(request);
            answer = (Message) receive(timeout);
        }

        return answer;
    }

}
