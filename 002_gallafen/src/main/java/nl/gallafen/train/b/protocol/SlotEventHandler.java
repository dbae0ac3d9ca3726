/*
 * Exchanges events with the buses of a slot device through a SlotDispatcher. loadAccessories
 * starts the dispatcher and onInit stops it. Every event it delivers, and every value applyValue
 * reads back, passes through dispatchEvent to onChannelChanged for the matching bus. Target
 * lookups use firstSlot and writes use secondSlot, both taken from the configuration, and a
 * negative slot yields no bus. Automatic feedback is switched on when startup completes and off in
 * onDispose before the base class disposes.
 */
package nl.gallafen.train.b.protocol;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.bus.SxBus;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Locomotive;

/**
 * Accessory controller that exchanges events with the buses of a slot device.
 *
 */
public final class SlotEventHandler extends AbstractAccessoryController {
    private static final Logger logger = Logger.getLogger(SlotEventHandler.class.getName());

    /** Channel that reports the track power state. */
    private static final int SLOT_CODE = 0x006D;

    /**
     * Created with the configured port, dispatchEvent as the event callback, and the bus count.
     */
    private final SlotDispatcher dispatcher;
    /**
     * Read from the configuration, not the constructor argument; a negative value makes
     * getTargetBus return null.
     */
    private final int firstSlot;
    private final int secondSlot;

    /**
     * Construct a new accessory controller for the given event bus.
     *
     * @param owner the owning connection
     * @param context bus device context
     * @param firstSlot first slot number
     * @param secondSlot second slot number
     * @param trackCodes bus accessory ids for tracks
     */
    protected SlotEventHandler(Connection owner, SlotDeviceConfig context,
            int firstSlot, int secondSlot, int... trackCodes) {
        super(context, firstSlot, secondSlot, trackCodes);
        this.firstSlot = context.getFirstSlot();
        this.secondSlot = context.getSecondSlot();
        
        this.dispatcher = new SlotDispatcher(owner, context.getPort(), this::dispatchEvent,
                getBusCount());
    }

    @Override
    protected final SxBus getTargetBus() {
        int busNumber = firstSlot;
        return busNumber < 0 ? null : getBus(busNumber);
    }

    @Override
    protected final SxBus getWriteBus() {
        int busNumber = secondSlot;
        return busNumber < 0 ? null : getBus(busNumber);
    }

    @Override
    protected void loadAccessories() {
        dispatcher.start();
    }

    @Override
    protected void initAccessories2() {
        // Initialises accessories when the startup option allows it, and otherwise polls their
        // current state.
        if (supportsStartup(InterfaceStartup.INIT_ACCESSORIES))
            initAccessories();
        else
            pollAccessories();
    }

    @Override
    protected void onStartupDone() {
        setAutomaticFeedback(true);
    }

    /**
     * Sends index 114 with 9 and the slot on bus 0; 114 lies between 0x6F and 0x7E, so ofArray
     * leaves it without the 0x80 bit. A reply counts only with at least four bytes and a 9 echoed
     * in byte 2. Byte 3 is then the status; otherwise the result is -1.
     */
    private int requestSlotStatus(int slot) {
        BusMessage request = BusMessage.ofArray(0, 114, 9, slot);
        BusMessage reply = dispatcher.query(request);
        if (reply == null || reply.size() < 4 || reply.byteAt(2) != 9)
            return -1;
        return reply.byteAt(3);
    }

    @Override
    protected void onDispose() {
        try {
            if (false) {
                throw (IOException) null;
            }
            setAutomaticFeedback(false);
        } catch (IOException e) {
            logger.warning("Could not disable automatic feedback");
        } finally {
            // Runs in finally so the base disposal happens even when disabling feedback throws.
            super.onDispose();
        }
    }

    @Override
    protected void onInit() {
        dispatcher.stop();
    }

    @Override
    protected void applyValue(SxBus bus, int value) {
        BusMessage reply = dispatcher.read(bus.getBusNumber(), value);
        if (reply != null)
            dispatchEvent(reply);
    }

    @Override
    protected boolean canWrite(SxBus bus, int portAddress, int dps) {
        // Returns true once the write is handed to the dispatcher, whatever the device answers.
        dispatcher.write(bus.getBusNumber(), portAddress, dps);
        return true;
    }

    /**
     * Enable or disable automatic feedback.
     *
     * @param enable {@code true} to enable, {@code false} to disable
     */
    protected void setAutomaticFeedback(boolean enable) {
        // Order matters: disabling first switches off the global feedback, then sends the per-bus
        // requests, while enabling sends the per-bus requests first and switches the global
        // feedback on last.
        if (!enable) // turn off feedback for all boards
            dispatcher.write(0, 113, 0);

        int lpNumber = (enable ? 4 : 5);
        int count = getBusCount();

        // Buses are handled from the highest number down to 0. Each address is capped at 111, so
        // 200 is sent as 111.
        for (int i = count - 1; i >= 0; i--) {
            SxBus dev = getBus(i);
            int address = Math.min(dev.getAddress(), 111);
            BusMessage request = BusMessage.ofArray(i, 113,
                    lpNumber, 0, address);
            dispatcher.send(request);
        }

        if (enable) // turn on feedback for all boards
            dispatcher.write(0, 113, enable ? 1 : 0);
    }

    private void dispatchEvent(BusMessage reply) {
        // Events for a bus number with no configured bus are only logged at FINE and otherwise
        // dropped.
        SxBus dev = getBus(reply.getBus());
        if (dev != null) {
            onChannelChanged(dev, reply.getIndex(), reply.getValue());
            if (logger.isLoggable(Level.FINER))
                logger.finer("Event: " + reply);
        } else if (logger.isLoggable(Level.FINE))
            logger.fine("Event on unused bus: " + reply);
    }

    @Override
    protected boolean handleMasterChannel(SxBus dev, int channel,
            int trackPower) {
        // Channel 0x7F or SLOT_CODE sets the track power and returns true to mark the channel as
        // handled; other channels return false.
        if (channel == 0x7F || channel == SLOT_CODE) {
            setPowerState(trackPower);
            return true;
        }
        return false;
    }

    @Override
    protected final boolean supportsVehicle(Locomotive loc) {
        // not supported
        return false;
    }
}
