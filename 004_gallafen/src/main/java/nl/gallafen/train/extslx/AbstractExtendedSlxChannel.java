package nl.gallafen.train.extslx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Extends the feedback functionality with the ability to communicate with multiple buses using Extended SLX protocol.
 */
public abstract class AbstractExtendedSlxChannel extends AsyncProtocol
{
    private static Logger logger = Logger.getLogger(AbstractExtendedSlxChannel.class.getName());

    // The global address used for bus changes.
    protected static final int FEEDBACK_ADDRESS = 126;

    // Message reader for the Extended SLX protocol.
    private final BusMessageReader reader;

    // The extended SLX protocol level.
    private final int protocolLevel;

    // Bit mask that controls the mapping of values to buses.
    private final int addressMask;

    // The currently selected bus.
    private int currentBus = -1;

    public AbstractExtendedSlxChannel(Connection connection, ConnectionListener control, int protocolLevel)
    {
        super("Extended SLX", connection, control);
        this.protocolLevel = protocolLevel;
        // The bus number is taken from the low bits of the selection value: two bits above level
        // 2, otherwise one bit.
        this.addressMask = protocolLevel > 2 ? 3 : 1;
        // Records are three bytes above level 2 (bus, address, value), otherwise two.
        this.reader = new BusMessageReader(connection.getInputStream(), protocolLevel > 2 ? 3 : 2);
    }

    private synchronized boolean selectBus(int bus)
    {
        if (this.currentBus != bus)
        {
            this.currentBus = bus;
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("Changed to bus " + bus);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    private int extractBus(BusMessage message)
    {
        return message.getValue() & addressMask;
    }

    protected synchronized BusMessage readBusMessage() throws IOException
    {
        BusMessage message = reader.readBusMessage();

        if (protocolLevel > 1)
        {
            // Check whether this message changed the bus address on the extended SLX.
            if (message.getAddress() == FEEDBACK_ADDRESS)
            {
                // The interface announces bus changes on slot 126, so later replies are tracked
                // against the right bus.
                selectBus(extractBus(message));
            }
        }
        return message;
    }

    protected synchronized void sendMessage(BusMessage message) throws IOException
    {
        if (protocolLevel > 1)
        {
            // Ensure the current bus.
            if (message.getAddress() == FEEDBACK_ADDRESS)
            {
                // Only writes change the bus. A read of slot 126 leaves the tracked bus as it is.
                if (message.isWrite())
                {
                    // A write to the bus address selects the bus directly.
                    selectBus(extractBus(message));
                }
            }
            else
            {
                int bus = message.getBus() & addressMask;
                // The switch sequence is sent only when the bus differs from the last selected
                // one. Bytes written outside this method would leave the tracking out of step.
                if (selectBus(bus))
                {
                    // If we changed to another bus, we need to signal this to the extended SLX.
                    output.write(0xFE);
                    output.write(bus & addressMask);
                }
            }
        }
        // Calls the superclass write directly, because this class's writeMessage override would
        // come back into sendMessage.
        super.writeMessage(message);
    }

    public void writeValue(int bus, int address, int value) throws IOException
    {
        sendMessage(BusMessage.createWriteMessage(bus, address, value));
    }

    public synchronized BusMessage readRegister(int bus, int address) throws IOException
    {
        return transact(BusMessage.createReadRequest(bus, address));
    }

    public BusMessage writeRegister(int bus, int address, int value) throws IOException
    {
        return transact(BusMessage.createWriteMessage(bus, address, value));
    }

    protected synchronized BusMessage transact(BusMessage request) throws IOException
    {
        // Execute a request and wait for the correct reply.
        sendMessage(request);

        // The 2000 ms deadline covers the whole wait, not each read, so a stream of unrelated
        // events cannot keep the loop running.
        long actualExpiration = System.currentTimeMillis() + 2000;
        BusMessage reply;
        // Reads until a message matches the request's bus and address, or until a null shows the
        // read timed out.
        for (reply = (BusMessage) readWithTimeout(actualExpiration); isMismatch(request, reply); reply = (BusMessage) readWithTimeout(actualExpiration))
        {
            // In all cases, the control gets notified of unexpected feedback
            processMessage((ByteMessage) reply);

            if (logger.isLoggable(Level.FINE) && reply.getAddress() != FEEDBACK_ADDRESS)
            {
                logger.fine("Intermediate event: " + reply);
            }
        }

        if (reply != null)
        {
            return reply;
        }
        else
        {
            logger.warning("Timeout on request: " + request);
            return null;
        }
    }

    private boolean isMismatch(BusMessage request, BusMessage reply)
    {
        // Continue if we have seen a different message.
        // A null reference means a failed or timed-out read, so this also means we should exit this loop.
        if (reply == null)
        {
            return false;
        }
        else
        {
            // Successful read and doesn't match our expectations
            return !request.matches(reply);
        }
    }

    @Override
    protected ByteMessage parse(ByteMessage message) throws IOException
    {
        // Every parsed message goes out as a request and blocks until it is answered.
        return transact((BusMessage) message);
    }

    @Override
    protected ByteMessage readMessage() throws IOException
    {
        return readBusMessage();
    }

    @Override
    protected void writeMessage(ByteMessage message) throws IOException
    {
        sendMessage((BusMessage) message);
    }
}
