/*
 * Maps a bus of 8-bit channels onto vehicles, accessories and feedbacks, keeping the last known
 * value of each channel in SxBus objects. An accessory address N lives in channel ((N-1)>>3)+1 at
 * bit (N-1)&7, and a channel number of 1000 or more picks a bus by its thousands. Outgoing
 * commands (setRoute, sendRequest, sendChannelRequest, writeTurnoutState) read the cached channel,
 * change bits and go through writeChannelValue, which asks the subclass's canWrite, updates the
 * cache and mirrors changes to feedbacks. Incoming values enter through onChannelChanged, which
 * stores them, treats channel 127 as power, then decodes vehicle bytes (isOccupied) or accessory
 * bits (writeBits) before mirroring feedbacks. A LegacyHandler replaces the vehicle or accessory
 * model when the interface is virtual and one of those is absent.
 */
package nl.gallafen.train.bus;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Codec;
import nl.gallafen.util.Counter;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.control.legacy.LegacyHandler;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainOptions;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Subclasses supply the write gate (canWrite) and applyValue, and may override the read, write and
 * target bus hooks to change which bus each path uses.
 */
public abstract class AbstractAccessoryController extends AbstractAccessoryHandler {
        
    private static final Logger log = Logger.getLogger(AbstractAccessoryController.class.getName());
        
    /**
     * Bit 7 of this channel on the main bus carries track power: set means GO, clear means STOP
     * (see setPowerState).
     */
    protected static final int BROADCAST_ADDRESS = 127;
    
    /**
     * One SxBus per extra constructor argument; the array index is the bus number that resolveBus
     * takes from the thousands of a channel number.
     */
    private final SxBus[] buses;
    
    /**
     * Non-null only for a virtual interface that lacks vehicles or accessories; the speed,
     * occupancy, channel, direction and value paths then go to it instead of the vehicle and
     * accessory model.
     */
    private final LegacyHandler legacyHandler;
    
    /**
     * shortAccs and longAccs go to the superclass; each moreAccs value creates one SxBus numbered
     * by its position. getMainBus reads index 0, so at least one value must be passed.
     */
    protected AbstractAccessoryController(AbstractInterface iface, int shortAccs, int longAccs, int... moreAccs) {
        super(iface, shortAccs, longAccs);
        
        int controllers = moreAccs.length;
        buses = new SxBus[controllers];
        for(int i = 0; i < controllers; i++) {
            buses[i] = new SxBus(i, moreAccs[i]);
        }
        
        // The legacy handler is only needed when the virtual interface cannot hold the vehicles or
        // accessories itself.
        if(iface.isVirtual() && (!hasVehicles() || !hasAccessories())) {
            legacyHandler = new LegacyHandler(this);
        }
        else {
            legacyHandler = null;
        }
    }
    
    public final int getBusCount() {
        return buses.length;
    }
    
    /**
     * A negative index throws; an index past the last bus returns null, which callers treat as an
     * unavailable channel.
     */
    protected final SxBus getBus(int index) {
        if(index < 0) {
            throw new IllegalArgumentException("Incorrect bus specified: " + index);
        }
        return index < buses.length ? buses[index] : null;
    }
    
    protected final SxBus getMainBus() {
        return buses[0];
    }
    
    /**
     * Default hook: vehicle channels are read from the main bus. Callers in this class check the
     * read, write and target hooks for null before using them.
     */
    protected SxBus getReadBus() {
        return getMainBus();
    }
    
    /**
     * Bus whose channels are mirrored to feedbacks; when null, every bus is mirrored with the
     * address bus*1000+channel.
     */
    protected SxBus getWriteBus() {
        return getMainBus();
    }
    
    /**
     * Bus used for accessory bits; when null, resolveBus selects the bus from the thousands of the
     * channel number.
     */
    protected SxBus getTargetBus() {
        return getMainBus();
    }
    
    /**
     * A given bus wins over the channel number; otherwise, for example, channel 2005 selects bus
     * 2, and callers then use 2005 % 1000 = 5 as the channel within that bus.
     */
    protected final SxBus resolveBus(int channel, SxBus readBus) {
        if(readBus != null) {
            return readBus;
        }
        else {
            return getBus(channel / 1000);
        }
    }
    
    /**
     * Always targets the main bus; the channel is passed unchanged, so it must already be local to
     * that bus.
     */
    public final boolean writeChannel(int channel, int value) {
        return writeChannelValue(getMainBus(), channel, value);
    }
    
    /**
     * writeState stores the value and returns the previous one, negative when unknown. Only a
     * known, different old value is mirrored to feedbacks: as bus*1000+channel when there is no
     * write bus, as the plain channel when bus is the write bus, and not at all for other buses.
     * Returns true whenever canWrite allowed the write, even if nothing changed.
     */
    protected final boolean writeChannelValue(SxBus bus, int channel, int value) {
        if(canWrite(bus, channel, value)) {
            int curValue = bus.writeState(channel, value);
            if(curValue >= 0 && curValue != value) {
                SxBus writeSet = getWriteBus();
                if(writeSet == null) {
                    writeAddressValue(bus.getBusNumber() * 1000 + channel, value);
                }
                else if(bus == writeSet) {
                    writeAddressValue(channel, value);
                }
            }
            return true;
        }
        return false;
    }
    
    protected final void writeMainBusValue(int value) {
        applyValue(getMainBus(), value);
    }
    
    /**
     * Gate for every write in this class; returning false leaves the cache untouched and makes the
     * caller report failure.
     */
    protected abstract boolean canWrite(SxBus bus, int channel, int value);
    
    protected abstract void applyValue(SxBus bus, int value);
    
    /**
     * Vehicles are initialised either when the startup flags ask for it or when this interface
     * does not control vehicles.
     */
    @Override
    protected void initVehicleState() {
        // are vehicles loaded from controller ?
        if(supportsStartup(InterfaceStartup.INIT_VEHICLES) || !supportsControl(ControlType.VEHICLES)) {
            initVehicles();
        }
    }
    
    @Override
    protected void initAccessories2() {
        // Without the startup flag, accessory states are polled instead of being initialised.
        if(supportsStartup(InterfaceStartup.INIT_ACCESSORIES)) {
            initAccessories();
        }
        else {
            pollAccessories();
        }
    }
    
    @Override
    protected void loadFunctions() {
    }

    
    /**
     * Writes channel 127 with bit 7 set, which handleMasterChannel reads back as GO, and only
     * sends go when canWrite allowed that write.
     */
    @Override
    public void onError() {
        if(writeChannel(BROADCAST_ADDRESS, 0b10000000)) {
            sendGo();
        }
    }
    
    @Override
    public void onResume() {
        // Clears channel 127 (STOP in setPowerState), and only sends stop when the write was
        // allowed.
        if(writeChannel(BROADCAST_ADDRESS, 0b00000000)) {
            sendStop();
        }
    }
    
    
    /**
     * Builds a drive byte: bits 0-4 hold speed & 31, bit 5 is set for backward, and bits 6-7 take
     * flags.getBits(0, 2) when any flag is set. Example: speed 10 backward with getBits giving 1
     * gives 10 | 32 | 64 = 106; a speed of 40 is cut to 8.
     */
    private static int encodeDriveState(int speed, Direction2 dir, BitMask flags) {
        int val = (speed & 31);
        if(dir.isBackward()) {
            val |= 32;
        }
        if(flags.any()) {
            val |= (int)flags.getBits(0, 2) << 6;
        }
        return val;
    }
    
    
    @Override
    public void getVehicle(Locomotive loco) {
        // pos counts the vehicle's addresses: position 0 is the drive byte, later positions carry
        // function bytes (see applyVehicleChannel).
        int pos = 0;
        int value;
        Address3 r;
        SxBus bus = getReadBus();
        if(bus == null || !supportsVehicle(loco)) {
            return;
        }
        for(r = loco.getLocoAddress(); r != null; r = r.next()) {
             // A negative read means the channel value is unknown; it is skipped, but pos still
             // advances so later addresses keep their positions.
             value = bus.readState(r.getNumber());
             if(value >= 0) {
                 applyVehicleChannel(loco, pos, value);
             }
             ++pos;
        }
    }
    
    /**
     * @return false when the vehicle's channels are not read from this interface
     */
    protected boolean supportsVehicle(Locomotive loco) {
        // Subclasses return false to keep a vehicle out of getVehicle and isOccupied.
        return true;
    }
    
    @Override
    protected boolean isStepAllowed(LocSpeedInfo loco, int value) {
        // Packs the new step with the current direction and function group into the vehicle's own
        // channel on the read bus; the result is whether canWrite accepted it.
        int address = loco.getAddress();
        int encoded = encodeDriveState(value, loco.getDirection(), loco.getLoc().getFunctionGroup());
        return writeChannelValue(getReadBus(), address, encoded);
    }

    @Override
    protected boolean canWriteFunction(SpeedStepInfo loco, int id, int f) {
        // Non-Selectrix protocols are refused while this interface holds vehicles; Selectrix-based
        // ones continue to the channel write below.
        DecoderConfig config = loco.getConfig();
        if(config.getProtocol().isSelectrixBased()) {
            // functions can be switched
        }
        else {
            // other functions are not sent when controlling vehicles
            if(hasVehicles()) {
                return false;
            }
        }
        int value;// speed parameter
        // For F0 with a config other than the SELECTRIX constant, the drive byte is rebuilt from
        // the cached speed and direction so writing it does not change the speed.
        if(f == 0 && config != nl.gallafen.train.model.decoder.MotorolaVersion.SELECTRIX) {
            // when toggling F0, the cached speed step should be used
            Locomotive locomotive = loco.getLoc();
            value = locomotive.getSpeed3();
            // The legacy handler may rewrite the speed only when it stands in for the vehicle
            // model.
            if(legacyHandler != null && !hasVehicles()) {
                value = legacyHandler.adjustSpeed(locomotive, value);
            }
            value = encodeDriveState(value, locomotive.getDirection(), loco.getSteps());
        }
        else { 
            // Other functions use the byte that loco.getSpeedStep(f, 8) returns.
            value = loco.getSpeedStep(f, 8);
        }
        return writeChannelValue(getReadBus(), id, value);
    }
    
    @Override
    public void getAccessory(TrackElement track) {
        // Bit i of the result from readAddressBits is the bus bit of the i-th address in the
        // element's chain; -1 only when the element has no address.
        Address3 address = track.getAddresses();
        int bits = readAddressBits(address);
        if(bits < 0) {
            return;
        }
        State state;
        if(track instanceof RoutableItem) {
            // Routes look up the combined bits as a message id; an unknown combination yields NO,
            // which is not applied.
            PortEntry route = ((RoutableItem)track).getStateMapping().findByMessageId(bits);
            state = route != null ? route.getState() : AccessoryState2.NO;
        }
        else if(track instanceof TurnoutControl) {
            if(track.hasMode(AccessoryMode.FEEDBACK)) {
                // Turntables in feedback mode read the low six bits as a position; without that
                // mode the state stays unknown.
                state = TurntablePosition.of(bits & 63, true);
            }
            else {
                // unknown
                state = AccessoryState2.NO;
            }
        }
        else {
            // Other elements use one address: bits == 0 gives red, any set bit gives green.
            AccessoryColor act = AccessoryColor.ofRedFlag(bits == 0);
            state = track.createPart(address.getNumber(), act, false);
        }
        // Only a set state is taken over, so unknown values leave the element as it is.
        if(state.isSet()) {
            writeAccessory(track, state);
        }
    }
    
    /**
     * Hook: returning false sends every setRoute call to the superclass unchanged.
     */
    protected boolean isAccessoryEnabled(TrackElement track) {
        return true;
    }
    
    @Override
    protected final boolean tryAccessory(TrackElement track, Address element, boolean value) {
        // Always reports false, for every element and value.
        return false;
    }
    
    /**
     * Tables in programmed mode write their position byte, signals, aspects and lights go to the
     * superclass, and other elements become one read-modify-write per channel: consecutive parts
     * on the same channel and bus share one write. Returns false on any failed write, on a channel
     * beyond the bus, or when the element is afterwards already in the requested state.
     */
    @Override
    protected final boolean setRoute(TrackElement track, State state, Address3 address, int mask) {
        if(!isAccessoryEnabled(track)) {
            return super.setRoute(track, state, address, mask);
        }
        
        ElementType type = track.getMeasurementType();
        
        if(type.isTable()) {
            StationSettings station = (StationSettings)track;
            if(station.hasMode(AccessoryMode.PROGRAMMED)) {
                // Address to channel: address 17 gives (16 >> 3) + 1 = 3. The programmed path
                // returns false even when the write succeeds.
                int addr = (address.getNumber() - 1 >> 3) + 1;
                writeTurnoutState(station, (Limits)state, addr, mask);
                return false;
            }
            return super.setRoute(track, state, address, mask);
        }
        else if(type.isSignal() || type.isAspect() || type.isLight()) {
            return super.setRoute(track, state, address, mask);
        }
        
        Address addr;
        int addr1;
        // channel -1 means no channel has been read yet; prevValue collects the bits for the
        // current channel until it is flushed.
        int channel = -1, prevValue = 0;
        SxBus bus = null;
        boolean success = true;
        for(Address3 part = address; part != null; part = part.next()) {
            addr = part.getAddress();
            addr1 = addr.getNumber() - 1;
            int partChannel = (addr1 >> 3) + 1;
            // The channel within the bus; the thousands of partChannel only pick a bus when there
            // is no target bus.
            int channelAddr = partChannel % 1000;
            SxBus partBus = resolveBus(partChannel, getTargetBus());
            // A part beyond the bus's channel count ends the whole route with false.
            if(partBus == null || channelAddr >= partBus.getChannelCount()) {
                return false;
            }
            // A new channel or bus flushes the bits gathered so far, then reloads the cached value
            // so bits of other addresses on that channel are kept.
            if(channel != channelAddr || partBus != bus) {
                if(channel >= 0) {
                    // flush the previous channel before switching
                    if(!writeAccessoryAddress(bus, channel, prevValue)) {
                        success = false;
                    }
                    log.fine("Accessory written on more than one channel " + channelAddr);
                }
                channel = channelAddr;
                prevValue = partBus.readState(channelAddr);
            }
            bus = partBus;
                
            // Example: address 10 gives addr1 9, channel 2, bit 1 and mask 2; green sets the bit,
            // any other color clears it.
            int bitMask = 1 << (addr1 & 7);
            if(addr.getDirection().isGreen()) {
                // set bit
                prevValue |= bitMask;
            }
            else {
                // unset
                prevValue &= ~bitMask;
            }
        }
        // Flushes the last channel, which the loop itself never writes.
        if(bus != null && channel >= 0) {
            if(!writeAccessoryAddress(bus, channel, prevValue)) {
                success = false;
            }
        }
        // propagate accessory to related
        if(success) {
            // After all writes succeed, other elements sharing these addresses are recomputed from
            // the new bus bits.
            for(Address3 part = address; part != null; part = part.next()) {
                applyAddress(track, part.getAddress(), true);
            }
        }
        if(track.isInState(state)) {
            success = false;
        }
        return success;
    }

    @Override
    protected void applyAddress(TrackElement track, Address addr, boolean force) {
        int bits;
        State state;
        AccessoryColor act;
        Address3 address;
        for(TrackElement rel : getRelatedElements(addr)) {
            if(rel == track) {
                continue;
            }
            address = rel.getAddresses();
            bits = readAddressBits(address);
            if(bits < 0) {
                continue;
            }
            if(rel instanceof RoutableItem) {
                PortEntry route = ((RoutableItem)rel).getStateMapping().findByMessageId(bits);
                state = route != null ? route.getState() : AccessoryState2.NO;
            }
            else {
                act = AccessoryColor.ofRedFlag(bits == 0);
                state = rel.createPart(address.getNumber(), act, false);
            }
            if(state.isSet()) {
                if(force && rel.isInState(state)) {
                    applyAccessoryState(rel, state);
                }
                else {
                    writeAccessory(rel, state);
                }
            }
        }
    }
    
    /**
     * cl is a channel number. For DecoderType3.MUET, positions in the second half of the slots are
     * sent as an offset with bit 5 set: with 48 slots, length is 24 and position 30 becomes 6 | 32
     * = 38. DecoderType.MUET sends the position as it is, and other options send 192 | (position &
     * 63), for example 5 becomes 197.
     */
    private boolean writeTurnoutState(StationSettings settings, Limits state, int cl, int mask) {
        SxBus bus = resolveBus(cl, getTargetBus());
        if(bus == null || cl >= bus.getChannelCount()) {
            return false;
        }
        TrainOptions opt = settings.getDecoderOptions();
        int value = state.getValue();
        if(opt == DecoderType3.MUET) {
            int length = ((TurnoutControl)settings).getConnections().getSlotCount() >> 1;
            if(value < length) {
                // direction forward
                value = value;
            }
            else {
                // direction backward
                value = (value - length) | 32;
            }
        }
        else if(opt == DecoderType.MUET) {
            value = value;
        }
        else {
            value = 192 | (value & 63);
        }
        return writeAccessoryAddress(bus, cl, value);
    }
    
    /**
     * Wraps the channel write: an IOException is logged, passed to reportError and turned into
     * false.
     */
    private boolean writeAccessoryAddress(SxBus bus, int channelAddr, int channelValue) {
        boolean success;
        try {
            // keeps the IOException handler below valid
            if(false) {
                throw (IOException) null;
            }
            success = writeChannelValue(bus, channelAddr, channelValue);
        } catch (IOException ex) {
            log.severe("Could not write (ON) accessory on address " + channelAddr);
            reportError(ex);
            success = false;
        }
        return success;
    }
    
    /**
     * The mask argument is recomputed from the address as a single bit. Decouplers always set the
     * bit and are marked immediate; other elements set the bit for green and clear it otherwise.
     * Example: address 1 gives channel 1, mask 1.
     */
    protected ChannelRequest createRequest(Address  address, int mask, TrackElement track) {
        int addr1 = address.getNumber() - 1;
        int cl = (addr1 >> 3) + 1;
        mask = 1 << (addr1 & 7);
        boolean value;
        boolean immediate;
        switch (track.getMeasurementType()) {
            case DECOUPLER: {
                // pulse on Decouplers
                value = true;
                immediate = true;
                break;
            }
            default: {
                value = address.getDirection().isGreen();
                immediate = false;
                break;
            }
        }
        return new BitRequest(cl, mask, value, immediate);
    }
    
    protected CommandResult sendChannelRequest(ChannelRequest request, boolean send) {
        // A non-pulse request without send succeeds without touching the bus.
        if(!request.isPulse() && !send) {
            return CommandResult.SUCCEEDED;
        }
        int channelNum = request.getChannel();
        int mask = request.getMask();
        // With send false (a pulse's release) the bit is cleared, whatever value the request
        // holds.
        boolean value = send ? request.getValue() : false;
        SxBus bus = resolveBus(channelNum, getTargetBus());
        int channelAddr = channelNum % 1000;
        if(bus == null || channelAddr >= bus.getChannelCount()) {
            return CommandResult.FAILED;
        }
        int prevValue = bus.readState(channelAddr); 
        // Read-modify-write of one bit: prevValue 0b0101 with mask 0b0010 becomes 0b0111 when
        // setting and stays 0b0101 when clearing.
        int newValue = value ? prevValue | mask : prevValue & ~mask;
        boolean success = writeChannelValue(bus, channelAddr, newValue);
        return success ? CommandResult.SUCCEEDED : CommandResult.FAILED;
    }
    
    @Override
    protected boolean sendRequest(TurnoutCommand command, boolean send) {
        // Nothing is sent when send is false, and that reports success.
        if(!send) {
            return true;
        }
        // Same address-to-channel split as setRoute: address 10 gives channel 2 and mask 2; green
        // sets the bit, other colors clear it.
        int addr0 = command.getAddress().getNumber() - 1;
        int addr1 = (addr0 >> 3) + 1;
        int mask = 1 << (addr0 & 7);
        boolean value = command.getAddress().getDirection().isGreen();
        SxBus bus = resolveBus(addr1, getTargetBus());
        int channelAddr = addr1 % 1000;
        if(bus == null || channelAddr >= bus.getChannelCount()) {
            return false;
        }
        int prevValue = bus.readState(channelAddr); 
        int newValue = value ? prevValue | mask : prevValue & ~mask;
        return writeChannelValue(bus, channelAddr, newValue);
    }
    
    /**
     * Handles a changed value of a bus channel.
     */
    protected void onChannelChanged(SxBus bus, int channel, int value) {
        // The pipeline is: store and get the old value, drop unknown or unchanged values, handle
        // channel 127, ignore channels beyond the bus, then treat channel 0 of a numbered bus,
        // vehicles on the read bus, and accessories in turn. Feedback mirroring follows, and
        // onChannelWritten runs only when no vehicle or accessory consumed the change.
        int oldValue = bus.writeState(channel, value);
        if(oldValue < 0) {
            // something went wrong during reading the existing settings
            if(log.isLoggable(Level.FINE)) {
                log.fine("Could not read old value for channel " + channel);
            }
            return;
        }
        if(oldValue == value) {
            return;
        }
        // Must run before the range check so channel 127 reaches the power handling.
        if(handleMasterChannel(bus, channel, value)) {
            return;
        }
        if(channel >= bus.getChannelCount()) {
            return;
        }
        // Channel 0 of a bus numbered above 0 is addressed as bus*1000; it goes to accessories
        // when there is no target bus, otherwise to feedbacks when there is no write bus, and
        // processing ends either way.
        if(channel == 0) {
            int fbNum = bus.getBusNumber();
            if(fbNum > 0) {
                int address = fbNum * 1000 + channel;
                if(getTargetBus() == null && writeBits(address, value, oldValue)) {
                    // handled by the accessories
                }
                else if(getWriteBus() == null) {
                    // update any feedbacks
                    writeAddressValue(address, value);
                }
            }
            return;
        }
        boolean success = true;
        // A channel that carries a vehicle is consumed by isOccupied and never reaches
        // accessories.
        if(bus == getReadBus() && isOccupied(channel, value)) {
            success = false;
        }
        else {
            // always propagate to accessories
            SxBus target = getTargetBus();
            if(target == null) {
                // writeBits returns true when it handled the change, so success here means
                // accessories did not consume it.
                success = !writeBits(bus.getBusNumber() * 1000 + channel, value, oldValue);
            }
            else if(bus == target) {
                success = !writeBits(channel, value, oldValue);
            }
        }
        // Feedbacks are mirrored for all buses when there is no write bus, otherwise only for the
        // write bus; other buses fall through to the hook.
        if(hasFeedbacks()) {
            SxBus fb = getWriteBus();
            if(fb == null) {
                writeAddressValue(bus.getBusNumber() * 1000 + channel, value);
            }
            else if(bus == fb){
                writeAddressValue(channel, value);
            }
            else if(success) {
                onChannelWritten(bus, channel, value, oldValue);
            }
        }
        else if(success) {
            onChannelWritten(bus, channel, value, oldValue);
        }
    }
    
    /**
     * Called with the new and old value after a change that neither vehicles nor accessories
     * consumed.
     */
    protected void onChannelWritten(SxBus bus, int channel, int value, int oldValue) {
        // hook for subclasses
    }
    
    /**
     * Only channel 127 of the main bus counts as the power channel; returning true stops all
     * further handling of the change.
     */
    protected boolean handleMasterChannel(SxBus bus, int channel, int value) {
        if(channel == BROADCAST_ADDRESS && bus == getMainBus()) {
            setPowerState(value);
            return true;
        }
        return false;
    }
    
    protected final void setPowerState(int value) {
        // 0x80 gives GO and 0x7F gives STOP; only bit 7 matters.
        setPower((value & (1 << 7)) != 0 ? ControlAction.GO : ControlAction.STOP);
    }
    
    protected void writeAddressValue(int channelNum, int value) {
        // Channel n covers feedbacks (n-1)*8 to (n-1)*8+7, lowest bit first; channel 3 starts at
        // feedback 16.
        writeFeedback((channelNum - 1) << 3, 8, value);
    }
    
    /**
     * XOR finds the changed bits, each is stored as a color in the accessory store, and if any
     * stored color changed, either a table takes the whole byte or each changed bit is pushed to
     * its elements. Returns true when the store changed, false when nothing changed or nothing
     * could take it.
     */
    private boolean writeBits(int channelNum, int value, int prevValue) {
        // bits that changed
        int bits = value ^ prevValue;
        if(bits == 0) {
            return false;
        }
        if(!hasAccessories()) {
            if(legacyHandler == null) {
                return false;
            }
            else {
                return legacyHandler.applyChannel(channelNum, value, prevValue);
            }
        }
        AccessoryStore set = getTrackCache();
        // Store addresses here exclude this offset; it is added back when building element states
        // and when matching a table's own address.
        int tracksAddr = set.getOffset();
        // First store address of the channel: channel 2 gives 8.
        int addr = (channelNum - 1) << 3;

        // for all changed bits
        AccessoryColor act;
        int mask;
        int bit = 0;
        boolean result = false;
        // Every changed bit is written to the store, even after an earlier one already changed it.
        for(mask = 1; bit < 8; bit++, mask <<= 1) {
            if((bits & mask) == 0) {
                continue;
            }
            act = AccessoryColor.ofGreenFlag((value & mask) != 0);
            if(set.replaceColor(bit + addr, act)) {
                getLayout().setSimpleDirection(set, bit + addr, act);
                result = true;
            }
        }
        if(!result) {
            return false;
        }
        // A table on the channel's first address takes the whole byte: open options treat it as a
        // position, closed options as a motor byte only on the channel after the station's own;
        // either way the per-bit pass is skipped.
        for(TrackElement rel : (Iterable<TrackElement>) set.getSetFor(addr, AccessoryColor.GREEN)) {
            if(rel.getMeasurementType().isTable()) {
                StationSettings station = (StationSettings)rel;
                TrainOptions options = station.getDecoderOptions();
                if(options.isOpen()) {
                    writeTurnout(station, value);
                    return true;
                }
                else if(options.isClosed()) {
                    if(addr == (rel.getAddressValue().getNumber() - 1 - tracksAddr) + 8) {
                        // motor control is encoded in the byte after the station's own
                        writeMotorState(station, value);
                    }
                    return true;
                }
            }
        }
        // propagate change to all destinations
        for(bit = 0, mask = 1; bit < 8; bit++, mask <<= 1) {
            if((bits & mask) == 0) {
                continue;
            }
            act = AccessoryColor.ofGreenFlag((value & mask) != 0);
            for(TrackElement rel : (Iterable<TrackElement>) set.getSetFor(bit + addr, act)) {
                if(!rel.hasMode(AccessoryMode.MANUAL)) {
                    final State state;
                    if(rel instanceof RoutableItem) {
                        int routeBits = computeValueBits(rel.getAddresses(), channelNum, value);
                        PortEntry route = ((RoutableItem)rel).getStateMapping().findByMessageId(routeBits);
                        state = route != null ? route.getState() : AccessoryState2.NO;
                    }
                    else {
                        state = rel.createPart(bit + addr + tracksAddr, act, false);
                    }
                    if(state.isSet()) {
                        if(rel.isInState(state)) {
                            continue;
                        }
                        writeAccessory(rel, state);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Like readAddressBits, but the just-received value is used for the changed channel. Example:
     * addresses 9 and 10 (channel 2, bits 0 and 1) with value 0b10 give result 2.
     */
    private int computeValueBits(Address3 start, int changedChannel, int value) {
        Address3 address = start;
        int addr1, channel;
        int result = 0, chBits;
        int bit = 1;
        while(address != null) {
            addr1 = address.getNumber() - 1;
            channel = (addr1 >> 3) + 1;
            if(channel == changedChannel) {
                chBits = value;
            }
            else {
                SxBus bus = resolveBus(channel, getTargetBus());
                if(bus == null || channel >= bus.getChannelCount()) {
                    chBits = 0;
                }
                else {
                    chBits = bus.readState(channel);
                }
            }
            if((chBits & (1 << (addr1 & 7))) != 0) {
                // add the information about channel state
                result |= bit;
            }
            address = address.next();
            bit <<= 1;
        }
        return result;
    }
    
    private int readAddressBits(Address3 address) {
        // -1 marks a missing address chain; every other result is 0 or more.
        if(address == null) {
            return -1;
        }
        int addr1, channel;
        int result = 0, chBits;
        SxBus targetBus = getTargetBus();
        SxBus bus;
        int bit = 1;
        do {
            addr1 = address.getNumber() - 1;
            channel = (addr1 >> 3) + 1;
            bus = resolveBus(channel, targetBus);
            // A missing bus or a channel beyond its count counts as all bits clear.
            if(bus == null || channel >= bus.getChannelCount()) {
                chBits = 0;
            }
            else {
                chBits = bus.readState(channel);
            }
            if((chBits & (1 << (addr1 & 7))) != 0) {
                // add the information about channel state
                result |= bit;
            }
            address = address.next();
            bit <<= 1;
        } while(address != null);
        return result;
    }
    
    private void writeTurnout(StationSettings station, int value) {
        // Only turntables, transfer tables and shift tables take a position byte; other stations
        // are ignored.
        if(station instanceof TurnoutControl) {
            writeTurntable((TurnoutControl)station, value);
        }
        else if(station instanceof TrainPorts) {
            writeTransferTable((TrainPorts)station, value);
        }
        else if(station instanceof ShiftTableSettings) {
            writeShiftTable((ShiftTableSettings)station, value);
        }
    }
    
    private void writeTurntable(TurnoutControl station, int value) {
        // Bit 7 set is not a position. A position inside the slot count is confirmed when the
        // turntable is already there, otherwise shown as moving toward it; every value is logged
        // at FINE.
        if((value & (1 << 7)) == 0) {
            // positive number 0-63 is a position
            int position = value & 63;
            if(position < station.getConnections().getSlotCount()) {
                TurntablePosition current = station.getState();
                TurntablePosition target = RouteUtils.targetPosition(station, position);
                if(current.getStep() == position) {
                    writeAccessory(station, target);
                }
                else {
                    writeTurntableMotorTarget(station, target);
                }
            }
        }
        if(log.isLoggable(Level.FINE)) {
            log.fine(Codec.toBinaryPadded(value, 8, "Turntable R: "));
        }
    }
    
    private void writeTransferTable(TrainPorts station, int value) {
        // Same rule with the connection count; TransferTable.create gets true only on the moving
        // path.
        if((value & (1 << 7)) == 0) {
            // positive number 0-63 is a port state
            int position = value & 63;
            if(position < station.getConnections().getConnectionCount()) {
                if(station.getState().getValue() == position) {
                    writeAccessory(station, TransferTable.create(position, false));
                }
                else {
                    writeTurntableMotorTarget(station, TransferTable.create(position, true));
                }
            }
        }
        if(log.isLoggable(Level.FINE)) {
            log.fine(Codec.toBinaryPadded(value, 8, "TransferTable R: "));
        }
    }
    
    private void writeShiftTable(ShiftTableSettings station, int value) {
        // Same rule with the connection count, compared with the current step index.
        if((value & (1 << 7)) == 0) {
            // positive number 0-63 is a port state
            int position = value & 63;
            if(position < station.getConnections().getConnectionCount()) {
                if(station.getStepIndex() == position) {
                    writeAccessory(station, DirectionStep.create(position, false));
                }
                else {
                    writeTurntableMotorTarget(station, DirectionStep.create(position, true));
                }
            }
        }
        if(log.isLoggable(Level.FINE)) {
            log.fine(Codec.toBinaryPadded(value, 8, "ShiftTable R: "));
        }
    }
    
    private void writeMotorState(StationSettings station, int value) {
        // Transfer tables have no motor byte, so only turntables and shift tables are handled.
        if(station instanceof TurnoutControl) {
            writeTurntableMotor((TurnoutControl)station, value);
        }
        else if(station instanceof ShiftTableSettings) {
            writeShiftTableMotor((ShiftTableSettings)station, value);
        }
    }
    
    private void writeTurntableMotor(TurnoutControl station, int value) {
        // Low five bits are the position and bit 5 adds half the slots: with 48 slots, value 35
        // gives 3 + 24 = 27. Bits 6 and 7 both clear mean a state with the current rotation kept;
        // otherwise a different position is shown as a move whose clockwise flag comes from bit 6.
        int position = value & 31;
        // if in reverse mode, add to offset
        if((value & (1 << 5)) != 0) {
            position += station.getConnections().getSlotCount() >> 1;
        }
        TurntablePosition limits = station.getState();
        if((value & 192) == 0) {
            // state only
            writeAccessory(station, TurntablePosition.of(position, limits.isClockwise()));
        }
        else if(position != limits.getStep()) {
            // motor moving to the new position
            writeTurntableMotorTarget(station, TurntablePosition.of(position, (value & 64) != 0));
        }
        if(log.isLoggable(Level.FINE)) {
            log.fine(Codec.toBinaryPadded(value, 8, "Turntable M: "));
        }
    }
    
    private void writeShiftTableMotor(ShiftTableSettings decoder, int value) {
        // Like the turntable motor but without the bit 5 offset; bits 6 or 7 set mean moving.
        int position = value & 31;
        if((value & 192) == 0) {
            // state only
            writeAccessory(decoder, DirectionStep.create(position, false));
        }
        else {
            // motor moving to the new position
            writeTurntableMotorTarget(decoder, DirectionStep.create(position, true));
        }
        if(log.isLoggable(Level.FINE)) {
            log.fine(Codec.toBinaryPadded(value, 8, "ShiftTable M: "));
        }
    }
    
    protected boolean isOccupied(int address, int value) {
        // Without vehicles the legacy handler decides, or nothing is occupied.
        if(!hasVehicles()) {
            if(legacyHandler == null) {
                return false;
            }
            else {
                return legacyHandler.applyOccupancy(address, value);
            }
        }
        else {
            Counter counter = new Counter();
            // Each Selectrix-based, supported vehicle using the address gets the value at that
            // address's position in its chain; any match returns true, which makes
            // onChannelChanged skip accessories.
            forEachVehicle(address, (Locomotive loco) -> {
                if(!loco.getProfile2().getProtocol().isSelectrixBased() || !supportsVehicle(loco)) {
                    return;
                }
                Address3 r = loco.getLocoAddress();
                if(r != null) {
                    int pos = r.positionOf(address);
                    if(pos >= 0) {
                        applyVehicleChannel(loco, pos, value);
                        counter.increment();
                    }
                }
            });
            return !counter.isZero();
        }
    }
    
    private void applyVehicleChannel(Locomotive loco, int bus, int value) {
        // bus is the position in the vehicle's address chain. For the SELECTRIX constant each byte
        // sets eight functions from bus*8. For other Selectrix-based protocols position 0 is the
        // drive byte (value 106 gives speed 10, backward, functions 0-1 = 1) and position p sets
        // functions from 2+(p-1)*8, so p = 2 covers 10-17. Other protocols are ignored.
        DecoderConfig config = loco.getProfile2();
        if(config == nl.gallafen.train.model.decoder.MotorolaVersion.SELECTRIX) {
            applyFunctionBits(loco, value & 255, 8, bus << 3);
        }
        else {
            if(config.getProtocol().isSelectrixBased()) {
                if(bus == 0) {
                    int speed = value & 31;
                    Direction2 dir = (value & (1 << 5)) == 0 ? Direction2.FORWARD : Direction2.BACKWARD;
                    int func = (value >>> 6) & 3;
                    applySpeed(loco, speed, dir);
                    applyFunctionBits(loco, func, 2, 0);
                }
                else {
                    applyFunctionBits(loco, value & 255, 8, 2 + ((bus - 1) << 3));
                }
            }
        }
    }
    
    protected final void writeDirection(int address, int value, Direction2 dir) {
        // The legacy handler takes direction updates only when it stands in for the vehicle model.
        if(legacyHandler != null && !hasVehicles()) {
            legacyHandler.sendDirection(address, value, dir);
        }
        else {
            forEachLoco(address, value, dir);
        }
    }
    
    protected final void writeValue(int address, int value) {
        // The value is widened to long for setFunctionBitsAt; the legacy rule matches
        // writeDirection.
        if(legacyHandler != null && !hasVehicles()) {
            legacyHandler.sendValue(address, value);
        }
        else {
            setFunctionBitsAt(address, (long)value);
        }
    }

    /**
     * Takes over the state that the bus reports for the element.
     */
    private void writeAccessory(TrackElement track, State state) {
        applyState(track, state);
    }
    
    /**
     * Applies a state that the element already holds once more.
     */
    private void applyAccessoryState(TrackElement track, State state) {
        applyState(track, state);
    }
    
    /**
     * @return the elements that use the address with its color
     */
    @SuppressWarnings("unchecked")
    private Iterable<TrackElement> getRelatedElements(Address address) {
        return (Iterable<TrackElement>) getAccessories(address.getNumber(), address.getDirection());
    }
    
    private AccessoryStore getTrackCache() {
        return getAccessoryStore();
    }
    
    /**
     * Shows the element as moving toward the state that the bus reports as its target.
     */
    private void writeTurntableMotorTarget(TrackElement track, State target) {
        clearState(track, target);
    }
    
    /**
     * Sets count feedbacks from the bits of value, the lowest bit at feedback start.
     */
    private void writeFeedback(int start, int count, int value) {
        applyMask(start, value, count);
    }
    
    private void applySpeed(Locomotive loco, int speed, Direction2 dir) {
        updateValue(loco, speed, dir);
    }
    
    /**
     * Sets count functions of the vehicle from the bits, the lowest bit at function start.
     */
    private void applyFunctionBits(Locomotive loco, int bits, int count, int start) {
        setBits(loco, bits, count, start);
    }

    /**
     * The request must be a ChannelRequest, as buildCommand produces; shortCuts becomes the send
     * flag, so false releases a pulse bit and does nothing for other requests.
     */
    @Override
    protected CommandResult sendCommand(Marker request, boolean shortCuts) {
        return sendChannelRequest((ChannelRequest)request, shortCuts);
    }

    /**
     * The mask argument is not used; createRequest derives its own one-bit mask from the address.
     */
    @Override
    protected Marker buildCommand(Address address, int mask, TrackElement track) {
        return createRequest(address, mask, track);
    }
}
