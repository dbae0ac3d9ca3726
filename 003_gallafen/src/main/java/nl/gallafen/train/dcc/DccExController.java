package nl.gallafen.train.dcc;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * A facility to send commands to a DCC++ controller and receive responses.
 */
public final class DccExController extends ThreadedReader {
    /**
     * Create an instance.
     * @param materials the I/O materials with which to communicate with the
     * device.
     * @param rct the listener for I/O errors.
     * @param pool the handler for received messages.
     */
    public DccExController(DeviceIo materials, IoErrorListener rct, BlockProcessor pool) {
        // The writer and reader frame messages in angle brackets, so the commands themselves hold
        // no brackets.
        super("DCC++ EX", materials, rct, pool,
              new DccWriter(materials.getOutput()),
              new DccReader(materials.getInput()));
    }

    /**
     * Send a command to the controller.
     * @param command the command to send.
     */
    public void send(DccCommand command) {
        super.send(command);
    }
    
    /**
     * Send a request to the controller to which it will reply.
     * @param command the command to send.
     * @return the reply received, or {@code null} on timeout.
     */
    public DccCommand request(DccCommand command) {
        // The timeout comes from responseTimeout and is applied to each receive, not to the whole
        // exchange.
        return awaitReply(command, responseTimeout);
    }
    
    /**
     * Send a request to the controller to which it will reply.
     * @param command the command to send.
     * @param timeout the maximum time to wait for a reply in milliseconds.
     * @return the reply received, or {@code null} on timeout.
     */
    public synchronized DccCommand awaitReply(DccCommand command, int timeout) {
        send(command);
        long till = System.currentTimeMillis() + timeout;
        DccCommand reply = (DccCommand)poll(till);
        while (reply != null) {
            // Messages that do not answer the request are passed to the normal handler instead of
            // being dropped. They do not restart the timeout.
            if (reply.matches(command))
                break;
            enqueue((ByteData)reply);
            reply = (DccCommand)poll(till);
        }
        return reply;
    }

    /**
     * Send a request to the controller to which it will reply several times.
     * After {@code timeout} milliseconds after the last data item received,
     * the collection will be returned.
     * @param command the command to send.
     * @param timeout the maximum time to wait for the next reply in
     * milliseconds.
     * @return a list containing the replies.
     */
    public synchronized ImmutableList collectReplies(DccCommand command, int timeout) {
        send(command);
        long till = System.currentTimeMillis() + timeout;
        final ObjectList replies = ObjectList.empty();
        DccCommand reply = (DccCommand)poll(till);
        while (reply != null) {
            if (reply.matches(command)) {
                replies.add(reply);
                // Only matching replies extend the deadline; forwarded messages do not.
                till = System.currentTimeMillis() + timeout;
            } else {
                enqueue((ByteData)reply);
            }
            reply = (DccCommand)poll(till);
        }
        return replies.toImmutable();
    }
}
