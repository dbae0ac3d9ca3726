package nl.gallafen.train.can;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;

/** Threaded message reader for the CAN interface. */

public final class CanClient extends ThreadedReader
{
    private static final Logger LOG = Logger.getLogger(CanClient.class.getName());

    /**
     * Initializes a new instance.
     *
     * @param io        digital bus I/O unit
     * @param adapter   the error listener
     * @param processor the receiver of incoming messages
     */

    public CanClient(DeviceIo io, IoErrorListener adapter, BlockProcessor processor)
    {
        // Messages are terminated by a carriage return; the FrameReader does the framing.
        super("Can-PC-Schnitte", io, adapter, processor, Terminator.CR, new FrameReader(io.getInput()));
    }

    /**
     * Starts the reader; logs a skipped message, if any.
     */

    @Override
    public final void start()
    {
        Message last = (Message) lastMessage();
        if (last != null && LOG.isLoggable(Level.FINE))
            LOG.fine("Skipped message: " + last);

        super.start();
    }

    /**
     * Sends a request of the given type and waits for its response.
     */

    public final Message request(MessageType type)
    {
        return sendAndWait(Message.of(type));
    }

    /**
     * Sends the request and waits for the matching response, resending the request every 500 ms.
     *
     * @return the response, or null on a total timeout or if no response is awaited
     */

    public final synchronized Message sendAndWait(Message request)
    {
        send(request);

        Message response = null;
        MessageType type = request.getType();

        if (type.isUsable())
        {
            long timeout = 1000;
            long resendInterval = 500;

            long sendTime = System.currentTimeMillis();
            // The total wait is at least one second, or longer if responseTimeout is larger.
            long timeoutTime = sendTime + Math.max(timeout, responseTimeout);

            // Each wait ends at most one resend interval after the latest send, so the loop wakes
            // up to check for resends and the timeout.
            for (response = (Message) poll(sendTime + resendInterval);
                    !isResponse(response, type);
                    response = (Message) poll(sendTime + resendInterval))
            {
                long now = System.currentTimeMillis();

                if (now > timeoutTime)
                {
                    LOG.warning("Total timeout on request: " + request);
                    response = null;
                    break;
                }

                else if (now > sendTime + resendInterval)
                {
                    if (LOG.isLoggable(Level.WARNING))
                        LOG.warning("Resending request: " + request);

                    send(request);
                    // The resend window restarts from this send, while the total timeout stays
                    // fixed from the first send.
                    sendTime = System.currentTimeMillis();
                }
            }
        }

        return response;
    }

    private boolean isResponse(Message response, MessageType type)
    {
        boolean ok = false;

        if (response != null)
        {
            if (type.matches(response))
                ok = true;

            else
            {
                // schnitte: event may precede response.

                if (LOG.isLoggable(Level.FINE))
                    LOG.fine("Intermediate event: " + response);

                // Non-matching messages are put back in the queue for the normal processor instead
                // of being lost while a request waits.
                enqueue(response);
            }
        }

        return ok;
    }
}
