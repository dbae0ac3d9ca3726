/*
 * A Selectrix base that talks to the device through a single FeedbackEventChannel, using bus
 * firstAddress for accessories and bus secondAddress for feedback. initReset starts the channel,
 * finish turns automatic feedback on, clearQueue turns it off, and onReset or disconnect stops the
 * channel. While automatic feedback is on, writes go through writeRegister and wait for the
 * matching reply; otherwise the value is written and only stored locally. Both replies and events
 * reach dispatchEvent, which updates the matching bus.
 */
package nl.gallafen.train.extslx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.selectrix.SelectrixBase;
import nl.gallafen.train.selectrix.SxBus;
import nl.gallafen.train.model.Layout;

public class FeedbackPort extends SelectrixBase
{
    private static Logger logger = Logger.getLogger(FeedbackPort.class.getName());

    /**
     * This is the same register as the channel's FEEDBACK_ADDRESS, where a write also selects the
     * bus.
     */
    private static final int FEEDBACK_ADDRESS = 126;

    private final AbstractExtendedSlxChannel channel;

    private final int firstAddress;

    private final int secondAddress;

    private volatile boolean autoFeedback;

    public FeedbackPort(Layout layout, ConnectionListener control, Connection connection, int maxLocoAddress,
        int firstAddress, int secondAddress, int... sizes)
    {
        // The accessory range is (sizes[firstAddress] - 1) * 8; for a bus of 112 entries this is
        // 888. sizes must have an entry at firstAddress.
        super(layout, control, maxLocoAddress, (sizes[firstAddress] - 1) * 8, sizes);
        this.firstAddress = firstAddress;
        this.secondAddress = secondAddress;

        // Created after both bus numbers are set, because the channel forwards events back to this
        // port through dispatchEvent.
        this.channel = new FeedbackEventChannel(this, connection, control, getProtocolLevel());
    }

    @Override
    protected final SxBus getAccessoryBus()
    {
        return getBus(firstAddress);
    }

    @Override
    protected final SxBus getFeedbackBus()
    {
        return getBus(secondAddress);
    }

    @Override
    protected void initReset() throws IOException
    {
        // Start receiving unsolicited feedback
        channel.start();
    }

    @Override
    protected void initAccessories() throws IOException
    {
        if (getLayout().isActive())
        {
            // The pause only happens while the layout is active.
            pause((long) getPauseTime());
        }
    }

    @Override
    protected void finish() throws IOException
    {
        // Enable automatic feedback
        configureFeedback(true);
    }

    @Override
    protected void clearQueue()
    {
        // Disable automatic feedback
        try
        {
            // If the write fails, the warning is logged and autoFeedback keeps its old value.
            configureFeedback(false);
        }
        catch (IOException e)
        {
            logger.warning("Could not disable automatic feedback");
        }
        finally
        {
            // Runs in finally, so the base queue is cleared even when disabling fails.
            super.clearQueue();
        }
    }

    @Override
    protected void onReset()
    {
        // Stop receiving feedback
        channel.stop();
    }

    @Override
    protected void disconnect()
    {
        // The channel holds the link to the device
        channel.stop();
    }

    private boolean isAutoFeedback()
    {
        return autoFeedback;
    }

    protected final void setAutoFeedback(boolean autoFeedback)
    {
        this.autoFeedback = autoFeedback;
    }

    @Override
    protected void writeByte(SxBus bus, int address) throws IOException
    {
        // Issues a read; a reply is applied like any event, while a timeout (null) leaves the bus
        // unchanged.
        BusMessage reply = channel.readRegister(bus.getBusNumber(), address);
        if (reply != null)
        {
            dispatchEvent(reply);
        }
    }

    @Override
    protected final boolean writeBits(SxBus bus, int address, int value) throws IOException
    {
        // readSlot returns false on a timeout, so the caller sees the write as unconfirmed.
        if (isAutoFeedback())
        {
            // Attempt to get the actual state
            return readSlot(bus, address, value);
        }
        else
        {
            // No new information
            writeSlot(bus, address, value);
            return true;
        }
    }

    protected final void writeSlot(SxBus bus, int address, int value) throws IOException
    {
        // Write the bus value
        channel.writeValue(bus.getBusNumber(), address, value);
        // The local copy is updated right away, without any reply from the device.
        bus.setValue(address, value);
    }

    protected final boolean readSlot(SxBus bus, int address, int value) throws IOException
    {
        // Write the bus value
        BusMessage reply = channel.writeRegister(bus.getBusNumber(), address, value);
        if (reply != null)
        {
            // The reply's address equals the requested one, because transact only accepts a reply
            // that matches the request.
            bus.setValue(reply.getAddress(), reply.getValue());
            return true;
        }
        else
        {
            // A timeout leaves the local bus value untouched.
            return false;
        }
    }

    @Override
    public void refreshAccessory(int address)
    {
    }

    protected void configureFeedback(boolean enabled) throws IOException
    {
        // With an address mask of 1 or 3, both 160 and 80 have low bits of zero, so the channel
        // also records bus 0 as selected.
        int value = enabled ? (128 + 32) : 80;
        writeSlot(getPrimaryBus(), FEEDBACK_ADDRESS, value);
        // The flag changes only after writeSlot succeeds; an IOException leaves the previous mode
        // in place.
        setAutoFeedback(enabled);
    }

    protected void dispatchEvent(BusMessage message)
    {
        // getBus can return null for a bus number that has no entry; such events are dropped.
        SxBus bus = getBus(message.getBus());
        if (bus != null)
        {
            applyValueChange(bus, message.getAddress(), message.getValue());
            if (logger.isLoggable(Level.FINER))
            {
                logger.finer("Event: " + message);
            }
        }
    }
}
