package nl.gallafen.train.control.xpressnet;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Connection to an MX1 command station. The framing on the wire is this class's own and not the
 * command station's published serial frame: each message is sent as one unsigned byte with its
 * length (0 to 255) followed by that many message bytes, with no start or end flag, no escaping
 * and no check sum. The message bytes are laid out as {@link XpressNetMessage} says. A request
 * gets the next sequence number and waits for the answer with the same number; every other
 * incoming message is an event and goes to onMessage.
 */
public abstract class XpressNetConnection extends AsyncProtocol
{
    private static Logger logger = Logger.getLogger(XpressNetConnection.class.getName());

    private final BlockingQueue replies = new LinkedBlockingQueue();

    private final Object exchangeLock = new Object();

    private int sequence;

    protected XpressNetConnection(Connection port, ConnectionListener sink)
    {
        super("MX1", port, sink);
    }

    /**
     * Called for each event the command station sends.
     */
    protected abstract void onMessage(ByteMessage message);

    public void open() throws IOException
    {
        start();
    }

    /**
     * Sends the request and returns the answer, or null when none came within the timeout.
     */
    public XpressNetMessage exchange(XpressNetMessage request) throws IOException
    {
        synchronized (exchangeLock)
        {
            XpressNetMessage out = request.withSequence(nextSequence());
            replies.clear();
            writeFrame(out);
            long deadline = System.currentTimeMillis() + timeoutMillis;
            try
            {
                long left;
                while ((left = deadline - System.currentTimeMillis()) > 0)
                {
                    XpressNetMessage reply = (XpressNetMessage)replies.poll(left, TimeUnit.MILLISECONDS);
                    if (reply == null)
                    {
                        break;
                    }
                    if (reply.getSequence() == out.getSequence())
                    {
                        return reply;
                    }
                    logger.fine("Answer out of sequence: " + reply);
                }
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
            logger.warning("No answer to " + out);
            return null;
        }
    }

    /**
     * Tells the command station the event was received.
     */
    public void acknowledge(XpressNetMessage event) throws IOException
    {
        writeFrame(event.toAcknowledge());
    }

    /**
     * Asks the command station for its state, so an idle connection stays in use; a failure is
     * reported to the listener.
     */
    public void ping()
    {
        try
        {
            writeFrame(XpressNetMessage.create(XpressNetCommand.READ_COMMAND_STATION, 0)
                .withSequence(nextSequence()));
        }
        catch (IOException ex)
        {
            reportError(ex);
        }
    }

    private synchronized int nextSequence()
    {
        sequence = (sequence + 1) & 0xff;
        return sequence;
    }

    private void writeFrame(XpressNetMessage message) throws IOException
    {
        writeMessage(new Frame(message));
    }

    /**
     * Reads one message; an answer to a request is handed to the waiting request and null is
     * returned, so only events are queued.
     */
    @Override
    protected ByteMessage readMessage() throws IOException
    {
        int length = input.read();
        if (length < 0)
        {
            throw new EOFException("Connection closed");
        }
        byte[] data = new byte[length];
        int read = 0;
        while (read < length)
        {
            int n = input.read(data, read, length - read);
            if (n < 0)
            {
                throw new EOFException("Connection closed");
            }
            read += n;
        }
        XpressNetMessage message = new XpressNetMessage(data);
        if (message.isReply())
        {
            replies.offer(message);
            return null;
        }
        return message;
    }

    /**
     * Sends the message as a request and returns its answer.
     */
    @Override
    protected ByteMessage parse(ByteMessage message) throws IOException
    {
        return exchange((XpressNetMessage)message);
    }

    @Override
    protected void processMessage(ByteMessage data)
    {
        onMessage(data);
    }

    /**
     * A message as it goes on the wire: its length byte, then its bytes.
     */
    private static final class Frame extends ByteMessage
    {
        Frame(XpressNetMessage message)
        {
            super(frame(message.toBytes()));
        }

        private static byte[] frame(byte[] data)
        {
            byte[] frame = new byte[data.length + 1];
            frame[0] = (byte)data.length;
            System.arraycopy(data, 0, frame, 1, data.length);
            return frame;
        }
    }
}
