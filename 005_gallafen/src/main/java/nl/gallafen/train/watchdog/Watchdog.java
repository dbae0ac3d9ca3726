package nl.gallafen.train.watchdog;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.controller.Connection;
import nl.gallafen.train.controller.FunctionSet;
import nl.gallafen.train.controller.LocoSpeed;
import nl.gallafen.train.controller.TaskTimer;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.LabelContext;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.protocol.ProtocolFamily;

/**
 * Controller handler that arms the controller watchdog and keeps it alive by polling the
 * controller on a fixed interval.
 *
 * <p>Control requests such as power on/off and the watchdog switch are sent as {@code CONTROL}
 * messages, loco speed and function state as {@code LOC_SPEED}/{@code LOC_FUNCTIONS} commands.
 * A failed poll stops the timer and routes the error through the error handler.</p>
 */
public final class Watchdog extends LocoHandler {
    private static final Logger LOG = Logger.getLogger(Watchdog.class.getName());

    /**
     * Interval, in milliseconds, between watchdog keep-alive polls.
     */
    private static final int POLL_INTERVAL_MS = 3000;

    /**
     * Pre-built acknowledgement message used to keep the watchdog alive.
     */
    private static final Message ACK_MESSAGE = Message.of(MessageType.ACK, new int[]{0});

    /**
     * Set when the last status message reported the watchdog as active.
     */
    private final AtomicBoolean watchdogActive = new AtomicBoolean();
    /** Timer task that keeps the watchdog alive by polling the controller. */
    private final TaskTimer timer = new TaskTimer("Watchdog timer", this::pollWatchdog);

    /**
     * Flag ORed into the first byte of every control message when long addresses are enabled.
     */
    private final int addressFlag;

    /**
     * Creates a watchdog handler for the given controller connection and options.
     *
     * @param connection the open connection to the controller
     * @param options    controller options
     */
    public Watchdog(Connection connection, Options options) {
        super(connection, options);
        // The flag is fixed at construction, so every CONTROL message sent by this handler carries
        // the same high bit in its first byte; changing the option needs a new handler.
        addressFlag = options.hasLongAddress() ? 0x80 : 0;
    }

    /** {@inheritDoc} Arms the watchdog and starts the keep-alive timer. */
    @Override
    protected void onStart() {
        // Arming comes after the base start so the connection is usable, and before the timer
        // starts so the first poll can already see the STATUS reply that set the active flag.
        super.onStart();
        setWatchdog(true);
        timer.start(POLL_INTERVAL_MS);
    }

    /** {@inheritDoc} Stops the keep-alive timer first, then the base handler. */
    @Override
    protected void onStop() {
        // The timer is stopped before the base handler stops so no poll runs against a connection
        // that is being shut down.
        stopTimer();
        super.onStop();
    }

    /** {@inheritDoc} Disarms the watchdog before releasing. */
    @Override
    public void onRelease() {
        // The watchdog is disarmed while the connection is still held; after the base release no
        // CONTROL message can be sent.
        setWatchdog(false);
        super.onRelease();
    }

    /** Stops the keep-alive timer. */
    private void stopTimer() {
        // Waits at most 50 ms for a running poll to finish; this method is also called from inside
        // a failed poll.
        timer.stop(50);
        LOG.fine("Watchdog timer shutdown");
    }

    /** {@inheritDoc} Sends a {@code CONTROL} message that switches the tracks on. */
    @Override
    public void sendPowerOn() {
        sendControl(0, 128, 0);
    }

    /** {@inheritDoc} Sends a {@code CONTROL} message that switches the tracks off. */
    @Override
    public void sendPowerOff() {
        sendControl(0, 64, 0);
    }

    /**
     * Checks the flag that the watch dog is running in the controller.
     *
     * @return true on activated else false
     */

    public boolean isActive() {
        return watchdogActive.get();
    }

    /**
     * Sends a {@code CONTROL} message that arms or disarms the controller watchdog.
     *
     * @param on {@code true} to arm the watchdog
     */
    public void setWatchdog(boolean on) {
        sendControl(0, on ? 4 : 2, 0);
        if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config(on ? "Watchdog on" : "Watchdog off");
        }
    }

    /**
     * Sends a {@code CONTROL} message and handles the {@code STATUS} reply, using the supplied
     * read timeout. Any other reply is logged as a warning.
     *
     * @param payload   first byte of the message, combined with the address flag
     * @param command   second byte of the message
     * @param timeoutMs read timeout in milliseconds
     */
    private void sendControl(int payload, int command, int timeoutMs) {
        // A timeout of 0 is passed through unchanged by the power and watchdog requests; only the
        // initial state uses 4000 ms.
        Message reply = exchange(Message.of(MessageType.CONTROL, new int[]{payload | addressFlag, command}),
                timeoutMs);
        // A null reply produces no status update and no warning, so the active flag keeps its
        // previous value.
        if (reply != null) {
            if (reply.getType() == MessageType.STATUS) {
                handleStatus(reply);
            } else if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Status message expected:" + reply);
            }
        }
    }

    /**
     * {@inheritDoc} Sends two control messages; the second one depends on whether the
     * {@link Feature#INIT_VEHICLES} feature is supported.
     */
    @Override
    protected void sendInitialState() {
        sendControl(1, 33, 4000);
        // Both initial requests wait up to 4000 ms for a reply; the second request's command byte
        // is 32 with the vehicle feature and 33 without it.
        sendControl(0, supports(Feature.INIT_VEHICLES) ? 32 : 33, 4000);
    }

    /**
     * Invoked periodically by the timer task: sends an acknowledgement message to keep the
     * watchdog active. A failed poll stops the timer and routes the I/O error.
     */
    private void pollWatchdog() {
        try {
            // Polls are only sent while the last STATUS reply had bit 0x10 set; if the controller
            // never reports an active watchdog, the timer runs without sending anything.
            if (isActive()) {
                exchange(ACK_MESSAGE, 0);
                LOG.finer("Watchdog poll");
            }
        } catch (EOFException ex) {
            stopTimer();
            handleError(ex);
        } catch (IOException ex) {
            stopTimer();
            LOG.warning("Watch dog could not be checked:" + ex);
            handleError(ex);
        } catch (Exception ex) {
            LOG.severe("Unexpected exception in watch dog task:" + ex);
        }
    }

    /**
     * {@inheritDoc} Sends a {@code LOC_SPEED} command for the loco with the given address.
     *
     * @return {@code true} if the loco is found and the command returned a confirmation
     */
    @Override
    protected boolean updateLocoSpeed(LocoSpeed change, int speed) {
        Loco loco = findLoco(change.getAddress());
        // An unknown address sends nothing and reports failure.
        return loco != null && sendSpeedCommand(loco, speed, change.getDirection());
    }

    /**
     * {@inheritDoc} Sends a {@code LOC_FUNCTIONS} (or {@code LOC_NEW_FUNCTIONS}) command for
     * the loco with the given address.
     *
     * @return {@code true} if the loco is found and the command returned a confirmation
     */
    @Override
    protected boolean updateLocoFunctions(FunctionSet move, int address, int command) {
        Loco loco = findLoco(address);
        return loco != null && sendFunctionCommand(loco, move, command);
    }

    /**
     * Encodes and transmits a loco speed command, returning whether the controller confirmed it.
     *
     * @param loco     the target loco
     * @param speed    the speed value to set
     * @param dir      the direction value to set
     */
    private boolean sendSpeedCommand(Loco loco, int speed, Direction dir) {
        int locoAddress = loco.getAddress();
        int direction = dir.isForward() ? 1 : 0;
        Message reply = exchange(MessageType.LOC_SPEED, new int[]{locoAddress, speed, direction});
        // A reply counts as a confirmation only when it has the same type and echoes the loco
        // address as its first value.
        return reply != null && reply.getType() == MessageType.LOC_SPEED
                && reply.getValue(0) == locoAddress;
    }

    /**
     * Encodes and transmits a loco functions command, returning whether the controller confirmed it.
     * Selectrix locos are routed to {@link #sendSelectrixFunctions(int, int)}, which splits the
     * function word into a speed command followed by a functions command.
     *
     * @param loco     the target loco
     * @param move     the new values to set
     * @param command  the command index; a positive value adjusts the function bits
     */
    private boolean sendFunctionCommand(Loco loco, FunctionSet move, int command) {
        ProtocolFamily s88 = move.getProtocol();
        // At most 29 function bits are read; in the 4-byte packet, bits 24 to 28 land in fn3.
        int value = move.getBits(command, 29);

        if (command > 0) {
            value = adjustFunctionBits(value, s88);
        }

        int address = loco.getAddress();

        // Selectrix packs speed, direction and two functions into one word, so it takes its own
        // path before the bytes are split.
        if (s88 == Protocol.SELECTRIX) {
            return sendSelectrixFunctions(address, value);
        }

        // Example: value 0x00030201 gives fn0=1, fn1=2, fn2=3.
        int fn0 = (value & 0xFF);
        int fn1 = ((value >>> 8) & 0xFF);
        int fn2 = ((value >>> 16) & 0xFF);

        Message reply;
        MessageType PACKET_TYPE;

        // The 5-byte packet is used only when the controller supports it and more than 16
        // functions are in use; otherwise bits above 23 are not sent.
        if (supportsNewFunctions() && move.getCount() > 16) {
            int fn3 = ((value >>> 24) & 0xFF);
            PACKET_TYPE = MessageType.LOC_NEW_FUNCTIONS;
            reply = exchange(PACKET_TYPE, address, fn0, fn1, fn2, fn3);
        } else {
            PACKET_TYPE = MessageType.LOC_FUNCTIONS;
            reply = exchange(PACKET_TYPE, address, fn0, fn1, fn2);
        }
        return reply != null && reply.getType() == PACKET_TYPE && reply.getValue(0) == address;
    }

    /**
     * Splits a Selectrix word: bits 0-4 are the speed, bit 5 the direction, bits 6-7 the
     * functions. Example: 0xA5 gives speed 5, direction 1, functions 2.
     */
    private boolean sendSelectrixFunctions(int address, int value2) {
        int speed = value2 & 0x1F;
        int direction = (value2 >> 5) & 0x1;
        int functions = (value2 >> 6) & 0x3;
        Message reply = exchange(MessageType.LOC_SPEED, new int[]{address, speed, direction});

        // The functions are sent only after the speed command is confirmed; a failed speed command
        // sends nothing further and returns false.
        if (reply != null && reply.getType() == MessageType.LOC_SPEED && reply.getValue(0) == address) {
            reply = exchange(MessageType.LOC_FUNCTIONS, address, functions, 0, 0);
            return reply != null && reply.getType() == MessageType.LOC_FUNCTIONS && reply.getValue(0) == address;
        }
        return false;
    }

    /**
     * Sends the speed (when moving or loaded) and the functions of a decoder to the loco at the
     * given address.
     *
     * @param loc the decoder whose state is sent
     */
    private void forwardMessage(Decoder loc, int address) throws IOException {
        // find the loco for the address
        final Loco loco = findLocoByAddress(address);
        if (loco != null) {
            // A decoder that is neither moving nor loaded gets no speed command, but its functions
            // are always sent.
            if (loc.isMoving() || loc.isLoaded()) {
                // send the current speed and direction
                sendSpeedCommand(loco, loc.getSpeedValue(), loc.getDirectionValue());
            }

            // send the loco's functions
            FunctionSet move = FunctionSet.fromDecoder(loc);
            // Command 0 sends the decoder's function bits without adjustment.
            sendFunctionCommand(loco, move, 0);
        }
    }

    /**
     * {@inheritDoc} Forwards the state of each enabled decoder at the given address whose
     * expected feedback matches the received value.
     */
    @Override
    protected void dispatchFeedback(int section, int configLabel) {
        // a zero value carries no feedback

        if (configLabel == 0) {
            return;
        }

        // Each decoder must be enabled, sit at the feedback section's address and expect exactly
        // this value; one failing forward is passed to the error handler without stopping the
        // others.
        forEachDecoder(section, loc -> {
            if (!(loc instanceof LabelContext)) {
                return;
            }
            LabelContext lco = (LabelContext) loc;
            if (!lco.getSettings().isEnabled() || lco.getAddress() != section) {
                return;
            }
            Protocol protocol = lco.getProtocol();
            int curConfig = currentFeedback(section, protocol);
            int expected = FeedbackCodes.expectedFeedback(protocol, curConfig);
            if (configLabel != expected) {
                return;
            }
            try {
                forwardMessage(lco, section);
            } catch (IOException ex) {
                handleError(ex);
            }
        });

    }

    /**
     * {@inheritDoc} Interprets a {@code STATUS} message, recording the status flags and the
     * watchdog-active flag from bit {@code 0x10}.
     */
    @Override
    protected void handleStatus(Message msg) {
        int flags = msg.getValue(0);
        setStatusFlags(flags);
        // Bit 0x10 of the first status value is the only source of the active flag that gates the
        // keep-alive polls.
        watchdogActive.set((flags & 0x10) != 0);
    }

    /**
     * {@inheritDoc} Applies a service-state change read from the controller.
     * <p>When service mode is on, the watchdog is disarmed; when it is left, the watchdog is
     * armed and the tracks are turned on. A non-zero state in a non-service context powers the
     * tracks on if they are currently off.</p>
     */
    @Override
    protected void applyServiceState(ServiceState state, int value) {
        boolean check = (value != 0);
        if (state.isServiceMode()) {
            // watchdog is off while in service mode
            setWatchdog(!check);
            LOG.config(check ? "Service on" : "Service off");
            if (!check) {
                sendPowerOn();
            }
        } else if (check) {
            // Outside service mode, power is sent only when it is off, so repeated non-zero states
            // do not resend it.
            if (!getController().getPower().isOn()) {
                // send power on
                sendPowerOn();
            }
        }
    }

}
