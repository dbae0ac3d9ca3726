/*
 * Drives a command station through a DccSender. loadAccessories starts the sender, checks whether
 * the device answers the USB cab address query and requests the version. loadFunctions then starts
 * the optional feedback timer, and onInit stops the timer and the sender and clears the cached
 * decoder mappings. Speed and function changes become LOC_CONTROL sends, and the speed-step
 * configuration is sent first whenever a vehicle's cached mapping changes. Accessory switching,
 * programming-track access and CV writes on the main track share the same sender, and CV results
 * go to both the vehicle and the accessory listeners, with -1 marking a failure.
 */
package nl.gallafen.train.b.accessory;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.cab.NceOpcode;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.dcc.EncoderSettings;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.priority.Priority;

/**
 * Controller that sends locomotive, accessory and programming commands to
 * the device.
 *
 */
public final class AccessoryController extends AbstractAccessoryHandler {
    /**
     * Caps the status pages polled per update. Each page covers 16 rows, so at most 63 * 16 = 1008
     * rows are ever polled.
     */
    private static final int MAX_PAGE = 63;
    
    private static final Logger logger = Logger.getLogger(AccessoryController.class.getName());

    /**
     * Carries all device traffic. Messages the device sends on its own reach ignoreMessage and are
     * dropped.
     */
    private final DccSender sender;
    /**
     * Holds the last decoder configuration per vehicle so speed steps are only resent on a change.
     * It is cleared in onInit, so each vehicle's configuration is sent again after a restart.
     */
    private final DecoderMappings statusCache;
    private final EncoderSettings config;
    /**
     * Null when there are no feedbacks or the interval is not positive, so every use checks for
     * null first.
     */
    private final EventTimer feedbackTimer;
    private final int feedbackInterval;
    /**
     * Written by handleVersion from the first three reply bytes; stays null until a long enough
     * version reply arrives.
     */
    private volatile Version version;
    /**
     * Set in loadAccessories and read by onUpdate from the timer callback; volatile makes the
     * value visible across those threads.
     */
    private volatile boolean usbCab;

    /**
     * Construct a controller for the given {@code BusDevice}.
     *
     * @param owner owning connection
     * @param context hardware configuration
     */
    public AccessoryController(Connection owner, BusDevice context) {
        super(context, 9999, 2044);
        this.config = context;
        // Replies the device sends unasked are routed to ignoreMessage.
        this.sender = new DccSender(owner, context.getOwner(), this::ignoreMessage);
        this.statusCache = new DecoderMappings();
        this.feedbackInterval = context.getEventInterval();
        // The timer runs checkFeedback at high priority every feedbackInterval.
        this.feedbackTimer = hasFeedbacks() && feedbackInterval > 0
                ? new EventTimer("Feedback timer", Priority.HIGH, this::checkFeedback)
                : null;

    }

    @Override
    protected void loadAccessories() {
        // The sender must run before the USB cab probe and the version request below can be sent.
        sender.start();
        // check whether the device is a USB cab
        usbCab = sender.send(NceOpcode.USB_CAB_ADDR, 3).isOk();
        requestVersion();
    }

    @Override
    protected void loadFunctions() {
        // start feedback timer
        startFeedbackTimer();
    }
    
    @Override
    protected void onInit() {
        // The timer is stopped before the sender so no poll is sent to a stopped sender.
        stopFeedbackTimer();
        sender.stop();
        statusCache.clear();
    }
    
    private void startFeedbackTimer() {
        if (feedbackTimer != null && feedbackInterval > 0)
            feedbackTimer.start(feedbackInterval);
    }
    
    /**
     * Runs on each timer tick. I/O failures stop the timer and are reported, and only the general
     * IOException case also logs a warning. Any other exception is only logged, and the timer
     * keeps running.
     */
    private void checkFeedback() {
        if (feedbackTimer != null) {
            try {
                if (false) {
                    throw (EOFException) null;
                }
                onUpdate();
            } catch (EOFException e) {
                stopFeedbackTimer();
                reportError(e);
            } catch (IOException e) {
                stopFeedbackTimer();
                logger.warning("Feedback could not be checked:" + e);
                reportError(e);
            } catch (Exception e) {
                logger.severe("Unexpected exception in feedback timer task:" + e);
            }
        }
    }
    
    private void stopFeedbackTimer() {
        // Stops only a running timer, passing 100 to stop.
        if (feedbackTimer != null && !feedbackTimer.isIdle()) {
            feedbackTimer.stop(100);
            logger.fine("Feedback timer canceled");
        }
    }

    /**
     * Re-enables main track power and then calls sendGo; the result of the enable only decides
     * whether it is logged. onServiceMode also calls this to restore power.
     */
    @Override
    public final void onError() {
        if (sender.send(NceOpcode.MAIN_ENABLE).isOk())
            logger.config("Main enabled");
        sendGo();
    }

    /**
     * Request version from this controller.
     */
    protected final void requestVersion() {
        DccReply reply = sender.send(NceOpcode.VERSION);
        handleVersion(reply);
    }

    
    /**
     * Addresses below the short-address limit pass unchanged; others get the 0xC000 bits set. With
     * a limit of 128, address 3 stays 3 and address 1234 (0x04D2) becomes 0xC4D2.
     */
    private int encodeAddress(int address) {
        return address < config.getShortAddressLimit() ? address
                : (address | 0xC000);
    }

    @Override
    public void getVehicle(Locomotive loc) {
        // ignored
    }

    @Override
    public void getAccessory(TrackElement elem) {
        // Not supported
    }

    /**
     * Returns whether the LOC_CONTROL send succeeded. The default step sends command 5 or 6 with
     * step 0. For 14 or 28 step modes the step is scaled to 126: step 14 of 28 gives 126 * 14 / 28
     * = 63, sent with command 1 or 2. Other modes send the step unchanged with command 3 or 4.
     */
    @Override
    protected final boolean isStepAllowed(LocSpeedInfo speed, int speedStep) {
        Locomotive vehicle = speed.getLoc();
        DecoderConfig mode = speed.getConfig();
        int address = encodeAddress(speed.getAddress());
        // Updating the configuration first means a changed step mode reaches the device before the
        // speed command that depends on it.
        updateLocoConfig(vehicle, mode, address);
        int command;
        int speedStep2;
        if (speed.isDefaultStep()) {
            command = speed.isReverse() ? 5 : 6;
            speedStep2 = 0;
        } else {
            final int steps = mode.getSpeedSteps();
            if (steps == 14 || steps == 28) {
                command = speed.isReverse() ? 1 : 2;
                speedStep2 = (126 * speedStep) / steps;
            } else {
                command = speed.isReverse() ? 3 : 4;
                speedStep2 = speedStep;
            }
        }
        return sender.send(NceOpcode.LOC_CONTROL, address, command, speedStep2).isOk();
    }
    
    /**
     * Sends speed steps only when the cache reports a change, so repeated commands for an
     * unchanged vehicle send one configuration message.
     */
    private void updateLocoConfig(Locomotive vehicle, DecoderConfig mode,
            int address) {
        // Speed steps are sent only when updateMapping reports a change.
        if (statusCache.updateMapping(vehicle, mode).isChanged())
            sendSpeedSteps(address, mode);
    }

    /**
     * Send configured speed steps for the given vehicle.
     *
     * @param address vehicle address
     * @param mode configuration to use
     */
    protected void sendSpeedSteps(int address, DecoderConfig mode) {
        // 14 steps map to sub-command 1, 28 to 2 and any other count to 3; the send result is not
        // checked.
        int steps = mode.getSpeedSteps();
        int subCommand;
        if (steps == 14)
            subCommand = 1;
        else if (steps == 28)
            subCommand = 2;
        else
            subCommand = 3;
        sender.send(NceOpcode.LOC_CONFIG, address, subCommand);
    }

    /**
     * Compares the wanted function bits with the current bitmask group by group, and sends
     * LOC_CONTROL only for groups that differ. The first group is either 4 bits (command 7) or 5
     * bits (command 7). Then follow 4 bits (command 8), 4 bits (command 9), 8 bits (command 15)
     * and 8 bits (command 16). Returns true if any send succeeded, and false if nothing changed.
     */
    @Override
    protected boolean canWriteFunction(SpeedStepInfo func, int address,
            int functionNumber) {
        Locomotive vehicle = func.getLoc();
        DecoderConfig mode = vehicle.getDecoderConfig();
        int address2 = encodeAddress(address);
        BitMask functions = func.getBaseSteps();
        SkipPolicy size = mode.getAddressMode();
        int index = functionNumber;
        updateLocoConfig(vehicle, mode, address2);
        boolean result = false;
        int bitCount = 4;

        // The 4-bit first group is used only when the start index is above zero and the policy
        // skips the first bit.
        if (index > 0 && size.isSkipFirst()) {
            int dps = func.getSpeedStep(index, bitCount);
            int current = (int) functions.getBits(index, bitCount);
            if (dps != current)
                result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                        7, dps).isOk();
            index += bitCount;
        } else {
            int numBits = 5;
            int dps = func.getSpeedStep(index, numBits);
            int current = (int) functions.getBits(index, numBits);
            // The rotation is skipped only when index is above zero and isFirstLast holds. For
            // example, 0b00111 becomes 0b10011: shifting right gives 0b00011, and the old bit 0
            // moves to bit 4.
            if (dps != current) {
                // move the lowest bit to bit 4
                if (index == 0 || !size.isFirstLast())
                    dps = (dps >>> 1) | ((dps & 1) << 4);
                result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                        7, dps).isOk();
            }
            index += numBits;
        }
        int dps = func.getSpeedStep(index, bitCount);
        if (functions.getBits(index, bitCount) != dps)
            result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                    8, dps).isOk();
        index += bitCount;
        dps = func.getSpeedStep(index, bitCount);
        if (functions.getBits(index, bitCount) != dps)
            result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                    9, dps).isOk();
        index += bitCount;
        bitCount = 8;
        dps = func.getSpeedStep(index, bitCount);
        if (functions.getBits(index, bitCount) != dps)
            result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                    15, dps).isOk();
        index += bitCount;
        dps = func.getSpeedStep(index, bitCount);
        if (functions.getBits(index, bitCount) != dps)
            result |= sender.send(NceOpcode.LOC_CONTROL, address2,
                    16, dps).isOk();
        index += bitCount;
        return result;
    }
    
    /**
     * Returns the given address itself as the command marker, which sendCommand later casts back
     * to Address.
     */
    protected final Address writeAccessory(Address addr, int index,
            TrackElement element) {
        return addr;
    }

    /**
     * A false flag sends nothing and returns false. Otherwise command 3 or 4 follows thrown XOR
     * invert: a thrown accessory gives 3, or 4 when aspects are inverted.
     */
    private boolean sendAccessory(Address accessory, boolean dps) {
        if (!dps)
            return false;

        int address = accessory.getNumber();
        boolean invert = config.isInvertAspect();
        int command = (accessory.isThrown() ^ invert
                ? 3
                : 4);
        return sender.send(NceOpcode.ACCESSORY, address, command, 0).isOk();
    }

    /**
     * Maps the send outcome to SUCCEEDED or FAILED; a false flag also yields FAILED.
     */
    protected final CommandResult accessoryResult(Address element, boolean dps) {
        return (sendAccessory(element, dps) ? CommandResult.SUCCEEDED
                : CommandResult.FAILED);
    }

    @Override
    protected boolean sendRequest(TurnoutCommand peer, boolean b) {
        return sendAccessory(peer.getAddress(), b);
    }

    /**
     * Sends sub-command 5 with the port, and the result is only whether that send succeeded.
     */
    @Override
    protected boolean isSettable(int accessoryNumber, int port) {
        return sender.send(NceOpcode.ACCESSORY, accessoryNumber,
                5, port).isOk();
    }

    /**
     * Routes by register. A zero register switches service mode. A POM register writes through
     * POM_LOC only for a write with a positive address; the address is 0 when there is no route.
     * Anything else reads or writes on the programming track. The CV number is split into high and
     * low bytes, so CV 1025 is sent as 4, 1. A failed POM write reports -1.
     */
    @Override
    public void setVehicleConfiguration(Locomotive vehicle, Identifier cv,
            Register vh, CvAction p) {
        AddressList route = vehicle.getRoute();
        int address = (route != null ? route.getAddress() : 0);
        int cvNumber = vh.getCvAddress();
        if (vh.isZero())
            onServiceMode(vh.getTrack(), p.getByteValue());
        else if (vh.isPomMode()) {
            if (address > 0 && p.isWrite()) {
                int address2 = encodeAddress(address);
                int value = p.getByteValue();
                if (!sender.send(NceOpcode.POM_LOC, address2,
                        new int[] {cvNumber >> 8, (cvNumber & 255), value}).isOk())
                    setDecoderValue(address, cvNumber, -1);
            }
        } else if (p.usesValue())
            readProgrammingCv(address, cvNumber);
        else if (p.isByteAccess())
            writeProgrammingCv(address, cvNumber, p.getByteValue());
    }

    /**
     * Mirrors setVehicleConfiguration for accessories; a failed POM write is reported only to the
     * accessory listeners.
     */
    @Override
    public void setAccessoryConfiguration(TrackElement ta, Identifier delta,
            Register action, CvAction p) {
        Address3 addr = ta.getAddresses();
        int accessoryNumber = addr != null ? addr.getNumber() : 0;
        int cvNumber = action.getCvAddress();
        if (action.isZero())
            onServiceMode(action.getTrack(), p.getByteValue());
        else if (action.isPomMode()) {
            if (accessoryNumber > 0 && p.isWrite()) {
                int cvValue = p.getByteValue();
                if (!sender.send(NceOpcode.POM_ACCESSORY, accessoryNumber,
                            new int[] {cvNumber >> 8, cvNumber & 255, cvValue}).isOk())
                    sendAccessoryValue(accessoryNumber, cvNumber, -1);
            }
        } else if (p.usesValue())
            readProgrammingCv(accessoryNumber, cvNumber);
        else if (p.isByteAccess())
            writeProgrammingCv(accessoryNumber, cvNumber, p.getByteValue());
    }

    /**
     * A nonzero value means enter. On the service track, entering disables main power and reports
     * PROGRAM only if PROG_ENTER succeeds, while leaving restores power through onError once
     * PROG_EXIT succeeds. On other tracks, an enter request with vehicles present only restores
     * power.
     */
    @Override
    protected void onServiceMode(Track state, int dps) {
        boolean enterProgram = (dps != 0);
        if (state.isService()) {
            if (enterProgram) {
                // turn track power off before entering service mode
                if (sender.send(NceOpcode.MAIN_DISABLE).isOk())
                    logger.config("Main disabled");
                if (sender.send(NceOpcode.PROG_ENTER).isOk())
                    onStateChange(ControlAction.PROGRAM);
            } else {
                // turn track power on after leaving service mode
                if (sender.send(NceOpcode.PROG_EXIT).isOk()) {
                    onError();
                }
            }
        } else if (enterProgram && !getLocs().isEmpty()) {
            onError();
        }
    }
    
    /**
     * The address is not sent, since the programming track reaches whatever decoder is on it. It
     * only labels the result, which both listeners receive, with -1 on failure.
     */
    private void writeProgrammingCv(int address, int cvNumber, int cvValue) {
        if (sender.send(NceOpcode.PROG_WRITE_DIRECT,
                cvNumber, cvValue).isOk()) {
            setDecoderValue(address, cvNumber, cvValue);
            sendAccessoryValue(address, cvNumber, cvValue);
        } else { // report cv write error
            setDecoderValue(address, cvNumber, -1);
            sendAccessoryValue(address, cvNumber, -1);
        }
    }

    private void readProgrammingCv(int address, int cvNumber) {
        // The first byte counts as the CV value only when the reply reaches index 1. Otherwise -1
        // reports a failed read to both listeners.
        DccReply reply = sender.send(NceOpcode.PROG_READ_DIRECT, cvNumber, new int[0]);
        int cvValue = reply.hasIndex(1) ? reply.getByte(0) : -1;
        setDecoderValue(address, cvNumber, cvValue);
        sendAccessoryValue(address, cvNumber, cvValue);
    }

    /**
     * Request status for every accessory in the list. Not supported by the
     * 'USB cab' device.
     */
    @Override
    public void onUpdate() {
        if (usbCab)
            return;
        int count = getRowCount();
        if (count > 0) {
            // Each page holds 16 rows: 16 rows give 1 page, 17 give 2, and 40 give ((39 >> 4) + 1)
            // = 3. Pages are numbered from 1, and page p covers rows from (p - 1) * 16.
            int pageCount = ((count - 1) >> 4) + 1;
            int pages = Math.min(pageCount, MAX_PAGE);
            for (int page = 1; page <= pages; page++) {
                DccReply reply = sender.send(NceOpcode.AIU_STATUS, page);
                // Replies of one byte or less are skipped, leaving those rows unchanged.
                if (reply.length() > 1)
                    applyMask((page - 1) << 4, reply.getInt(0), 16);
            }
        }
    }

    private void handleVersion(DccReply d) {
        // At least three bytes are needed because the version is built from the first three.
        if (d.length() < 3) {
            logger.warning("Version message does not have enough data");
        } else {
            StringBuilder sb = new StringBuilder();
            version = Version.of(d.getByte(0), d.getByte(1), d.getByte(2));
            version.appendTo(sb);
            notifyInfo(sb.toString());
        }
    }

    private void ignoreMessage(NceOpcode op, DccReply message) {
        // Ignore
    }

    @Override
    protected CommandResult sendCommand(Marker req, boolean b) {
        // The cast holds for markers made by buildCommand, which returns the Address from
        // writeAccessory.
        return accessoryResult((Address) req, b);
    }

    @Override
    protected Marker buildCommand(Address element, int index,
            TrackElement track) {
        return writeAccessory(element, index, track);
    }
}
