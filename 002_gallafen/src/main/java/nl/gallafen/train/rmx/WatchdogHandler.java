package nl.gallafen.train.rmx;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * RMX command station interface with a watchdog.
 * <p>
 * The watchdog is polled every 3 seconds while it is switched on.
 */
public final class WatchdogHandler extends RmxStation {

    /** The log. */
    private static final Logger log = Logger.getLogger(WatchdogHandler.class.getName());

    /** The watchdog poll period in milliseconds. */
    private static final int TIMEOUT_MS = 3 * 1000;
    
    /** The Constant ACK_MESSAGE. */
    private static final RmxMessage ACK_MESSAGE = RmxMessage.of(MessageType.ACK, 0);
    
    /** The watchdog on. */
    private final AtomicBoolean watchdogOn = new AtomicBoolean();
    
    /** The watchdog timer. */
    private final EventTimer watchdogTimer;
 
    /** The extra flags. */
    private final int extraFlags;

    /**
     * extraFlags is fixed per instance: bit 7 is ORed into the flags of every CONTROL message when
     * the settings enable new functions, otherwise nothing is added.
     */
    public WatchdogHandler(Connection connection, RmxSettings settings) {
        super(connection, settings);
        this.watchdogTimer = new EventTimer("Watchdog timer", this::pollWatchdog);
        // With new functions enabled, 1 << 7 = 128, so a call writeBits(1, ...) sends flags 129.
        this.extraFlags = settings.isNewFunctions() ? 1 << 7 : 0;
    }

    /**
     * Called when the station has been started and is in operational status.
     */
    @Override
    protected void onStartupDone() {
        super.onStartupDone();
        // The watchdog is switched on before the poll timer starts, so the first poll already
        // finds the on flag set by the status reply.
        setWatchdog(true);
        this.watchdogTimer.start(TIMEOUT_MS);
    }

    /** 
     * Called when the interface is to be shutdown. 
     */
    @Override
    protected void onDispose() {
        // The poll timer is stopped before the parent shuts down, so no poll is sent over a
        // connection that is closing.
        collectLocs();
        super.onDispose();
    }
    
    /** 
     * Called when the interface is to stop. 
     */
    @Override
    public void onStop() {
        // The station is told to turn the watchdog off while the connection is still open, before
        // the parent stops.
        setWatchdog(false);
        super.onStop();
    }

    /**
     * Stops the watchdog poll task.
     * */
    private void collectLocs() {
        // Waits up to 50 ms for the timer to stop; this is also called from the poll task itself
        // when the connection fails.
        this.watchdogTimer.stop(50); // shutdown watchdog thread
        WatchdogHandler.log.fine("Watchdog timer shutdown");
    }

    /**
     * Called when the interface enters an error state.
     */
    @Override
    public void onError() {
        // Sends a CONTROL message with value bit 7 and no wait; onResume sends bit 6 in the same
        // way.
        writeBits(0, 1 << 7, 0);
    }

    /**
     * Called when the interface is restored from error.
     */
    @Override
    public void onResume() {
        writeBits(0, 1 << 6, 0);
    }

    /**
     * @return true if the watchdog is on
     */
    public boolean loadVehicleDatabase() {
        // The flag reflects the station's last reported status (bit 4 in handleStatus), not the
        // last value requested through setWatchdog.
        return this.watchdogOn.get();
    }

    /**
     * Sets the watchdog on or off.
     *
     * @param on the flag
     */
    public void setWatchdog(final boolean on) {
        // Value 4 switches the watchdog on and 2 switches it off; the local flag only changes when
        // a STATUS reply comes back.
        writeBits(0, on ? 4 : 2, 0);
            if (WatchdogHandler.log.isLoggable(Level.CONFIG)) {
                WatchdogHandler.log.config(on ? "Watchdog on" : "Watchdog off");
            }
    }

    /**
     * Writes the bits.
     *
     * @param flags the flags
     * @param value the value
     * @param waitMs the wait MS
     */
    private void writeBits(final int flags, final int value, final int waitMs) {
        // A null response is ignored without a log; any reply other than STATUS is only logged as
        // a warning.
        final RmxMessage response;
        try {
            response = exchange(RmxMessage.of(MessageType.CONTROL, flags | this.extraFlags, value), waitMs);
        } catch (final IOException e) {
            handleError(e);
            return;
        }
        if (response != null) {
            if (response.getType() == MessageType.STATUS) {
                handleStatus(response);
            } else if (WatchdogHandler.log.isLoggable(Level.WARNING)) {
                WatchdogHandler.log.warning("Status message expected:" + response);
            }
        }
    }

    /**
     * Sends the initial control state.
     */
    @Override
    protected void sendInitialState() {
        // First write uses flags 1 and value 33 (bit 5 plus bit 0), then flags 0 with 32 when
        // vehicles are initialised at startup, or 33 otherwise. Each waits up to 4 seconds.
        writeBits(1, 1 << 5 | 1, 4 * 1000);
        writeBits(0, supportsStartup(InterfaceStartup.INIT_VEHICLES) ? 1 << 5 : 1 << 5 | 1, 4 * 1000);
    }

    /**
     * This task is executed on the watch dog timer every 3 seconds.
     */
    private void pollWatchdog() {
        try {
            // The loop runs at most once because of the break; it acts as an if, so no ACK is sent
            // while the watchdog is off.
            while (loadVehicleDatabase()) {
                exchange(ACK_MESSAGE,0);
                if (WatchdogHandler.log.isLoggable(Level.FINER)) {
                    WatchdogHandler.log.finer("Watchdog poll");
                }
                break;
            }
        } catch (final EOFException e) {
            // End of stream is treated as a disconnect: polling stops and the error is passed on
            // without a warning log.
            collectLocs(); // disconnected
            handleError(e);
        } catch (final IOException e) {
            collectLocs();
            WatchdogHandler.log.warning("Watch dog could not be checked:" + e);
            handleError(e);
        } catch (final Exception e) {
            WatchdogHandler.log.severe("Unexpected exception in watch dog task:" + e);
        }
    }

    /**
     * Called when a locomotive has a single speed change to new setting.
     *
     * @param info the speed
     * @param desiredSpeed             the desired speed
     * @return true, if successful
     */
    @Override
    protected boolean isStepAllowed(LocSpeedInfo info, final int desiredSpeed) {
        LocEntry entry = getLoc(info.getAddress());
        // A locomotive without an entry reports failure and nothing is sent.
        return entry != null ? checkSpeedState(entry, desiredSpeed, info.getDirection()) : false;
    }

    /**
     * Writes the functions of a locomotive.
     *
     * @param cab the locomotive cab
     * @param address the locomotive address
     * @param value the functions value
     * @return true, if successful
     */
    @Override
    protected boolean canWriteFunction(SpeedStepInfo cab, int address, int value) {
        LocEntry entry = getLoc(address);
        return entry != null ? checkFunctionState(entry, cab, value) : false;
    }

    /**
     * Check speed state.
     * Sends the speed and direction and checks the response.
     *
     * @param entry the locomotive entry
     * @param desiredSpeed the speed
     * @param direction the direction
     * @return true, if the response confirms the locomotive
     */
    private boolean checkSpeedState(LocEntry entry, int desiredSpeed, final Direction2 direction) {
        final int address = entry.getAddress();
        // The direction is sent as one bit: 1 for backward, 0 for forward.
        final int dirBit = direction.isBackward() ? 1 : 0;
        final RmxMessage response = request(MessageType.LOC_SPEED,address, desiredSpeed, dirBit);
        // Success needs a LOC_SPEED reply whose first data byte echoes the address.
        return response != null && response.getType() == MessageType.LOC_SPEED && response.getDataByte(0) == address;
    }

    /**
     * Sends the function state and checks the response.
     *
     * @param entry the locomotive entry
     * @param cab the locomotive cab
     * @param functions the functions state to set
     * @return true, if successful
     */
    private boolean checkFunctionState(LocEntry entry, final SpeedStepInfo cab, final int functions) {
        final DecoderConfig decoder = cab.getConfig();
        // Function bits are remapped for the decoder only when the value is positive. With zero
        // the raw bits for up to 29 functions are used.
        final int bits = functions > 0 ? mapFunctions(cab.getSpeedStep(functions, 29), decoder) : cab.getSpeedStep(functions, 29);
        final int address = entry.getAddress();
        if (decoder.getProtocol() == ProtocolType.SELECTRIX) {
            return checkSelectrixFunctions(address, bits);
        } else {
            // The bits are split into byte fields. Example: bits 0x030201 gives lo 1, hi 2, user
            // 3.
            final int loSpec = (bits & (1 << 8) - 1);
            final int hiSpec = bits >>> 8 & (1 << 8) - 1;
            final int userSpec = bits >>> 16 & (1 << 8) - 1;
            final MessageType type;
            final RmxMessage response;
            // The fourth byte (bits 24..31) is sent only with new functions enabled and more than
            // 16 functions on the cab.
            if (isNewFunctions() && cab.getStepCount() > 16) {
                final int funSpec = bits >>> 24 & (1 << 8) - 1;
                type = MessageType.LOC_NEW_FUNCTIONS;
                response = request(type, address, loSpec, hiSpec, userSpec, funSpec);
            } else {
                type = MessageType.LOC_FUNCTIONS;
                response = request(type, address, loSpec, hiSpec, userSpec);
            }
            return response != null && response.getType() == type && response.getDataByte(0) == address;
        }
    }

    /**
     * Keeps the function bits the decoder takes.
     *
     * @param bits the function bits
     * @param decoder the decoder configuration
     * @return the bits of the functions the decoder has
     */
    private static int mapFunctions(final int bits, final DecoderConfig decoder) {
        final int count = decoder.getFunctionCount();
        return count >= Integer.SIZE ? bits : bits & (1 << count) - 1;
    }

    /**
     * Check selectrix functions.
     *
     * @param address the locomotive address
     * @param bits the speed, direction and function bits
     * @return true, if successful
     */
    private boolean checkSelectrixFunctions(final int address, final int bits) {
        // Selectrix packs speed in bits 0..4, direction in bit 5 and two functions in bits 6..7.
        // Example: 0xA5 gives speed 5, dir 1, functions 2.
        final int speed = bits & (1 << 5) - 1;
        final int dir = bits >> 5 & 1;
        final int functions = bits >> 6 & (1 << 2) - 1;
        final RmxMessage response = request(MessageType.LOC_SPEED, address, speed, dir);
        // Functions are sent only after the speed reply confirms the address.
        if (response != null && response.getType() == MessageType.LOC_SPEED && response.getDataByte(0) == address) {
            final RmxMessage functionsResponse = request(MessageType.LOC_FUNCTIONS, address, functions, 0, 0);
            return functionsResponse != null && functionsResponse.getType() == MessageType.LOC_FUNCTIONS
                    && functionsResponse.getDataByte(0) == address;
        } else {
            return false;
        }
    }

    /**
     * Handle loco update.
     *
     * @param loc the loc
     * @param address the loco address
     * @throws IOException on a communication error
     */
    private void handleLocoUpdate(Locomotive loc, int address) throws IOException {
        LocEntry entry = fetchLoc(address);
        if (entry != null) {
            // Speed is re-sent only for a moving or enabled locomotive, but functions are always
            // re-sent.
            if (loc.isMoving() || loc.isEnabled()) {
                checkSpeedState(entry, loc.getSpeed3(), loc.getDirection());
            }
            checkFunctionState(entry, SpeedStepInfo.forLocCurrent(loc), 0);
        }
    }

    /**
    * Write address value.
    *
    * @param address the address
    * @param data the data
    */
    @Override
    protected void writeAddressValue(int address, int data) {
       // A zero data value never triggers an update.
       if (data == 0) {
            return;
        }
        forEachVehicle(address, loc -> {
            if (!(loc instanceof TrainVehicle)) {
                return;
            }
            TrainVehicle vehicle = (TrainVehicle)loc;
            if (!vehicle.isEnabled() || vehicle.getAddressValue() != address) {
                return;
            }
            final DecoderConfig protocol = vehicle.getDecoderConfig();
            // An update happens only when the data equals the encoded form of the vehicle's
            // protocol and address kind.
            final int acceptedData = Protocols.encode(protocol, isShortAddress(address, protocol));
            if (data == acceptedData) {
                try {
                    handleLocoUpdate(vehicle, address);
                } catch (IOException e) {
                    handleError(e);
                }
            }
        });
    }

    /**
     * Handles a status message: updates the status and the watchdog flag.
     * @param message the status message
     */
    @Override
    protected void handleStatus(RmxMessage message) {
        int status = message.getDataByte(0);
        setPowerState(status);
        // Status bit 4 is the station's watchdog state; this is the only place the local flag is
        // set.
        this.watchdogOn.set((status & (1 << 4)) != 0);
    }

    /**
     * @param loco the control loco
     * @param value the service mode value
     */
    @Override
    protected void onServiceMode(final Track loco, final int value) {
        final boolean on = value != 0;
        if (loco.isService()) {
            // Service mode on the control function turns the watchdog off while service is on, and
            // back on when it ends; leaving service mode also sends the error bits.
            setWatchdog(!on);
            if (WatchdogHandler.log.isLoggable(Level.CONFIG)) {
                WatchdogHandler.log.config(on ? "Service on" : "Service off");
            }
            if (!on) {
                onError();
            }
        } else if (on && !getOptions().isProgrammingTrack()) {
            onError();
        }
    }
}
