/*
 * Keeps the channel values of one or more SxBus instances and translates between them and the
 * layout model. Outgoing loco speeds and functions, accessory routes and GO/STOP are encoded into
 * channel bytes and written through the subclass's writeBits. Incoming values go through
 * applyValueChange, which records the value in the bus. When the value changed, it hands the
 * channel to the signal, locomotive, accessory or feedback handling. The signal, feedback and
 * accessory buses default to the primary bus, so on one bus these roles are told apart by the
 * order of the checks.
 */
package nl.gallafen.train.selectrix;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.Hex;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.DecoderController;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.ResultCode;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.layout.RouteHelper;

public abstract class SelectrixBase extends DecoderController {

    private static Logger LOG = Logger.getLogger(SelectrixBase.class.getName());
    
    //
    // Internal channel number for the GO signal.
    //
    protected static final int SIGNAL_CHANNEL = 127;

    /**
     * One SxBus per constructor length, with the array index as bus number; index 0 is the primary
     * bus.
     */
    private final SxBus[] buses;

    private final Layout layout;

    protected SelectrixBase(
            Layout layout,
            ConnectionListener listener,
            int maxLocoAddress,
            int maxAccessoryAddress,
            int... busLengths) {
        super(layout, listener, maxLocoAddress, maxAccessoryAddress);
        this.layout = layout;

        int length = busLengths.length;
        this.buses = new SxBus[length];
        // At least one length is needed, since getPrimaryBus reads element 0.
        for (int i = 0; i < length; i++) {
            this.buses[i] = new SxBus(i, busLengths[i]);
        }
    }

    protected final Layout getLayout() {
        return layout;
    }

    /**
     * The settings of the interface this controller drives.
     */
    protected final Connection2 getSettings() {
        return getSink().getInterface();
    }

    /**
     * How long to wait for the hardware before the accessories are used: the switch time of the
     * interface.
     */
    protected final int getPauseTime() {
        return getSettings().getSwitchTime();
    }

    /**
     * How long to read the feedback that is still on its way: the feedback delay of the interface.
     */
    protected final int getReadTimeout() {
        return getSettings().getFeedbackOnDelay();
    }

    /**
     * Polls a station that reports nothing by itself; stations that need it read their state here.
     */
    protected void onPoll() {
    }

    public final int getBusCount() {
        return this.buses.length;
    }

    /**
     * The extended SLX protocol level that the buses of this interface need: 1 for one bus, 2 for
     * two buses, 3 for more.
     */
    protected final int getProtocolLevel() {
        return this.buses.length <= 1 ? 1 : this.buses.length == 2 ? 2 : 3;
    }

    protected final SxBus getBus(int busNumber) {
        if (busNumber < 0) {
            throw new IllegalArgumentException(
                    "Incorrect bus specified: " + busNumber
            );
        }
        // A negative number is an error, while a number past the last bus only yields null.
        return busNumber < this.buses.length ? this.buses[busNumber] : null;
    }

    protected final SxBus getPrimaryBus() {
        return this.buses[0];
    }

    /**
     * These three roles all default to the primary bus; overriding one moves that role to another
     * bus.
     */
    protected SxBus getSignalBus() {
        return getPrimaryBus();
    }

    protected SxBus getFeedbackBus() {
        return getPrimaryBus();
    }

    protected SxBus getAccessoryBus() {
        return getPrimaryBus();
    }

    /**
     * Forgets the channel values received on every bus.
     */
    @Override
    protected void onReset() {
        for (int i = 0; i < this.buses.length; i++) {
            // After clear, every channel counts as changed on its next value, because
            // SxBus.setValue reports the complement of the new byte for a channel it holds no
            // value for.
            this.buses[i].clear();
        }
    }

    protected final boolean writeToPrimary(int channel, int value)
            throws IOException {
        return writeBits(getPrimaryBus(), channel, value);
    }

    protected final void writePrimaryChannel(int channel) throws IOException {
        writeByte(getPrimaryBus(), channel);
    }

    protected abstract boolean writeBits(SxBus bus, int channel, int bits)
            throws IOException;

    protected abstract void writeByte(SxBus bus, int channel)
            throws IOException;

    //
    // Initialization
    //
    @Override
    protected void initLocomotives() throws IOException {
        if (getSink().supportsControlType(ControlType.VEHICLES)) {
            stopLocomotives();
        }
    }

    @Override
    protected void initAccessories() throws IOException {
        if (getSink().supportsControlType(ControlType.ACCESSORIES)) {
            setAllAccessories();
        }
    }

    @Override
    protected void initLocoConfig() {
        // NOT used
    }

    //
    // Signals
    //
    public void sendGo() throws IOException {
        // Bit 7 of channel 127 carries the GO state, and the status is published only when
        // writeBits reports success.
        boolean ok = writeToPrimary(SIGNAL_CHANNEL, 0x80);
        if (ok) {
            publishStatus(InterfaceStatus.GO);
        }
    }

    public void sendStop() throws IOException {
        boolean ok = writeToPrimary(SIGNAL_CHANNEL, 0);
        if (ok) {
            publishStatus(InterfaceStatus.STOP);
        }
    }

    //
    // Loco items
    //
    protected final int buildFlags(
            int speed,
            TrainDirection dir,
            boolean f0,
            boolean f1) {
        // Byte layout: bits 0 to 4 hold the speed (0 to 31, higher speed bits are dropped), bit 5
        // backward, bit 6 f0, bit 7 f1. Speed 12 backward with f0 gives 12 | 0x20 | 0x40 = 0x6C.
        int flags = speed & 0x1F;
        if (dir.isBackward()) {
            flags |= 0x20;
        }
        if (f0) {
            flags |= 0x40;
        }
        if (f1) {
            flags |= 0x80;
        }
        return flags;
    }

    /**
     * Takes the locomotive's state from the values its channels hold on the bus.
     */
    public void refreshLocomotive(Locomotive2 loco) {
        applyLocoState(loco);
    }

    public void applyLocoState(Locomotive2 loco) {
        SxBus signalBus = getSignalBus();
        if (signalBus == null) {
            return;
        }
        // Address 0 means no channel, and then the function channel is not read either.
        int turnoutChan = loco.getAddress();
        if (turnoutChan != 0) {
            // getValue gives -1 only outside 0 to 127; a channel that was never received reads as
            // 0.
            int flags = signalBus.getValue(turnoutChan);
            if (flags >= 0) {
                applyTurnout(loco, flags);
            }
            // Set function bits
            int functionChan = loco.getSecondAddress();
            if (functionChan != 0) {
                flags = signalBus.getValue(functionChan);
                if (flags >= 0) {
                    applyFunctionBits(loco, flags);
                }

            }
        }
    }

    public void sendLocControl(
            Locomotive2 loco,
            int speed,
            TrainDirection dir,
            boolean f0) {
        handleLoc(LocSpeedRequest.of(loco, speed, dir, f0));
    }

    @Override
    protected boolean setSpeedStep(LocSpeedRequest request, int speed)
            throws IOException {
        // The request's address is the channel. The whole byte is rewritten, so direction and
        // functions 0 and 1 go out with every speed step.
        int turnoutChan = request.getAddress();
        int flags = buildFlags(
                speed,
                request.getDirectionValue(),
                request.isFunctionOn(),
                request.getFunctionInfo().isSet(1)
        );
        return writeBits(getSignalBus(), turnoutChan, flags);
    }

    public void sendLocFunctions(Locomotive2 loco, BitVector functions) {
        updateFunctions(loco, functions);
    }

    @Override
    protected boolean sendFunctions(
            Locomotive2 loco,
            int changed,
            BitVector functions,
            int slow)
            throws IOException {
        // Only Selectrix decoders are written; any other protocol returns false without a write.
        if (!(loco.getDecoder().getProtocol() == Protocol.SELECTRIX)) {
            return false;
        }
        int flags;
        if (slow == 0) {
            // Functions 0 and 1 are sent together with the speed.
            flags = buildFlags(
                    loco.getTargetStep(),
                    loco.getDirection(),
                    functions.isSet(0),
                    functions.isSet(1)
            );
        } else {
            // The function byte takes functions.bitsAt(2, 8), the counterpart of applyFunctionBits
            // on the receiving side; it is written to the channel passed as changed.
            flags = (int) functions.bitsAt(2, 8);
        }
        return writeBits(getSignalBus(), changed, flags);
    }

    //
    // Accessories
    //
    public void refreshAccessory(Signal signal) {
        RouteChain route = signal.getSegment();
        // encodeRoute gives -1 without a route or accessory bus, and then nothing is published.
        int bits = encodeRoute(route);
        if (bits < 0) {
            return;
        }
        State requestState;
        if (signal instanceof StatefulItem) {
            Transition transition = ((StatefulItem) signal)
                    .getStateMapping()
                    .stateOf(bits);
            // A bit pattern without a mapping yields NO, and so no event.
            requestState = transition != null
                    ? transition.getState()
                    : AccessoryState2.NO;
        } else if (signal.getAspect() == ItemType.TURNTABLE) {
            // Only the low six bits form the position, matching the 0x3F step field that
            // writeTurntable sends.
            requestState = TurntablePosition.of(bits & 63, true);
        } else {
            // Any set bit in the route counts as RED; all bits clear is GREEN.
            AccessoryColor reqState = bits == 0
                    ? AccessoryColor.GREEN
                    : AccessoryColor.RED;
            requestState = signal.requestState(route.getIndex(), reqState, false);
        }
        if (requestState != AccessoryState2.NO) {
            publishEventTimed(signal, requestState);
        }
    }

    @Override
    protected boolean applyAccessoryChain(
            Signal signal,
            State state,
            RouteChain route,
            int timeout
    ) {
        if (route == null) {
            // Nothing to write
            return true;
        }
        ItemType aspect = signal.getAspect();
        if (aspect == ItemType.TURNTABLE) {
            TurntableDevice turntable = (TurntableDevice) signal;
            if (turntable.getTrack() == TurntableDecoder.RSLX) {
                TurntablePosition tablePos = (TurntablePosition) state;
                // Uses the same channel arithmetic as the bit writing below: route index 17 gives
                // channel 3. This decoder always makes the call return false.
                int channel = ((route.getIndex() - 1) >> 3) + 1;
                writeTurntable(turntable, tablePos, channel, timeout);
                return false;
            }
        } else if (aspect == ItemType.TURNOUT) {
            // Turnouts use the base class handling, while turntables on other decoders fall
            // through to the channel bits below.
            return super.applyAccessoryChain(signal, state, route, timeout);
        }
        SxBus bus = getAccessoryBus();
        boolean decoupler = aspect.isDecoupler();
        boolean wait = true;

        // current stays -1 until the first entry; next holds the byte being built, and oldByte
        // holds the channel's recorded value, which a decoupler writes back.
        int current = -1;
        int next = 0;
        int oldByte = next;
        for (RouteChain chain = route; chain != null; chain = chain.getNext()) {
            Address address = chain.getHead();
            int number = address.getNumber() - 1;
            // Address 10 gives number 9, channel 2 and bit mask 2; channel 0 is never used for
            // accessories.
            int selected = (number >> 3) + 1;
            if (selected >= bus.getChannelCount()) {
                // An address past the bus ends the call with false, and channels already written
                // stay written.
                return false;
            }
            // Consecutive entries on one channel are merged into one byte; each change of channel
            // writes the byte built so far.
            if (current != selected) {
                if (current >= 0) {
                    // Change to the next channel. Apply current change.
                    if (writeAccessoryPair(
                            bus,
                            current,
                            next,
                            oldByte,
                            timeout,
                            decoupler)) {
                        notifyListeners(signal, address);
                    } else {
                        wait = false;
                    }
                    LOG.fine("Accessory written on more than one channel "
                            + selected);
                }
                current = selected;
                // Start creating next byte with the current value
                next = bus.getValue(selected);
                oldByte = next;
            }
            int bit = 1 << (number & 7);
            // Decouplers always set their bit; writeAccessoryPair switches it back after the
            // pause.
            if (decoupler || address.getDirection().isRed()) {
                next |= bit;
            } else {
                next &= ~bit;
            }
        }
        // The last channel is written after the loop; since the route is not null, the loop has
        // set current by now.
        if (current >= 0) {
            if (writeAccessoryPair(
                    bus,
                    current,
                    next,
                    oldByte,
                    timeout,
                    decoupler)) {
                notifyListeners(signal, route.getHead());
            } else {
                wait = false;
            }
        }
        // An occupied signal always gets false; otherwise false means some write failed.
        return signal.isOccupied() ? false : wait;
    }

    @Override
    protected void notifyListeners(Signal signal, Address address) {
        LinkedItem item = getListenersAt(
                address.getNumber(),
                address.getDirection()
        );
        while (item != null) {
            Signal listener = (Signal) item.getItem();
            // The signal that was just switched is skipped. Each other listener re-derives its
            // state from the bus bits of its own route.
            if (listener != signal) {
                RouteChain route = listener.getSegment();
                int bits = encodeRoute(route);
                if (bits >= 0) {
                    State state;
                    if (listener instanceof StatefulItem) {
                        Transition transition = ((StatefulItem) listener)
                                .getStateMapping()
                                .stateOf(bits);
                        state = transition != null
                                ? transition.getState()
                                : AccessoryState2.NO;
                    } else {
                        AccessoryColor aspectState = bits == 0
                                ? AccessoryColor.GREEN
                                : AccessoryColor.RED;
                        state = listener.requestState(
                                route.getIndex(),
                                aspectState,
                                false
                        );
                    }
                    if (state != AccessoryState2.NO) {
                        // Occupied listeners get publishEvent at once and the others get
                        // publishEventTimed, whereas setAccessoryPositions skips occupied items.
                        if (listener.isOccupied()) {
                            publishEvent(listener, state);
                        } else {
                            publishEventTimed(listener, state);
                        }
                    }
                }
            }
            item = item.getNext();
        }
    }

    private boolean writeTurntable(
            TurntableDevice item,
            TurntablePosition pos,
            int channel,
            int timeout
    ) {
        SxBus bus = getAccessoryBus();
        if (channel >= bus.getChannelCount()) {
            return false;
        }
        // The top two bits are set and the step fills the low six: step 5 gives 0xC5.
        // setTurntablePosition treats a received byte with bit 7 set as not valid.
        int ctrl = 0xC0 | (pos.getStep() & 0x3F);
        int off = bus.getValue(channel);
        // decoupler is false, so only the control byte is written and off is not written back.
        return writeAccessoryPair(bus, channel, ctrl, off, timeout, false);
    }

    private boolean writeAccessoryPair(
            SxBus bus,
            int channel,
            int ctrl,
            int off,
            int timeout,
            boolean decoupler
    ) {
        // A failed write is logged and passed to onError rather than thrown, so
        // applyAccessoryChain carries on with further channels.
        boolean ok;
        try {
            ok = writeBits(bus, channel, ctrl);
        } catch (IOException e) {
            LOG.severe("Could not write (ON) accessory on address " + channel);
            onError(e);
            ok = false;
        }
        // The pause happens for any positive timeout. Only a decoupler then writes the old byte
        // back, and only when it differs from the control byte.
        if (timeout > 0) {
            pause(timeout);
            if (decoupler) {
                if (ctrl != off) {
                    try {
                        ok = writeBits(bus, channel, off);
                    } catch (IOException e) {
                        LOG.severe(
                                "Could not write (OFF) accessory on address "
                                + channel
                        );
                        onError(e);
                        ok = false;
                    }
                }
            }
        }
        // The result is that of the last write made.
        return ok;
    }

    protected ChannelChange createChannelInfo(
            Address address,
            int channel,
            Signal signal) {
        int number = address.getNumber() - 1;
        // Channel 0 is skipped, so the offset is 1: address 1 gives channel 1 with mask 1, and
        // address 9 gives channel 2 with mask 1.
        int chan = (number >> 3) + 1;
        int mask = 1 << (number & 7);
        boolean set;
        boolean changed;
        switch (signal.getAspect()) {
            // Decouplers are marked changed, so writeChannelState still writes them when asked to
            // clear.
            case DECOUPLER:
                set = true;
                changed = true;
                break;
            default:
                set = address.getDirection().isRed();
                changed = false;
        }
        return new ChannelChange(chan, mask, set, changed);
    }

    protected ResultCode writeChannelState(
            ChannelChange info,
            boolean set)
            throws IOException {
        // A plain switch that is not to be set needs no write and succeeds, while a changed entry
        // goes on to clear its bit.
        if (!info.isChanged() && !set) {
            return ResultCode.SUCCEEDED;
        }
        int channel = info.getChannel();
        int bit = info.getMask();
        // The bit is set only when both the caller and the entry ask for it.
        set = set ? info.isSet() : false;

        SxBus bus = getAccessoryBus();
        if (channel >= bus.getChannelCount()) {
            return ResultCode.FAILED;
        }
        int byteValue = bus.getValue(channel);
        // With mask 2 and a recorded 0x05, setting gives 0x07 and clearing leaves 0x05.
        int newByte = set ? byteValue | bit : byteValue & ~bit;

        boolean ok = writeBits(bus, channel, newByte);
        return ok ? ResultCode.SUCCEEDED : ResultCode.FAILED;
    }

    public void refreshAccessory(int number) throws IOException {
        // Each module has two channels, starting at 1: module 1 reads channels 1 and 2, and module
        // 3 reads channels 5 and 6. A module past the bus reads nothing, and a second channel past
        // it is left out.
        int channel = 1 + (number - 1) * 2;
        SxBus bus = getFeedbackBus();
        int size = bus.getChannelCount();
        if (channel < size) {
            writeByte(bus, channel);
            if (channel + 1 < size) {
                writeByte(bus, channel + 1);
            }
        }
    }

    /**
     * A feedback module is the two channels refreshAccessory reads.
     */
    public void checkFeedbackModule(int module) throws IOException {
        refreshAccessory(module);
    }

    public void refreshAll() throws IOException {
        int size = getTableSize();
        // Modules are numbered from 1 up to and including the table size.
        for (int i = 1; i <= size; i++) {
            refreshAccessory(i);
        }
    }

    protected void applyValueChange(SxBus bus, int channel, int value) {
        // The new value is stored before the checks, so it is recorded even when no handler takes
        // it.
        int prevValue = bus.setValue(channel, value);
        // A negative result comes only from a channel outside 0 to 127.
        if (prevValue < 0) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.fine("Could not read old value for channel " + channel);
            }
            return;
        }
        if (prevValue == value) {
            // Nothing to do
            return;
        }
        // The signal channel is tested before the range check, since 127 lies past the channel
        // count of any bus shorter than 128.
        if (handleSignal(bus, channel, value)) {
            return;
        }
        if (channel == 0 || channel >= bus.getChannelCount()) {
            // Internal
            return;
        }
        // Roles are tried in order. Since all default to the primary bus, a channel with a
        // registered locomotive is never read as accessories or feedback. Accessory channels
        // without listeners fall through to feedback.
        if (bus == getSignalBus() && applyChannelValue(channel, value)) {
            return;
        }
        if (bus == getAccessoryBus()
                && updateSwitchState(channel, value, prevValue)) {
            return;
        }
        // Feedback comes last; a bus that has none of the roles reports to onChannelChanged.
        if (bus == getFeedbackBus()) {
            writeBitPair(channel, value);
        } else {
            onChannelChanged(bus, channel, value, prevValue);
        }
    }

    protected void onChannelChanged(
            SxBus bus,
            int channel,
            int value,
            int oldValue
    ) {
        // to be overridden
    }

    protected boolean handleSignal(SxBus bus, int channel, int value) {
        if (channel == SIGNAL_CHANNEL) {
            applySignal(value);
            return true;
        }
        return false;
    }

    protected final void applySignal(int signalByte) {
        // Only bit 7 decides; the other bits of the byte are ignored.
        InterfaceStatus status = (signalByte & 0x80) != 0
                ? InterfaceStatus.GO
                : InterfaceStatus.STOP;
        publishStatus(status);
    }

    private void writeBitPair(int channel, int value) {
        // Two channels form one 16-bit feedback value: channel 5 fills the low byte of value 3 and
        // channel 6 its high byte, the same pair that refreshAccessory(3) reads.
        int chan = ((channel - 1) >> 1) + 1;
        int shift = ((channel - 1) & 1) << 3;
        int bits = value << shift;
        int mask = 0xFF << shift;
        setValueAt(chan, bits, mask);
    }

    private boolean updateSwitchState(int channel, int value1, int oldValue) {
        int value = value1;
        int changed = value1 ^ oldValue;
        if (changed == 0) {
            return false;
        }
        // This is the first accessory number of the channel: channel 2 covers 9 to 16, with bit i
        // being address 9 + i.
        int chan1 = ((channel - 1) << 3) + 1;
        LinkedItem item;

        // Check if the turntable or its output is set
        item = getListenersAt(chan1, AccessoryColor.GREEN);
        while (item != null) {
            Signal signal = (Signal) item.getItem();
            if (signal.getAspect() == ItemType.TURNTABLE) {
                TurntableDevice turntable = (TurntableDevice) signal;
                if (turntable.getTrack() == TurntableDecoder.RSLX) {
                    setTurntablePosition(turntable, value);
                    return true;
                }
            }
            item = item.getNext();
        }
        boolean any = false;
        for (int i = 0; i < 8; i++) {
            int mask = 1 << i;
            // Only bits that differ from the previous value are handled, and a set bit means RED.
            if ((changed & mask) != 0) {
                boolean isSet = (value & mask) != 0;
                AccessoryColor state = isSet
                        ? AccessoryColor.RED
                        : AccessoryColor.GREEN;
                any |= setAccessoryPositions(
                        chan1 + i,
                        state,
                        channel,
                        value1
                );
            }
        }
        // True when any changed bit had a listener, even if no event came out.
        return any;
    }

    protected boolean setAccessoryPositions(
            int turnoutChan,
            AccessoryColor accState,
            int channel,
            int value) {
        // Check all the items that respond to this address.
        LinkedItem item = getListenersAt(turnoutChan, AccessoryColor.BOTH);
        if (item == null) {
            return false;
        }
        do {
            State requestState;
            Signal signal = (Signal) item.getItem();
            if (signal instanceof StatefulItem) {
                // The new value is passed for its own channel, so the result does not depend on
                // whether the bus has stored it yet.
                int bits = computeBits(signal.getSegment(), channel, value);
                Transition transition = ((StatefulItem) signal)
                        .getStateMapping()
                        .stateOf(bits);
                requestState = transition != null
                        ? transition.getState()
                        : AccessoryState2.NO;
            } else if (signal instanceof LayoutItem) {
                LayoutItem layoutItem = (LayoutItem) signal;
                AccessoryColor currentState = layoutItem.getType3();
                // The third argument tells whether the item already shows the received state.
                requestState = layoutItem.requestState(
                        turnoutChan,
                        accState,
                        currentState == accState
                );
            } else {
                requestState = signal.requestState(
                        turnoutChan,
                        accState,
                        false
                );
            }
            // Occupied signals get no event.
            if (requestState != AccessoryState2.NO && !signal.isOccupied()) {
                publishEventTimed(signal, requestState);
            }
            item = item.getNext();
        } while (item != null);
        // True as soon as one listener exists, whether or not an event was published.
        return true;
    }

    private int computeBits(RouteChain chain, int channel, int value) {
        int bits = 0;
        RouteChain ch = chain;
        // Route entry k adds weight 2^k. Entries 9 and 10 with 0x02 on channel 2 give bits 2,
        // because only bit 1 of the channel is set.
        int weight = 1;
        while (ch != null) {
            int bitNum = ch.getIndex() - 1;
            int chan = (bitNum >> 3) + 1;
            int bitValue;
            if (chan == channel) {
                bitValue = value;
            } else {
                SxBus bus = getAccessoryBus();
                // Channels past the bus, or a missing bus, read as 0.
                bitValue = bus != null && chan < bus.getChannelCount()
                        ? bus.getValue(chan)
                        : 0;
            }
            if ((bitValue & 1 << (bitNum & 7)) != 0) {
                bits |= weight;
            }
            ch = ch.getNext();
            weight <<= 1;
        }
        return bits;
    }

    private int encodeRoute(RouteChain route) {
        if (route == null) {
            return -1;
        }
        SxBus bus = getAccessoryBus();
        if (bus == null) {
            return -1;
        }
        int bits = 0;
        int channelCount = bus.getChannelCount();
        RouteChain ch = route;
        int weight = 1;
        // A do loop is enough since a null route already returned -1; channels past the bus count
        // add no bits.
        do {
            int bitNum = ch.getIndex() - 1;
            int chan = (bitNum >> 3) + 1;
            int bitValue = chan < channelCount
                    ? bus.getValue(chan)
                    : 0;
            if ((bitValue & 1 << (bitNum & 7)) != 0) {
                bits |= weight;
            }
            ch = ch.getNext();
            weight <<= 1;
        } while (ch != null);
        return bits;
    }

    private void setTurntablePosition(TurntableDevice turntable, int value) {
        // Bit 7 clear marks a valid byte; the low six bits are the slot, which is published only
        // when it is below the lock's slot count.
        boolean isValid = (0x80 & value) == 0;
        if (isValid) {
            boolean enabled = (0x40 & value) == 0;
            int pos = value & 0x3F;
            if (pos < turntable.getLock().getSlotCount()) {
                publishEventTimed(
                        turntable,
                        RouteHelper.createPosition(turntable, pos)
                );
            }
        }
        // The byte is logged whether or not it was valid.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine(Hex.binaryWithPrefix(value, 8, "Turntable: "));
        }
    }

    protected boolean applyChannelValue(int channel, int value) {
        // Any locomotive registered on the channel claims it, even when neither of its addresses
        // matches.
        if (getLocInfo(channel).isEmpty()) {
            return false;
        }
        for (Locomotive2 loco : (Iterable<Locomotive2>) getLocInfo(channel)) {
            if (loco.getAddress() == channel) {
                applyTurnout(loco, value);
            } else if (loco.getSecondAddress() == channel) {
                applyFunctionBits(loco, value);
            }
        }
        return true;
    }

    private void applyTurnout(Locomotive2 loco, int value) {
        // Reverses buildFlags: 0x6C gives speed 12, backward, and 1 for the top two bits that go
        // to sendLocoData.
        boolean backward = (value & 32) != 0;
        applyLocControlDefault(
                loco,
                value & 0x1F,
                backward
                        ? TrainDirection.BACKWARD
                        : TrainDirection.FORWARD
        );
        sendLocoData(loco, value >>> 6 & 3, 2, 0);
    }

    private void applyFunctionBits(Locomotive2 loco, int value) {
        // The whole byte goes with 8 and 2, the same range that sendFunctions takes with bitsAt(2,
        // 8).
        sendLocoData(loco, value, 8, 2);
    }

    @Override
    protected ResultCode sendCommand(Marker marker, boolean isSet)
            throws IOException {
        // Only the ChannelChange that buildAccessoryCommand creates can be cast here; any other
        // Marker fails the cast.
        return writeChannelState((ChannelChange) marker, isSet);
    }

    @Override
    protected Marker buildAccessoryCommand(
            Address address,
            int channel,
            Signal signal) {
        return createChannelInfo(address, channel, signal);
    }

}
