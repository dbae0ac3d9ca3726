/*
 * Drives a command station through a Transport: it sends locomotive speed, direction and function
 * commands, switches and reserves turnouts, reads feedback modules, and reads or writes decoder
 * CVs either as binary opcodes or as text commands, chosen by dccMode. An optional EventTimer
 * calls checkEvents at a fixed interval, and checkEvents runs pollEvents. The event word read
 * there fans out into power-state changes, status conditions kept in INFO_FLAGS, and refreshes of
 * cached sensors, turnouts, accessories and CV results. Status changes go through updateInfo under
 * the INFO_FLAGS lock and are published as one comma-separated text by reportInfo. Turnout
 * commands refused because power is off wait on POWER_LOCK until processStatus sees power on or
 * five seconds pass.
 */
package nl.gallafen.train.control.station;

import java.io.EOFException;
import java.io.IOException;
import java.util.EnumSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.command.ModuleAddress;
import nl.gallafen.train.command.ResponseCode;
import nl.gallafen.train.command.SystemStatus;
import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SwitchData;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.export.ArgumentList;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.priority.Priority;

/**
 * Base class for multi protocol command stations.
 */

public abstract class CommandStation extends AbstractAccessoryHandler {

    private static final Logger logger = Logger.getLogger(CommandStation.class.getName());

    // maximum supported loco and accessory addresses
    private static final int MAX_LOCO_ADDRESS = 9999;

    /**
     * Upper bound for accessory numbers. requestSensor and refreshAccessory accept only 1 to 2047,
     * strictly below this value.
     */
    private static final int MAX_ACCESSORY_ADDRESS = 2048;

    /**
     * Pause between attempts when a text programming command or a main-track CV command answers
     * busy.
     */
    private static final int BUSY_WAIT_MS = 250;

    /**
     * Pause before resending a loco, function or turnout command that was refused for lack of
     * command space. It is also the pause between busy attempts of binary programming-track CV
     * commands.
     */
    private static final int RETRY_WAIT_MS = 500;

    /**
     * Unit for the minimum wait handed to sendText. Main-track writes use twice this, PTWD four
     * times and PTRD twenty-four times.
     */
    private static final int SHORT_WAIT_MS = 500;

    public static final int BIT_1_PUBLIC = 0x01;

    /**
     * Mask of two event bits, 0x10 and 0x20. pollEvents refreshes cached accessories when either
     * one is set.
     */
    public static final int BIT_48 = 0x30;


    /**
     * In the event word this bit marks a feedback event. In the STATUS word read by processStatus
     * it marks the HOT condition.
     */
    public static final int BIT_4 = 0x0004;

    /**
     * In the event word, pollEvents reports STOP when this bit is set. In the STATUS word it means
     * power on and wakes the threads waiting on POWER_LOCK.
     */
    public static final int BIT_8 = 0x0008;

    /**
     * Event bit for the EXT_SHORT condition in handleEventFlags.
     */
    public static final int BIT_256 = 0x0100;

    /**
     * Not tested anywhere in this class's own methods.
     */
    public static final int BIT_512 = 0x0200;

    /**
     * Event bit for the INT_SHORT condition.
     */
    public static final int BIT_1024 = 0x0400;

    /**
     * Event bit for the RS_SHORT condition.
     */
    public static final int BIT_2048 = 0x0800;

    /**
     * Event bit for the PT_SHORT condition.
     */
    public static final int BIT_4096 = 0x1000;

    /**
     * Event bit for the HOT condition. processStatus may overwrite it with the STATUS word's own
     * HOT bit.
     */
    public static final int BIT_8192 = 0x2000;

    /**
     * When set in the event word, pollEvents reads the full STATUS word through processStatus
     * instead of only decoding the event bits.
     */
    public static final int BIT_16384 = 0x4000;

    /**
     * In DCC mode this event bit makes pollEvents fetch a pending CV result through refreshConfig.
     */
    public static final int BIT_65536 = 0x10000;

    /**
     * Event bit for the RS232_OVERFLOW condition.
     */
    public static final int BIT_131072 = 0x20000;

    /**
     * Event bit for the MEMORY condition.
     */
    public static final int BIT_262144 = 0x40000;

    /**
     * In the event word this bit marks turnout changes. In a TRNTSTS reply it selects the DCC
     * accessory type instead of Motorola.
     */
    public static final int BIT_1 = 0x0001;

    /**
     * In a TRNTSTS reply this bit is the reservation flag passed to getSensorLevel.
     */
    public static final int BIT_2 = 0x0002;

    public static final int BIT_4_PUBLIC = 0x04;

    public static final int BIT_8_PUBLIC = 0x08;

    public static final int BIT_16_PUBLIC = 0x10;

    /**
     * Set in every flags byte that isStepAllowed and sendLocoFlags place after the speed value of
     * a LOK command.
     */
    private static final int BASE_FLAGS = 0x40;

    /**
     * Direction bit in LOK flags and in LOKSTS state flags. getVehicle reads it as FORWARD when
     * set.
     */
    private static final int BIT_32 = 32;

    /**
     * In LOK flags and LOKSTS replies this bit carries function 0. In the STATUS word it marks
     * HALTED.
     */
    private static final int BIT_16_PRIVATE = 16;

    /**
     * Monitor on which turnout senders wait while power is off. processStatus notifies it when the
     * status word reports power on.
     */
    private final Object POWER_LOCK = new Object();

    /**
     * Current set of active status conditions. Every change and the text built from it happen
     * while holding this set's own monitor.
     */
    private final EnumSet<SystemStatus> INFO_FLAGS = EnumSet.noneOf(SystemStatus.class);


    /**
     * Null unless the constructor flag is true. When present, setDecoderType consults it before
     * sending LOKCFGSET, and onInit clears it.
     */
    private final DecoderMappings addressFilter;

    /**
     * Functions supported beyond the first group of eight. Above zero, the F9 to F16 group is read
     * and written; above eight, the group starting at F17 is too.
     */
    private final int functionCount;

    /**
     * Gates the reservation bit in turnout codes, sensor reservation tasks and TRNTFREE. When
     * false, getSensorLevel yields null.
     */
    private final boolean accessoriesEnabled;

    /**
     * When true, programming and CV access use binary opcodes and the CV-result event is honoured.
     * When false, the text commands PT, PD, PE, PX, PTWD and PTRD are used.
     */
    private final boolean dccMode;

    private final Transport transport;

    /**
     * Null when the configured interval is zero or less, in which case events are never polled by
     * a timer.
     */
    private final EventTimer eventTimer;

    private final int eventTimerPeriod;

    /**
     * Number of sixteen-input feedback modules polled by onUpdate. It is volatile so a value
     * stored by refreshFeedbackModule or initModuleCount is visible to other threads.
     */
    private volatile int moduleCount;


    /**
     * Constructs a new command station.
     */

    protected CommandStation(final Connection connection, final StationConfig configuration, final int functionCount,
                             final boolean accessoriesEnabled, final boolean addressFilter, final boolean dccMode) {
        super(configuration, MAX_LOCO_ADDRESS, MAX_ACCESSORY_ADDRESS);
        transport = new Transport(connection, configuration.getOwner());
        eventTimerPeriod = configuration.getEventInterval();
        // The timer's task is checkEvents. Without a timer, startEventTimer and cancelEventTimer
        // do nothing.
        eventTimer = eventTimerPeriod > 0 ? new EventTimer("Event timer", Priority.HIGH, this::checkEvents) : null;
        this.addressFilter = addressFilter ? new DecoderMappings() : null;
        this.functionCount = functionCount;
        this.accessoriesEnabled = accessoriesEnabled;
        this.dccMode = dccMode;
        // A configured count of zero makes initModuleCount ask the station for the count later.
        moduleCount = configuration.getS88ModuleCount();
    }


    /**
     * Adds or removes one condition and returns true only if the set really changed, so callers
     * can OR several results and report once. The monitor is re-entrant, so callers already
     * holding INFO_FLAGS may call it.
     */
    protected final boolean updateInfo(final SystemStatus flag, final boolean flagSet) {
        final boolean changed;
        synchronized (INFO_FLAGS) {
            changed = flagSet ? INFO_FLAGS.add(flag) : INFO_FLAGS.remove(flag);
        }
        return changed;
    }


    @Override
    protected void loadAccessories() {
        // Pending transport data is flushed before the event-lock values are read and handed to
        // applyVehicleSettings.
        transport.flush();
        dispatchStatus();
    }


    @Override
    protected final void loadFunctions() {
        // The module count must be known before onUpdate loops over the modules; SENSOFF is sent
        // in between.
        initModuleCount();
        disableSensors();
        onUpdate();
    }


    /**
     * With no configured count, parameter 0 is read and halved with rounding up: a reply of 5
     * gives (5+1)>>1 = 3 modules. With a configured count of 3, the value 6 is written to
     * parameter 0 instead.
     */
    protected void initModuleCount() {
        if (moduleCount == 0) {
            final int buses = readS88Value(0);
            moduleCount = (buses + 1) >> 1;
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config("S8 module count = " + buses);
            }
        } else {
            writeS88Value(0, moduleCount << 1);
        }
    }


    protected final int getModuleCount() {
        return moduleCount;
    }


    /**
     * Only changes the count used by later onUpdate calls; nothing is sent to the station.
     */
    protected final void refreshFeedbackModule(final int moduleCount) {
        this.moduleCount = moduleCount;
    }


    @Override
    protected void onStartupDone() {
        // Event polling begins only once startup has completed.
        startEventTimer();
    }


    @Override
    public void onStop() {
        // The finally block makes super.onStop run even when releasing turnouts throws.
        try {
            if (hasAccessories()) {
                releaseTurnouts();
            }
        } finally {
            super.onStop();
        }
    }


    @Override
    protected void onInit() {
        // Besides resetting the transport, any recorded decoder mappings are dropped.
        transport.onInit();
        if (addressFilter != null) {
            addressFilter.clear();
        }
    }


    @Override
    protected void onDispose() {
        // Polling is stopped before the base class disposes its state.
        cancelEventTimer();
        super.onDispose();
    }


    private void startEventTimer() {
        if (eventTimer != null) {
            eventTimer.start(eventTimerPeriod);
        }
    }


    /**
     * Runs on each timer tick. EOF and other I/O failures stop the timer and are reported, so
     * polling does not go on against a broken connection. Any other exception is only logged, and
     * the timer keeps running.
     */
    void checkEvents() {
        try {
            pollEvents();
        } catch (EOFException ex) {
            cancelEventTimer();
            reportError(ex);
        } catch (IOException ex) {
            cancelEventTimer();
            logger.warning("Events could not be checked:" + ex);
            reportError(ex);
        } catch (Exception ex) {
            logger.severe("Unexpected exception in event timer task:" + ex);
        }
    }


    /**
     * Does nothing when there is no timer or it is already idle, so both checkEvents and onDispose
     * may call it.
     */
    private void cancelEventTimer() {
        // The timer is cancelled whenever it is started, and then with a limit of 50.
        if (eventTimer != null && !eventTimer.isIdle()) {
            eventTimer.stop(5 * 10);
            logger.fine("Event timer canceled");
        }
    }


    @Override
    public final void onResume() {
        // sendStop runs only when the station accepts PWROFF.
        if (checkCommand(CommandCode.PWROFF)) {
            sendStop();
        }
    }


    @Override
    public final void onError() {
        // sendGo runs only when the station accepts PWRON. onServiceMode also reaches this to
        // switch power on.
        if (checkCommand(CommandCode.PWRON)) {
            sendGo();
        }
    }


    public final void halt() {
        if (checkCommand(CommandCode.HALT)) {
            // nothing to do ...
        }
    }


    /**
     * Returns true when the reply is not reportable, which is how every command in this class
     * judges acceptance.
     */
    protected final boolean checkCommand(final CommandCode opcode) {
        final ResponseCode response = transport.sendCommand(opcode);
        return !response.isReportable();
    }


    protected final void dispatchStatus() {
        applyVehicleSettings(transport.readEventLock());
    }


    /**
     * Receives the values read from the transport by dispatchStatus.
     */
    protected abstract void applyVehicleSettings(final ImmutableList values);


    /**
     * The STATUS word decides power and two conditions. For example, 0x08 means power on, waiters
     * are woken and GO is reported. 0x14 means power off, so STOP is reported along with HOT and
     * HALTED. HOT is set from the event word first and then from the STATUS word, so the latter
     * wins.
     */
    private final void processStatus(final long statusFlags) {
        final int flags = transport.readCommandValue(CommandCode.STATUS);
        logger.fine("Status retrieved");
        final boolean powerOn = (flags & BIT_8) != 0;
        if (powerOn) {
            logger.fine("POWER ON");
            signalPowerOn();
        }
        onStateChange(powerOn ? ControlAction.GO : ControlAction.STOP);
        boolean infoChange = false;
        synchronized (INFO_FLAGS) {
            infoChange |= handleEventFlags(statusFlags);
            infoChange |= updateInfo(SystemStatus.HOT, (flags & BIT_4) != 0);
            infoChange |= updateInfo(SystemStatus.HALTED, (flags & BIT_16_PRIVATE) != 0);
        }
        if (infoChange) {
            reportInfo();
        }
    }


    /**
     * Builds the descriptions in the EnumSet's enum order, joined by commas. An empty set produces
     * an empty text and a warning. notifyInfo is called after the lock is released.
     */
    protected final void reportInfo() {
        final String info;
        synchronized (INFO_FLAGS) {
            if (INFO_FLAGS.isEmpty()) {
                info = "";
                logger.warning("No info");
            } else {
                final StringBuilder buffer = new StringBuilder();
                int counter = 0;
                for (final SystemStatus flag : INFO_FLAGS) {
                    if (counter > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(flag.getDescription());
                    counter++;
                }
                info = buffer.toString();
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(info);
                }
            }
        }
        notifyInfo(info);
    }


    /**
     * Wakes every thread blocked in waitForPowerOff so it can resend its turnout command.
     */
    private void signalPowerOn() {
        synchronized (POWER_LOCK) {
            POWER_LOCK.notifyAll();
        }
    }


    /**
     * Returns after a notification or after five seconds, whichever comes first; the caller then
     * resends in either case. On interruption the thread's interrupt status is restored.
     */
    private void waitForPowerOff() {
        synchronized (POWER_LOCK) {
            try {
                POWER_LOCK.wait(5000L);
            } catch (InterruptedException ex) {
                logger.info("Power off lock interrupted");
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * Sends S88PGET with the module index and 1, and returns the station's reply value.
     */
    protected final int readS88Value(final int module) {
        return transport.sendCommandWith2Args(CommandCode.S88PGET, module, 1);
    }


    protected final void writeS88Value(final int module, final int value) {
        transport.sendCommandWithArgs(CommandCode.S88PSET, new int[]{module, value});
    }


    /**
     * setDecoderType passes the decoder type as index and the speed-step mode as value.
     */
    protected final void setLocoConfig(final int address, final int index, final int value) {
        transport.sendCommandWithAddressArgs(CommandCode.LOKCFGSET, address, new int[]{index, value});
    }


    protected final void setSid(final int address, final int id) {
        transport.sendCommandWith2Params(CommandCode.M3SID, address, id);
    }


    public final boolean hasAddressFilter() {
        return addressFilter != null;
    }


    /**
     * Requires a non-null addressFilter; every caller here checks hasAddressFilter first.
     */
    protected final boolean isFiltered(final Locomotive loco, final DecoderConfig decoderConfig) {
        return addressFilter.updateMapping(loco, decoderConfig).isMatched();
    }


    /**
     * Maps the protocol to a type code: Motorola gives type 0 with mode 14, Selectrix 1, DCC 2,
     * FMZ 3, and any other protocol 0, each with the configured speed steps. For example, a DCC
     * decoder with 28 steps sends LOKCFGSET(address, 2, 28). Nothing is sent when the filter
     * reports a match.
     */
    protected void setDecoderType(final Locomotive loco, final DecoderConfig decoderConfig, final int address) {
        if (isFiltered(loco, decoderConfig)) {
            return;
        }
        int decoderType = 0;
        int decoderMode = 0;
        switch (decoderConfig.getProtocol()) {
            case MOTOROLA:
                decoderType = 0;
                decoderMode = 14;
                break;
            case SELECTRIX:
                decoderType = 1;
                decoderMode = decoderConfig.getSpeedSteps();
                break;
            case DCC:
                decoderType = 2;
                decoderMode = decoderConfig.getSpeedSteps();
                break;
            case FMZ:
                decoderType = 3;
                decoderMode = decoderConfig.getSpeedSteps();
                break;
            default:
                decoderType = 0;
                decoderMode = decoderConfig.getSpeedSteps();
        }
        setLocoConfig(address, decoderType, decoderMode);
    }


    @Override
    protected final boolean isStepSettable(final LocSpeedInfo info, final int address) {
        // Delegates to isStepAllowed, so both checks send the same LOK command.
        return isStepAllowed(info, address);
    }


    /**
     * The flags byte starts at BASE_FLAGS, adds BIT_16_PRIVATE when getForward is true and BIT_32
     * when isForward is true; with both, it is 0x70. The address argument becomes the value field,
     * which sendLocoRaw masks to seven bits.
     */
    @Override
    protected final boolean isStepAllowed(final LocSpeedInfo info, final int address) {
        int locoAddress = info.getAddress();
        if (hasAddressFilter()) {
            setDecoderType(info.getLoc(), info.getConfig(), locoAddress);
        }
        int flags = BASE_FLAGS;
        if (info.getForward()) {
            flags |= BIT_16_PRIVATE;
        }
        if (info.isForward()) {
            flags |= BIT_32;
        }
        return sendWithRetry(locoAddress, address, flags);
    }


    /**
     * Sends at most three times, resending only after XNOLSPC with a 500 ms pause each time. For
     * example, XNOLSPC, XNOLSPC, NONE means three sends and a result of true. Three XNOLSPC
     * replies return false if that code is reportable.
     */
    private boolean sendWithRetry(final int locoAddress, final int value, final int flags) {
        ResponseCode response = sendLocoRaw(locoAddress, value, flags);
        int attempts = 0;
        while (response == ResponseCode.XNOLSPC && ++attempts < 3) {
            pause(RETRY_WAIT_MS);
            response = sendLocoRaw(locoAddress, value, flags);
        }
        return !response.isReportable();
    }


    /**
     * Enabled locomotives are handled through writeLocoEvent and always count as changed. Others
     * receive a direct LOK with speed 0, BIT_32 set, and F0 taken from forward.
     */
    private boolean sendLocoFlags(final Locomotive loco, final int locoAddress, final boolean forward) {
        if (loco.isEnabled()) {
            writeLocoEvent(LocSpeedInfo.forForward(loco, locoAddress, forward));
            return true;
        } else {
            int flags = BASE_FLAGS | BIT_32;
            if (forward) {
                flags |= BIT_16_PRIVATE;
            }
            return sendWithRetry(locoAddress, 0, flags);
        }
    }


    /**
     * The value is cut to seven bits, so 130 is sent as 2.
     */
    private ResponseCode sendLocoRaw(final int locoAddress, final int address, final int flags) {
        return transport.sendCommandWithAddressArgs(CommandCode.LOK, locoAddress, new int[]{address & 0x7F, flags});
    }


    /**
     * Addresses outside 1 to 9999 are ignored. A LOKSTS reply of 0x3005 gives speed 5 and flags
     * 0x30, meaning forward with F0 on. A negative reply leaves speed and direction untouched, but
     * functions are still read.
     */
    @Override
    public final void getVehicle(final Locomotive loco) {
        int locoAddress = loco.getAddressValue();
        if (locoAddress <= 0 || locoAddress > MAX_LOCO_ADDRESS) {
            return;
        }
        final int state = transport.readCommandWithAddressArg(CommandCode.LOKSTS, locoAddress, 3);
        if (state >= 0) {
            final int speed = state & 0xFF;
            final int stateFlags = (state >> 8) & 0xFF;
            final Direction2 direction = (stateFlags & BIT_32) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
            setFlag(loco, 0, (stateFlags & BIT_16_PRIVATE) != 0);
            setValue(loco, adjustedSpeed(loco, halfSpeedStepsFor(loco, speed)), direction);
        }
        speedSteps(loco);
    }


    /**
     * Functions are read by the route's address, and fCount is capped by both the profile and
     * getLimit. For fCount 12, F1 to F8 fill eight bits, F9 to F11 fill min(8, 12-9) = 3 bits, and
     * the F17 group is not read.
     */
    private void speedSteps(final Locomotive loco) {
        final AddressList route = loco.getRoute();
        if (route == null) {
            return;
        }
        final int routeNumber = route.getAddress();
        if (routeNumber > MAX_LOCO_ADDRESS) {
            return;
        }
        DecoderConfig config = loco.getProfile2();
        final int faxCount = getLimit(config);
        final int fCount = Math.min(config.getFunctionCount(), faxCount);
        if (fCount > 1) {
            final int functions = transport.readCommandWithAddressArg(CommandCode.FUNCSTS, routeNumber, 1);
            final int function = Math.min(8, fCount - 1);
            setBits(loco, functions, function, 1);
        }
        if (fCount > 9 && functionCount > 0) {
            // F9...F16
            final int functions = transport.readCommandWithAddressArg(CommandCode.FUNCXSTS, routeNumber, 1);
            final int function = Math.min(8, fCount - 9);
            setBits(loco, functions, function, 9);
        }
        if (fCount > 17 && functionCount > 8) {
            final int functions = transport.readCommandWithAddressArg(CommandCode.FUNC34STS, routeNumber, 2);
            final int function = Math.min(16, fCount - 17);
            setBits(loco, functions, function, 17);
        }
    }


    /**
     * Sends only the groups whose wanted bits differ from the base bits. In normal mode, or for
     * header 0, the header bit goes through LOK and the group index moves past it. In first/last
     * mode, the bit four places above the header is used and the index stays.
     */
    @Override
    protected boolean canWriteFunction(final SpeedStepInfo info, final int address, final int header) {
        int index = header;
        final DecoderConfig config = info.getConfig();
        if (hasAddressFilter()) {
            setDecoderType(info.getLoc(), config, address);
        }
        boolean changed = false;
        final BitMask baseFlags = info.getBaseSteps();
        final SkipPolicy addressMode = config.getAddressMode();
        if (header == 0 || addressMode.isNormal()) {
            final boolean newState = info.hasStep(header);
            if (baseFlags.get(header) != newState) {
                changed = sendLocoFlags(info.getLoc(), address, newState);
            }
            // immediately check and update next groups
            index++;
        } else if (addressMode.isFirstLast()) {
            final int key = header + 4;
            final boolean newState = info.hasStep(key);
            if (baseFlags.get(key) != newState) {
                sendLocoFlags(info.getLoc(), address, newState);
                changed = true;
            }
        }
        // eight functions
        final int fg0Size = 8;
        // fCount ends up equal to functionCount, the number of functions after the first group of
        // eight.
        int fCount = fg0Size + functionCount;
        fCount -= fg0Size;
        int functions = info.getSpeedStep(index, fg0Size);
        if (baseFlags.getBits(index, fg0Size) != functions) {
            changed |= sendFunction(CommandCode.FUNC, address, functions, fg0Size);
        }
        index += fg0Size;
        // eight functions
        if (fCount > 0) {
            final int fgXSize = 8;
            fCount -= fgXSize;
            functions = info.getSpeedStep(index, fgXSize);
            if (baseFlags.getBits(index, fgXSize) != functions) {
                changed |= sendFunction(CommandCode.FUNCX, address, functions, fgXSize);
            }
            index += fgXSize;
            // at most sixteen functions
            if (fCount > 0) {
                // With functionCount 12, the first group is 8 bits, FUNCX 8 bits (fCount drops to
                // 4), and FUNC34 4 bits.
                final int fg34Size = Math.min(fCount, 16);
                fCount -= fg34Size;
                functions = info.getSpeedStep(index, fg34Size);
                if (baseFlags.getBits(index, fg34Size) != functions) {
                    changed |= sendFunction(CommandCode.FUNC34, address, functions, fg34Size);
                }
                index += fg34Size;
            }
        }
        return changed;
    }


    /**
     * Same retry rule as sendWithRetry: at most three sends, repeating only on XNOLSPC.
     */
    protected final boolean sendFunction(final CommandCode opcode, final int address, final int functions,
                                         final int funcLength) {
        ResponseCode response = sendFunctionRaw(opcode, address, functions, funcLength);
        int attempts = 0;
        while (response == ResponseCode.XNOLSPC && ++attempts < 3) {
            pause(RETRY_WAIT_MS);
            response = sendFunctionRaw(opcode, address, functions, funcLength);
        }
        return !response.isReportable();
    }


    /**
     * Up to eight bits go as a single byte. Longer groups are split into ceil(funcLength/8) bytes,
     * low byte first. For example, a length of 12 with functions 0xABC sends [0xBC, 0x0A].
     */
    private ResponseCode sendFunctionRaw(final CommandCode opcode, final int address, final int functions,
                                     final int funcLength) {
        if (funcLength <= 8) {
            return transport.sendCommandWithArgs(opcode, address, functions & 0xFF);
        } else {
            int unitCount = (funcLength + 8 - 1) / 8;
            final int[] bitBuffer = new int[unitCount];
            int value = functions;
            for (int i = 0; i < unitCount; i++) {
                bitBuffer[i] = value & 0xFF;
                value >>>= 8;
            }
            return transport.sendCommandWithAddressArgs(opcode, address, bitBuffer);
        }
    }


    /**
     * Walks the detector's address chain until it hits null or an unset entry, and schedules one
     * reservation task per address.
     */
    @Override
    public void onAccessoryUpdate(final TrackElement detector, final Reservation reservation) {
        if (accessoriesEnabled) {
            for (Address3 occupant = detector.getAddresses(); occupant != null && !occupant.isUnset();
                 occupant = occupant.next()) {
                requestSensor(occupant.getAddress().getNumber(), reservation.isReserved());
            }
        }
    }


    private void requestSensor(final int address, final boolean sensorCoupled) {
        // Only 1 to 2047 are scheduled; scheduleAt is keyed by the address.
        if (address > 0 && address < MAX_ACCESSORY_ADDRESS) {
            scheduleAt(address, new ReservationTask(this, address, sensorCoupled));
        }
    }


    /**
     * The code holds the low 11 address bits, 0x1000, and 0x2000 when coupled; address 5 coupled
     * gives 0x3005. Passing false to sendPacket keeps 0x4000 off. An IOException is logged and
     * reported, not rethrown.
     */
    final void reserveAccessory(final int address, final boolean sensorCoupled) {
        try {
            int code = address & 0x07FF;
            if (sensorCoupled) {
                code |= 0x2000;
            }
            code |= 0x1000;
            sendPacket(SwitchData.of(code), false);
        } catch (IOException ex) {
            logger.severe("Could not write accessory reservation on address " + address);
            reportError(ex);
        }
    }


    private int encodeAddress(final Address address, final boolean newState) {
        // Bits 0..10 hold the address, 0x8000 marks green and 0x2000 marks a reserved accessory. For
        // example, green address 5 with a reservation gives 0xA005.
        int code = address.getNumber() & 0x07FF;
        if (address.getDirection().isGreen()) {
            code |= 0x8000;
        }
        // With accessories disabled, the reservation bit stays clear whatever newState is.
        if (accessoriesEnabled && newState) {
            code |= 0x2000;
        }
        return code;
    }


    /**
     * Adds 0x4000 when newState is true. The loop resends for as long as the station answers power
     * off, no space or low space: power off waits on POWER_LOCK, the others pause 500 ms. It has
     * no attempt limit. Success means the final answer is NONE.
     */
    private boolean sendTurnout(final int code, final boolean newState) {
        ResponseCode response;
        int turnoutCode = code;
        if (newState) {
            turnoutCode |= 0x4000;
        }
        response = queryTurnout(turnoutCode);
        while (response == ResponseCode.XPWOFF || response == ResponseCode.XNOTSPC || response == ResponseCode.XLOWTSP) {
            if (response == ResponseCode.XPWOFF) {
                waitForPowerOff();
            } else {
                pause(RETRY_WAIT_MS);
            }
            response = queryTurnout(turnoutCode);
        }
        return response.isNone();
    }


    private ResponseCode queryTurnout(final int address) {
        return transport.sendCommandWithArg(CommandCode.TRNT, address);
    }


    /**
     * Encodes the address with the accessory's current reservation state as the reservation flag.
     */
    protected final SwitchData writeAccessory(final Address address, final int advanced, final TrackElement accessory) {
        return SwitchData.of(encodeAddress(address, accessory.getReservation().isReserved()));
    }


    protected final CommandResult sendPacket(final SwitchData packet, final boolean newState) throws IOException {
        return sendTurnout(packet.getValue(), newState) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
    }


    /**
     * The request must be a SwitchData, as buildCommand produces, or the cast throws.
     */
    @Override
    protected CommandResult sendCommand(final Marker request, final boolean newState) throws IOException {
        return sendPacket((SwitchData) request, newState);
    }


    /**
     * newState drives both the reservation bit, through encodeAddress, and the 0x4000 bit, through
     * sendTurnout.
     */
    @Override
    protected final boolean sendRequest(final TurnoutCommand command, final boolean newState) {
        final Address address = command.getAddress();
        return sendTurnout(encodeAddress(address, newState), newState);
    }


    public final void releaseTurnouts() {
        if (accessoriesEnabled) {
            transport.sendCommand(CommandCode.TRNTFREE);
        }
    }


    /**
     * Address plus 3 is split over two bytes. For address 300 and port 2, the value 303 = 0x12F
     * gives byte0 0x2F and byte1 0x01 | (2 << 3) = 0x11. The same unbounded power and space retry
     * loop as sendTurnout follows.
     */
    @Override
    protected final boolean isSettable(final int address, final int port) {
        int byte0 = address + 3;
        int byte1 = ((byte0 >> 8) & 0x07) | ((port & 0x1F) << 3);
        byte0 &= 0xFF;
        ResponseCode response;
        response = transport.sendCommandWithArgs(CommandCode.TRNTX, new int[]{byte0, byte1});
        while (response == ResponseCode.XPWOFF || response == ResponseCode.XNOTSPC || response == ResponseCode.XLOWTSP) {
            if (response == ResponseCode.XPWOFF) {
                waitForPowerOff();
            } else {
                pause(RETRY_WAIT_MS);
            }
            response = transport.sendCommandWithArgs(CommandCode.TRNTX, new int[]{byte0, byte1});
        }
        return response.isNone();
    }


    @Override
    public final void getAccessory(final TrackElement accessory) {
        // Each address in the chain is refreshed separately; refreshAccessory skips out-of-range
        // numbers.
        for (Address3 address = accessory.getAddresses(); address != null; address = address.next()) {
            refreshAccessory(accessory, address.getNumber());
        }
    }


    /**
     * A TRNTSTS reply of 0x05 means DCC type, not reserved, and green. Groups outside 1 to 2047
     * and negative replies are ignored.
     */
    public final void refreshAccessory(final TrackElement accessory, final int group) {
        if (group <= 0 || group >= MAX_ACCESSORY_ADDRESS) {
            return;
        }
        final int state = transport.readCommandWithAddressArg(CommandCode.TRNTSTS, group & 0x7FF, 1);
        if (state >= 0) {
            final Accessory accessoryType;
            if ((state & BIT_1) != 0) {
                accessoryType = Accessory.DCC;
            } else {
                accessoryType = Accessory.MOTOROLA;
            }
            final Reservation newState = getSensorLevel((state & BIT_2) != 0);
            final AccessoryColor newValue = AccessoryColor.ofGreenFlag((state & BIT_4) != 0);
            applyAccessories(group, newValue, accessoryType, false, newState);
        }
    }


    /**
     * A set bit maps to SINGLE and a clear bit to EMPTY.
     */
    private Reservation getSensorLevel(final boolean nextReserved) {
        final Reservation newState;
        // Without accessory support the reservation is null, so applyAccessories must accept
        // null as "unknown".
        if (!accessoriesEnabled) {
            newState = null;
        } else {
            if (nextReserved) {
                newState = Reservation.SINGLE;
            } else {
                newState = Reservation.EMPTY;
            }
        }
        return newState;
    }


    /**
     * The reply's low byte holds green bits and its high byte reservation bits for eight
     * addresses. Group 2 covers addresses 9 to 16, and bit 0 of each byte belongs to address 9.
     */
    public final void refreshAccessoryGroup(final int group) {
        final int state = transport.sendCommandWith2Args(CommandCode.TRNTGRP, group, 2);
        if (state >= 0) {
            final int state0 = state & 0xFF;
            final int state1 = (state >> 8) & 0xFF;
            int testState = 1;
            int groupIndex = (group - 1) * 8;
            for (int i = 0; i < 8; i++) {
                final int address = groupIndex + i + 1;
                final AccessoryColor newValue = AccessoryColor.ofGreenFlag((state0 & testState) != 0);
                final Reservation newState = getSensorLevel((state1 & testState) != 0);
                applyAccessories(address, newValue, Accessory.DEFAULT, false, newState);
                testState <<= 1;
            }
        }
    }


    public final void disableSensors() {
        transport.sendCommand(CommandCode.SENSOFF);
    }


    /**
     * Modules are numbered from 1; a count of zero polls nothing.
     */
    @Override
    public final void onUpdate() {
        final int count = getModuleCount();
        for (int i = 1; i <= count; i++) {
            refreshSensor(i);
        }
    }


    /**
     * Each module covers sixteen inputs, so module 3 fills inputs 32 to 47. Negative replies and
     * group 0 are ignored.
     */
    protected final void refreshSensor(final int group) {
        final int state = transport.readSensor(group);
        if (state >= 0 && group > 0) {
            final int offset = (group - 1) << 4;
            applyMask(offset, state, 16);
        }
    }


    /**
     * Same placement as refreshSensor, but the sixteen input bits come from the cached
     * ModuleAddress.
     */
    private void refreshModule(final ModuleAddress module) {
        final int group = module.getModule();
        if (group > 0) {
            final int offset = (group - 1) << 4;
            applyMask(offset, module.getAddress(), 16);
        }
    }


    private void refreshCachedSensors() {
        transport.readSensorEvents().forEach((Consumer<ModuleAddress>) this::refreshModule);
    }


    /**
     * Cached turnout entries are applied to the same input mask through refreshModule.
     */
    private void refreshCachedTurnouts() {
        transport.readTurnouts().forEach((Consumer<ModuleAddress>) this::refreshModule);
    }


    /**
     * Each int is one accessory word. 0xA005 means address 5, green, and reserved when accessories
     * are enabled.
     */
    private void refreshCachedAccessories() {
        final int[] configs = transport.readTrainList();
        for (final int value : configs) {
            final int address = value & 0x7FF;
            // Cached accessory words use 0x8000 for position, 0x4000 for the fourth applyAccessories
            // argument, 0x2000 for reservation, and the low 11 bits for the address.
            final AccessoryColor newValue = AccessoryColor.ofGreenFlag((value & 0x8000) != 0);
            final Reservation newState = getSensorLevel((value & 0x2000) != 0);
            applyAccessories(address, newValue, Accessory.DEFAULT, (value & 0x4000) != 0, newState);
        }
    }


    /**
     * An event word of 0x4005 triggers processStatus, a refresh of cached sensors when feedbacks
     * exist, and a refresh of cached turnouts when vehicles exist. A CV result is fetched only in
     * DCC mode.
     */
    public final void pollEvents() throws IOException {
        int eventFlags = transport.readCommandValue(CommandCode.EVENT);
        boolean powerEvent = (eventFlags & BIT_8) != 0;
        if (powerEvent) {
            onStateChange(ControlAction.STOP);
            logger.fine("POWER OFF");
        }
        // When the status bit is set, handleEventFlags runs inside processStatus, so conditions
        // are reported once per poll.
        if ((eventFlags & BIT_16384) != 0) {
            processStatus(eventFlags);
        } else {
            if (handleEventFlags(eventFlags)) {
                reportInfo();
            }
        }
        final boolean feedbackEvent = (eventFlags & BIT_4) != 0;
        if (feedbackEvent && hasFeedbacks()) {
            refreshCachedSensors();
        }
        final boolean turnoutEvent = (eventFlags & BIT_1) != 0;
        if (turnoutEvent && hasVehicles()) {
            refreshCachedTurnouts();
        }
        final boolean accessoryEvent = (eventFlags & BIT_48) != 0;
        if (accessoryEvent && hasAccessories()) {
            refreshCachedAccessories();
        }
        if (dccMode && (eventFlags & BIT_65536) != 0) {
            refreshConfig();
        }
    }


    /**
     * Each condition is cleared when its bit is absent, so one event word fully replaces these
     * seven flags.
     */
    private boolean handleEventFlags(final long infoFlags) {
        boolean infoChange = false;
        synchronized (INFO_FLAGS) {
            infoChange |= updateInfo(SystemStatus.HOT, (infoFlags & BIT_8192) != 0);
            infoChange |= updateInfo(SystemStatus.INT_SHORT, (infoFlags & BIT_1024) != 0);
            infoChange |= updateInfo(SystemStatus.EXT_SHORT, (infoFlags & BIT_256) != 0);
            infoChange |= updateInfo(SystemStatus.PT_SHORT, (infoFlags & BIT_4096) != 0);
            infoChange |= updateInfo(SystemStatus.RS_SHORT, (infoFlags & BIT_2048) != 0);
            infoChange |= updateInfo(SystemStatus.RS232_OVERFLOW, (infoFlags & BIT_131072) != 0);
            infoChange |= updateInfo(SystemStatus.MEMORY, (infoFlags & BIT_262144) != 0);
        }
        return infoChange;
    }


    /**
     * Argument counts other than 2, 3 or 4 return null.
     */
    public static final Version toVersion(final ArgumentList args) {
        Version version = null;
        int size = args.size();
        switch (size) {
            case 2:
                version = Version.of(args.get(0), args.get(1));
                break;
            case 3:
                version = Version.of(args.get(0), args.get(1), args.get(2));
                break;
            case 4:
                version = Version.of(args.get(0), args.get(1), args.get(2), args.get(3));
                break;
        }
        return version;
    }


    /**
     * A zero register switches service mode. On the main track, with a route address above 0, a
     * value read or a byte write is sent; other write kinds send nothing. Any other register goes
     * to readCv or writeCv.
     */
    @Override
    public void setVehicleConfiguration(final Locomotive locomotive, final Identifier cvNumber,
                                        final Register function, final CvAction setting) {
        final AddressList route = locomotive.getRoute();
        // Without a route, the address is 0, which blocks every main-track command.
        int locoAddress = route != null ? route.getAddress() : 0;
        int functionNumber = function.getNumber();
        if (function.isZero()) {
            onServiceMode(function.getTrack(), setting.getByteValue());
        } else if (function.isMain()) {
            if (locoAddress > 0) {
                if (setting.usesValue()) {
                    if (dccMode) {
                        sendCommandWithRetry(CommandCode.DCC_PDR, locoAddress, functionNumber);
                    } else {
                        sendProgWriteCommand("PD", locoAddress, functionNumber, -1);
                    }
                } else {
                    if (setting.isByteAccess()) {
                        int byteValue = setting.getByteValue();
                        if (dccMode) {
                            // byte access
                            sendMultiCommand(CommandCode.DCC_PD, locoAddress, functionNumber, byteValue);
                        } else {
                            sendProgWriteCommand("PD", locoAddress, functionNumber, byteValue);
                        }
                    }
                }
            }
        } else {
            if (setting.usesValue()) {
                readCv(locoAddress, functionNumber);
            } else if (setting.isByteAccess()) {
                writeCv(locoAddress, functionNumber, setting.getByteValue());
            }
        }
    }


    /**
     * In binary mode the address is the number minus 1, with 0x8000 added when the output device
     * is not normal. In text mode it is the number plus 3. For accessory 10 with a non-normal
     * device, binary sends 0x8009 and text sends "PX 13,cv".
     */
    @Override
    public void setAccessoryConfiguration(final TrackElement track, final Identifier cvNumber, final Register function,
                                          final CvAction setting) {
        final Address3 occupancy = track.getAddresses();
        int locoAddress = occupancy != null ? occupancy.getNumber() : 0;
        int functionNumber = function.getNumber();
        if (function.isZero()) {
            onServiceMode(function.getTrack(), setting.getByteValue());
        } else if (function.isMain()) {
            if (locoAddress > 0) {
                if (setting.usesValue()) {
                    if (dccMode) {
                        int address = locoAddress - 1;
                        if (!track.getOutputDevice().isNormal()) {
                            address = address | 0x8000;
                        }
                        sendCommandWithRetry(CommandCode.DCC_PARX, address, functionNumber);
                    } else {
                        if (track.getOutputDevice().isNormal()) {
                            sendProgWriteCommand("PE", locoAddress + 3, functionNumber, -1);
                        } else {
                            sendProgWriteCommand("PX", locoAddress + 3, functionNumber, -1);
                        }
                    }
                } else {
                    if (setting.isByteAccess()) {
                        int byteValue = setting.getByteValue();
                        if (dccMode) {
                            int address = locoAddress - 1;
                            if (!track.getOutputDevice().isNormal()) {
                                address = address | 0x8000;
                            }
                            sendMultiCommand(CommandCode.DCC_PAWX, address, functionNumber, byteValue);
                        } else {
                            // byte access
                            if (track.getOutputDevice().isNormal()) {
                                sendProgWriteCommand("PE", locoAddress + 3, functionNumber, byteValue);
                            } else {
                                sendProgWriteCommand("PX", locoAddress + 3, functionNumber, byteValue);
                            }
                        }
                    }
                }
            }
        } else {
            if (setting.usesValue()) {
                readCv(locoAddress, functionNumber);
            } else if (setting.isByteAccess()) {
                writeCv(locoAddress, functionNumber, setting.getByteValue());
            }
        }
    }


    /**
     * Whether the locomotive may be driven directly by this station; a station that leaves it to
     * its own handsets overrides this.
     */
    protected boolean allowsDirectControl(final Locomotive loc) {
        return true;
    }


    /**
     * On the service track, a nonzero value switches the programming track on and zero switches it
     * off. On other tracks, a nonzero value switches power on through onError, and zero does
     * nothing.
     */
    @Override
    protected void onServiceMode(final Track function, final int newValue) {
        // support mode switch function
        final boolean enabled = newValue != 0;
        if (function.isService()) {
            if (dccMode) {
                transport.sendCommand(enabled ? CommandCode.PT_ON : CommandCode.PT_OFF);
            } else {
                transport.sendText(enabled ? "PT1" : "PT0");
            }
        } else {
            if (enabled) {
                onError();
            }
        }
    }


    /**
     * In binary mode, up to three attempts are made while busy, and a reportable result clears the
     * stored value to -1. In text mode the command is "PTWD cv,value"; "Ok" stores the value, and
     * any other reply stores -1.
     */
    private void writeCv(final int locoAddress, final int cvNumber, final int value) {
        if (dccMode) {
            ResponseCode xresult = ResponseCode.NONE;
            for (int attempts = 0; attempts < 3; attempts++) {
                xresult = transport.sendCommandWithArgs(CommandCode.PT_DCCWD, cvNumber, value);
                if (xresult.isBusy()) {
                    logger.config("Busy");
                    // always wait before next attempt, even on last one
                    pause(RETRY_WAIT_MS);
                } else {
                    break;
                }
            }
            if (xresult.isReportable()) {
                setDecoderValue(locoAddress, cvNumber, -1);
                sendAccessoryValue(locoAddress, cvNumber, -1);
            }
        } else {
            final String command = "PTWD " + cvNumber + ',' + value;
            final String response = sendProgCommand(command, SHORT_WAIT_MS * 4);
            final int writtenValue;
            if (response.equalsIgnoreCase("Ok")) {
                writtenValue = value;
            } else {
                writtenValue = -1;
            }
            setDecoderValue(locoAddress, cvNumber, writtenValue);
            sendAccessoryValue(locoAddress, cvNumber, writtenValue);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(command + " = " + response);
            }
        }
    }


    /**
     * A text reply is parsed up to the first '=', or whole when there is none; "12=..." stores 12,
     * and unparseable text stores -1. In binary mode only failures are stored here; a successful
     * read's value comes later through refreshConfig.
     */
    private void readCv(final int accessoryAddress, final int cvNumber) {
        if (dccMode) {
            ResponseCode xresult = ResponseCode.NONE;
            for (int attempts = 0; attempts < 3; attempts++) {
                xresult = transport.sendCommandWithArg(CommandCode.PT_DCCRD, cvNumber);
                if (xresult.isBusy()) {
                    logger.config("Busy");
                    // always wait before next attempt, even on last one
                    pause(RETRY_WAIT_MS);
                } else {
                    break;
                }
            }
            if (xresult.isReportable()) {
                // force clear
                setDecoderValue(accessoryAddress, cvNumber, -1);
                sendAccessoryValue(accessoryAddress, cvNumber, -1);
            }
        } else {
            final String command = "PTRD " + cvNumber;
            final String response = sendProgCommand(command, SHORT_WAIT_MS * 24);
            final int index = response.indexOf("=");
            final int value;
            if (index >= 0) {
                value = ValueParser.parseInt(response.substring(0, index).trim(), -1);
            } else {
                value = ValueParser.parseInt(response.trim(), -1);
            }
            setDecoderValue(accessoryAddress, cvNumber, value);
            sendAccessoryValue(accessoryAddress, cvNumber, value);
            if (logger.isLoggable(Level.CONFIG)) {
                logger.config(command + " = " + response);
            }
        }
    }


    /**
     * Sends up to three times while the reply is "Busy" and returns the last reply, which can
     * still be "Busy". The 250 ms pause also follows the third attempt.
     */
    protected final String sendProgCommand(final String command, final int minWaitTime) {
        String response = "";
        int attempts = 0;
        do {
            response = transport.sendText(command, minWaitTime);
            if (response.equalsIgnoreCase("Busy")) {
                logger.config("Busy");
                // always wait before next attempt, even on last one
                pause(BUSY_WAIT_MS);
            } else {
                // EXIT loop and return code
                break;
            }
        } while (++attempts < 3);
        return response;
    }


    /**
     * Builds "opcode address,cv" and adds ",value" only for values of 0 or more, so -1 yields the
     * read form. An empty reply or "Ok" leaves the stored value alone; anything else clears it.
     */
    private void sendProgWriteCommand(final String opcode, final int locoAddress, final int cvNumber, final int value) {
        final StringBuilder buffer = new StringBuilder(opcode.length() + 8 + 8);
        buffer.append(opcode);
        buffer.append(' ');
        buffer.append(locoAddress);
        buffer.append(',');
        buffer.append(cvNumber);
        if (value >= 0) {
            buffer.append(',');
            buffer.append(value);
        }
        final String command = buffer.toString();
        final String response = sendProgCommand(command, SHORT_WAIT_MS * 2);
        if (!response.isEmpty() && !response.equalsIgnoreCase("Ok")) {
            // force clear
            setDecoderValue(locoAddress, cvNumber, -1);
            sendAccessoryValue(locoAddress, cvNumber, -1);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.config(command + " = " + response);
        }
    }


    /**
     * The CV number is split into low and high bytes: CV 513 is sent as 1, 2, followed by the
     * value.
     */
    private void sendMultiCommand(final CommandCode opcode, final int locoAddress, final int cvNumber, final int value) {
        ResponseCode xresult = ResponseCode.NONE;
        for (int attempts = 0; attempts < 3; attempts++) {
            xresult = transport.sendCommandWithAddressArgs(opcode, locoAddress, new int[]{cvNumber & 0xFF, cvNumber >>> 8, value});
            if (xresult.isBusy()) {
                logger.config("Busy");
                // always wait before next attempt, even on last one
                pause(BUSY_WAIT_MS);
            } else {
                break;
            }
        }
        if (xresult.isReportable()) {
            // force clear
            setDecoderValue(locoAddress, cvNumber, -1);
            sendAccessoryValue(locoAddress, cvNumber, -1);
        }
    }


    /**
     * Same busy retry and failure clearing as sendMultiCommand, without a value byte.
     */
    private void sendCommandWithRetry(final CommandCode opcode, final int locoAddress, final int cvNumber) {
        ResponseCode xresult = ResponseCode.NONE;
        for (int attempts = 0; attempts < 3; attempts++) {
            xresult = transport.sendCommandWithAddressArgs(opcode, locoAddress, new int[]{cvNumber & 0xFF, cvNumber >>> 8});
            if (xresult.isBusy()) {
                logger.config("Busy");
                // always wait before next attempt, even on last one
                pause(BUSY_WAIT_MS);
            } else {
                break;
            }
        }
        if (xresult.isReportable()) {
            // force clear
            setDecoderValue(locoAddress, cvNumber, -1);
            sendAccessoryValue(locoAddress, cvNumber, -1);
        }
    }


    /**
     * A null or empty reply is logged and ignored. The first entry is an info code; if it is
     * reportable, only a warning is logged. A lone info entry stores -128, otherwise the second
     * entry is stored under address 0 and CV -1.
     */
    private void refreshConfig() {
        final int[] configXA = transport.readEventPoints();
        final int count = configXA != null ? configXA.length : 0;
        if (count == 0) {
            logger.config("Busy");
            return;
        }
        // first value is an info value that may carry an error
        final ResponseCode info = ResponseCode.fromCode(configXA[0]);
        if (info.isReportable()) {
            logger.warning(info.getDescription());
            return;
        }
        final int cv;
        if (count < 2) {
            cv = -128;
        } else {
            cv = configXA[1];
            logger.config("CV=" + cv);
        }
        setDecoderValue(0, -1, cv);
        sendAccessoryValue(0, -1, cv);
    }


    /**
     * Produces the SwitchData that sendCommand later casts back.
     */
    @Override
    protected Marker buildCommand(final Address address, final int position, final TrackElement accessory) {
        return writeAccessory(address, position, accessory);
    }

}
