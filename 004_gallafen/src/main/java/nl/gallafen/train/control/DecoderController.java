/*
 * Base for command-station controllers that drive accessories and locomotives with decoder
 * commands and feed decoded DCC packets back into the layout model. initialize runs the setup
 * steps in a fixed order and reports progress. Accessory changes are queued as AccessoryTask
 * instances on a group of four queues and later written address by address through template
 * methods that subclasses supply. Speed requests are turned into station steps with toDccSpeed,
 * and received speed or function updates are mapped back with fromDccSpeed and applied to the
 * locos at the reported address.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.dcc.packet.DccPacket;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.LinkedItem;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;

public abstract class DecoderController extends AbstractLocoController {

    private static Logger logger2 = Logger.getLogger(DecoderController.class.getName());
    /**
     * Lookup indexed by speed, used by toDccSpeed for MFX or extended Motorola decoders and for
     * 14-step decoders; its length bounds the MFX lookup.
     */
    private static final int speedSteps[] = {0, 2, 10, 19, 29, 38, 48, 57, 67, 76, 86, 95, 105, 114, 124, 1};
    /**
     * Four task queues shared by all accessory tasks; queueFor picks one, and clearQueue shuts
     * them all down.
     */
    protected final QueueGroup accessoryQueue;
    /**
     * Inclusive upper bound checked by isValidAddressOf.
     */
    protected final int maxLocoAddress;
    /**
     * Exclusive bound: an accessory address must be below it in isAccessoryAllowed and
     * endAccessory.
     */
    protected final int maxAccessoryAddress;
    private final DecoderInfo decoderInfo = new DecoderInfo();

    protected DecoderController(Layout layout, ConnectionListener listener, int maxLocoAddress, int maxAccessoryAddress) {
        super(layout, listener);
        this.maxLocoAddress = maxLocoAddress;
        this.maxAccessoryAddress = maxAccessoryAddress;
        accessoryQueue = new QueueGroup("Accessory Queue", 4);
    }

    protected final TaskQueue queueFor(int accessoryNum) {
        // Numbers of zero or below go to queue 0; others use queueIndex. Because that returns 0
        // here, tasks spread over the four queues only when a subclass overrides it.
        int queueIndex = accessoryNum > 0 ? queueIndex(accessoryNum) : 0;
        return accessoryQueue.getQueue(queueIndex);
    }

    protected int queueIndex(int accessoryNum) {
        return 0;
    }

    /**
     * @return what the station keeps of its decoders itself
     */
    protected final DecoderInfo getDecoderInfo() {
        return decoderInfo;
    }

    /**
     * Initializes the interface.
     */
    public final void initialize() throws IOException {
        // Each step publishes a fixed progress value from 0 to 100. The wait for queued accessory
        // tasks comes last, after 100 has been published, and it reports its own progress through
        // PercentProgress.
        publishProgressValue(0);
        initReset();
        publishProgressValue(10);
        onIdle();
        publishProgressValue(20);
        if (hasAccessories()) {
            initAccessories();
        }
        publishProgressValue(40);
        if (hasLocomotives()) {
            initLocomotives();
        }
        publishProgressValue(70);
        if (hasFeedbacks()) {
            initLocoConfig();
        }
        publishProgressValue(90);
        finish();
        publishProgressValue(100);
        flushAccessories();
    }

    /**
     * Shuts down the DCC interface
     */
    @Override
    public void shutdown() throws IOException {
        // Pending accessory tasks are shut down before the parent shutdown runs, so none are left
        // writing during it.
        clearQueue();
        super.shutdown();
    }

    /**
     * Stops the interface immediately
     */
    @Override
    public final void stop() throws IOException {
        // Same ordering as shutdown: the queues are cleared first.
        clearQueue();
        super.stop();
    }

    protected void clearQueue() {
        accessoryQueue.shutdownAll();
    }

    protected void flushAccessories() {
        // Waits only when tasks are pending. The count at entry serves as the 100 percent mark for
        // PercentProgress.
        int activeTasks = accessoryQueue.getActiveTasks();
        if (activeTasks > 0) {
            accessoryQueue.waitForSize(new PercentProgress(this, activeTasks));
        }
    }

    protected void initAccessories() throws IOException {
        // States read from the station take precedence. Otherwise all accessories are sent, but
        // only if the sink supports accessory control; when both tests fail, nothing happens.
        if (getDecoderInfo().hasNativeAccessories()) {
            readAccessories();
        } else if (getSink().supportsControlType(ControlType.ACCESSORIES)) {
            setAllAccessories();
        }
    }

    protected void initLocomotives() throws IOException {
        if (getSink().supportsControlType(ControlType.VEHICLES)) {
            // Locos are held by the station here, so the read-only ones are read from it instead
            // of being sent.
            updateLocomotives(false);
        } else {
            stopLocomotives();
        }
    }

    protected void finish() throws IOException {
    }

    /**
     * Prepares the station's devices after the reset, before accessories and locos are set up.
     */
    protected void onIdle() throws IOException {
    }

    /* template method */
    abstract protected void initReset() throws IOException;

    abstract protected void initLocoConfig() throws IOException;

    public void onAccessoryEvent(Signal accessory, ReservationState2 state) throws IOException {}

    public void setAccessory(Signal accessory, State state, int flags) throws IOException {
        // Without a route segment for the state, only events are published, and the timed one
        // needs non-zero flags and an unoccupied accessory. With a segment, the segment's index is
        // both checked against the address bound and used to pick the queue.
        RouteChain command = accessory.findSegment(state);
        if (command == null) {
            publishEvent(accessory, state);
            if (flags != 0 && !accessory.isOccupied()) {
                publishEventTimed(accessory, state);
            }
        } else {
            int queueIndex = command.getIndex();
            if (isAccessoryAllowed(queueIndex, accessory, state)) {
                TaskQueue queue = queueFor(queueIndex);
                new AccessoryTask(this, queue, accessory, state, command, flags).submit();
            }
        }
    }

    protected boolean applyAccessoryChain(Signal accessory, State state, RouteChain chain, int flags) {
        // Walks the chain link by link. An out-of-range address or a FAILED write stops the walk
        // with false. Any other non-success result also gives false but the walk continues. A
        // successful write notifies listeners yet still yields false when the accessory is
        // occupied. Example: a two-link chain whose first write returns NOTIFIED still writes the
        // second link and returns false.
        boolean ok = true;
        for (RouteChain next = chain; next != null; next = next.getNext()) {
            Address addr = next.getHead();
            if (isAccessoryAllowed(addr.getNumber(), accessory, state)) {
                ResultCode code = writeAccessory(addr, flags, accessory);
                if (code == ResultCode.SUCCEEDED) {
					if(accessory.isOccupied()) {
						ok = false;
					}
                    notifyListeners(accessory, addr);
                } else if (code == ResultCode.FAILED) {
					ok = false;
					break;
                } else {
					ok = false;
                }
            } else {
                ok = false;
                break;
            }
        }
        return ok;
    }

    boolean isAccessoryAllowed(int addr, Signal accessory, State state) {
		// Example: with a bound of 256, address 255 passes and 256 is refused with a warning.
		if(addr < maxAccessoryAddress) {
			return true;
		} else {
			if (logger2.isLoggable(Level.WARNING)) {
				logger2.warning("Accessory '" + accessory.getName2() + "' cannot be set to " + state + " by interface ");
			}
			return false;
		}
    }

    /**
     * Writes the accessory on and, after a positive delay, off again.
     */
    ResultCode writeAccessory(Address addr, int delay, Signal accessory) {
        // The same command object serves both writes; the boolean given to sendCommand selects ON
        // or OFF.
        Marker command = buildAccessoryCommand(addr, delay, accessory);
        ResultCode code;
        try {
            code = sendCommand(command, true);
        } catch (IOException x) {
            logger2.severe("Could not write (ON) accessory on address " + addr);
            onError(x);
            code = ResultCode.FAILED;
        }
        // The OFF command is sent only after a positive delay and only if the ON write was not
        // answered with NOTIFIED; the result returned is FAILED after a failed ON write, else that
        // of the last write.
        if (code != ResultCode.NOTIFIED && delay > 0) {
            ResultCode onCode = code;
            // Here the delay is the flags value passed down from setAccessory through
            // AccessoryTask and applyAccessoryChain.
            pause(delay);
            try {
                code = sendCommand(command, false);
            } catch (IOException x) {
                logger2.severe("Could not write (OFF) accessory on address " + addr);
                onError(x);
                code = ResultCode.FAILED;
            }
            // A later OFF success must not hide a failed ON, because applyAccessoryChain stops the
            // whole chain only on FAILED.
            if (onCode == ResultCode.FAILED) {
                code = onCode;
            }
        }
        return code;
    }

    /* Template methods */
    protected Marker buildAccessoryCommand(Address addr, int delay, Signal accessory) {
        return null;
    }

    protected ResultCode sendCommand(Marker command, boolean isOn) throws IOException {
        return ResultCode.FAILED;
    }

    /**
     * The marker of an accessory command: by default the one buildAccessoryCommand builds.
     */
    protected Marker buildAccessoryCommandMarker(Address addr, int delay, Signal accessory) {
        return buildAccessoryCommand(addr, delay, accessory);
    }

    /**
     * Keeps the link to an idle station in use; stations that need it send a message here.
     */
    protected void onPing() {
    }

    public void endAccessory(Signal accessory, State state) throws IOException {
        // Sends only OFF commands with zero delay, one for each link of the segment. A link at or
        // above the address bound is skipped with a warning and does not end the loop. The timed
        // event and the listener notice come only from a successful OFF on the last link. Whether
        // the accessory is occupied is tested once, on entry.
        RouteChain command = accessory.findSegment(state);
        boolean isVisible = !accessory.isOccupied();
		if (command == null) {
			if (isVisible) {
				publishEventTimed(accessory, state);
			}
		} else {
			while (command != null) {
				RouteChain next = command.getNext();
				Address addr = command.getHead();
				if (addr.getNumber() < maxAccessoryAddress) {
					ResultCode code = sendCommand(buildAccessoryCommand(addr, 0, accessory), false);
					if (code == ResultCode.SUCCEEDED && next == null) {
						if (isVisible) {
							publishEventTimed(accessory, state);
						}
						notifyListeners(accessory, addr);
					}
				} else {
				    if (logger2.isLoggable(Level.WARNING)) {
						logger2.warning("Accessory '" + accessory.getName2() + "' cannot be ended by interface ");
					}

                }
                command = next;
            }
        }
    }

    /**
     * Applies a state received for an address to the accessories listening at that address.
     */
    protected boolean setAccessories(int address, AccessoryColor state, DecoderProtocol decoder, boolean isOn, ReservationState2 state2) {
        // Returns false when no listener is registered at the address for this color; otherwise it
        // visits every listener and returns true, even if none matches. A listener matches when
        // the decoder is the default or equals the accessory's resolved type. An ON report
        // publishes at once, an OFF report publishes a timed event only for an unoccupied
        // accessory, and a NO state publishes nothing. A given reservation is applied to each
        // matching listener whatever its state.
        LinkedItem arp = getListenersAt(address, state);
        if (arp == null) {
            return false;
        }
        do {
            Signal accessory = (Signal) arp.getItem();
            if (decoder.isDefault() || getDecoderType(accessory) == decoder) {
                State accessoryState = accessory.requestState(address, state, isOn);
                if (accessoryState != AccessoryState2.NO) {
                    if (isOn) {
                        publishEvent(accessory, accessoryState);
                    } else if (!accessory.isOccupied()) {
                        publishEventTimed(accessory, accessoryState);
                    }
                }
                if (state2 != null) {
                    accessory.setReservation(state2);
                }
            }
            arp = arp.getNext();
        } while (arp != null);
        return true;
    }

    protected final DecoderProtocol getDecoderType(Signal accessory) {
        // An accessory set to the default protocol takes the sink's protocol, so setAccessories
        // compares against the sink's choice.
        DecoderProtocol decoder = accessory.getProtocol();
        return decoder.isDefault() ? getSink().getProtocol() : decoder;
    }

    /**
     * Updates the locos at the address of the update
     */
    protected void updateLocosOfCollection(LocoUpdate update) {
        for (Locomotive2 loco : getLocInfo(update.getAddress())) {
            updateLoco(loco, update);
        }
    }

    /**
     * Updates the locos at the address of the update that belong to the specified protocol
     */
    protected void updateLocosOfType(LocoUpdate update, Protocol protocol) {
        // DEFAULT applies the update to every loco at the address; any other protocol applies it
        // only to locos whose decoder has exactly that protocol.
        Collection<Locomotive2> locos = getLocInfo(update.getAddress());
        if (protocol == Protocol.DEFAULT) {
            for (Locomotive2 loco : locos) {
                updateLoco(loco, update);
            }
        } else {
            for (Locomotive2 loco : locos) {
                if (loco.getDecoder().getProtocol() == protocol) {
                    updateLoco(loco, update);
                }
            }
        }
    }

    protected void updateLocosByFunction(LocoUpdate update, DecoderSpec decoder) {
        // Like updateLocosOfType, except that a loco whose protocol is unknown first takes the
        // given decoder and is updated. Later updates then match it by protocol.
        Collection<Locomotive2> locos = getLocInfo(update.getAddress());
        Protocol protocol = decoder.getProtocol();
        if (protocol == Protocol.DEFAULT) {
            for (Locomotive2 loco : locos) {
                updateLoco(loco, update);
            }
        } else {
            for (Locomotive2 loco : locos) {
                Protocol pro = loco.getDecoder().getProtocol();
                if (pro.isUnknown()) {
                    loco.setDecoder(decoder);
                    updateLoco(loco, update);
                } else if (pro == protocol) {
                    updateLoco(loco, update);
                }
            }
        }
    }

    /**
     * Updates the speed and functions of a locomotive.
     * If the @{link LocoUpdate#getAddress} equals the primary locomotive address, both speed and functions of the loco will be updated.
     * If the @{link LocoUpdate#getAddress} equals the secondary locomotive address, only the corresponding functions will be updated.
     */
    protected void updateLoco(Locomotive2 loco, LocoUpdate update) {
        // A scaled speed goes through fromDccSpeed and then adjustSpeed, and bit 0 of the
        // functions is passed as the function flag. When primaryAddr is positive, sendLocoData
        // gets stepCount as the shift and 0 as the offset. The primaryAddr branch takes bits from
        // index 1 and uses the speed step count as the offset.
        int addr = update.getAddress();
        int primaryAddr = loco.getSecondAddress();
        if (loco.getAddress() == addr) {
            TrainDirection dir = update.getDirection();
            BitVector functions = update.getFunctions();
            int speed = update.getSpeed();
            if (update.isScaled()) {
                speed = fromDccSpeed(loco.getDecoder(), speed);
            }
            applyLocControl(loco, adjustSpeed(loco, speed), dir, functions.isSet(0));
            if (primaryAddr > 0) {
                int stepCount = getSpeedSteps(loco.getDecoder());
                sendLocoData(loco, functions.bitsAt(0, stepCount), stepCount, 0);
            } else {
                setLocFunctions(loco, functions);
            }
        } else if (primaryAddr == addr) {
            BitVector functions = update.getFunctions();
            DecoderSpec decoder = loco.getDecoder();
            int speedStepCount = getSpeedSteps(decoder);
            int functionCount = getFunctionCount(decoder);
            sendLocoData(loco, functions.bitsAt(1, functionCount), functionCount, speedStepCount);
        }
    }

    /**
     * Handles loc speed requests
     */
    public void handleLoc(LocSpeedRequest request) {
        // speed stays -1 unless a write confirms it. A stop goes through emergencyStop; otherwise
        // calculateSpeed runs when wantsSpeed allows it. Only a confirmed speed reaches the loco
        // model, so a refused write or an IOException leaves the model unchanged.
        int address = request.getAddress();
        if (isValidAddressOf(request.getLocomotive(), address)) {
            int speed = -1;
            try {
                if (request.isStopped()) {
                    if (emergencyStop(request)) {
                        speed = 0;
                    }
                } else if (wantsSpeed(request)) {
                    speed = calculateSpeed(request);
                }
            } catch (IOException x) {
                logger2.warning("Could not write loc with address : " + address);
                onError(x);
            }
            if (speed != -1) {
                applyLocControl(request.getLocomotive(), speed, request.getDirectionValue(), request.isFunctionOn());
            }
        }
    }

    protected boolean isValidAddressOf(Locomotive2 loco, int address) {
        // Addresses 1 to maxLocoAddress are accepted for all locos; 0 is accepted only for
        // addressless protocols.
        return address > 0 && address <= maxLocoAddress
                || address == 0 && loco.getDecoder().getProtocol().isAddressless();
    }

    protected int calculateSpeed(LocSpeedRequest request) throws IOException {
        // With a valid address, the requested value is split into two station steps, step and step
        // + 1, and both are written: odd values lower first, even values higher first. Example: 7
        // writes 3 then 4 and returns 7, or 6 if only 3 succeeded. 8 writes 5 then 4 and returns
        // 8, or min(10, 27) = 10 if only 5 succeeded. A failed first write gives -1. Without a
        // valid address, the value is written as a single step.
        int targetSpeed = -1;
        int speedStep = request.getSpeedValue();
        if (request.hasValidAddress()) {
            int step = speedStep / 2;
            if ((speedStep & 1) != 0) {
                if (setSpeedStep(request, step)) {
                    if (setSpeedStep(request, step + 1)) {
                        targetSpeed = speedStep;
                    } else {
                        logger2.warning("Could only set lower one of two half speed steps");
                        targetSpeed = speedStep - 1;
                    }
                }
            } else {
                if (setSpeedStep(request, step + 1)) {
                    if (setSpeedStep(request, step)) {
                        targetSpeed = speedStep;
                    } else {
                        logger2.warning("Could only set higher one of two half speed steps");
                        targetSpeed = Math.min(speedStep + 2, 27);
                    }
                }
            }
        } else {
            if (setSpeedStep(request, speedStep)) {
                targetSpeed = speedStep;
            }
        }
        return targetSpeed;
    }

    protected boolean setSpeedStep(LocSpeedRequest request, int speed) throws IOException {
        // A stopped request writes a fixed code instead of a converted speed.
        if (request.isStopped()) {
            return writeSpeedStep(request, 0b00000001);
        } else {
            return writeSpeedStep(request, toDccSpeed(request.getProtocol(), speed));
        }
    }

    protected boolean writeSpeedStep(LocSpeedRequest request, int dccSpeed) throws IOException {
        // The default refuses every write, so without an override calculateSpeed returns -1 and
        // handleLoc applies nothing.
        return false;
    }

    protected boolean wantsSpeed(LocSpeedRequest request) throws IOException {
        return true;
    }

    protected boolean emergencyStop(LocSpeedRequest request) throws IOException {
        return setSpeedStep(request, 0);
    }

    protected int toDccSpeed(DecoderSpec spec, int speed) {
        // Speed 0 always maps to 0. Worked values for speed 10: with 28 steps, 1 + 90/2 = 46; with
        // 27 steps, 2 + 45 = 47; with 126 steps, 11. For other counts, e.g. 64 steps and speed 33,
        // the result is 2 + 4000/63 = 2 + 63 = 65. MFX speeds past the end of the table give 0.
        int dccSpeed;
        if (speed == 0) {
            dccSpeed = 0;
        } else if (isMfxDecoder(spec)) {
            dccSpeed = speed < speedSteps.length ? speedSteps[speed] : 0;
        } else {
            int speedSteps = getConnection().speedSteps(spec);
            switch (speedSteps) {
                case 14:
                    dccSpeed = DecoderController.speedSteps[speed];
                    break;
                case 27:
                    dccSpeed = 2 + (9 * speed) / 2;
                    break;
                case 28:
                    dccSpeed = 1 + (9 * speed) / 2;
                    break;
                case 31:
                    dccSpeed = speed * 4;
                    break;
                case 126:
                    dccSpeed = speed + 1;
                    break;
                default:
                    dccSpeed = 2 + (125 * (speed - 1)) / (speedSteps - 1);
                    break;
            }
        }
        return dccSpeed;
    }

    protected int fromDccSpeed(DecoderSpec spec, int dccSpeed) {
        // Values below 2 mean stopped. Examples: with 28 steps, 46 gives 1 + 88/9 = 10, undoing
        // toDccSpeed; with 27 steps, 47 also gives 10; with 126 steps, 11 gives 10. With 31 steps,
        // 40 gives 10, and small values are held at 1.
        int speed;
        if (dccSpeed < 2) {
            speed = 0;
        } else if (isMfxDecoder(spec)) {
            speed = 1 + dccSpeed * 2 / 19;
        } else {
            int speedSteps = getConnection().speedSteps(spec);
            switch (speedSteps) {
                case 14:
                    speed = 1 + dccSpeed * 2 / 19;
                    break;
                case 27:
                    speed = 1 + 2 * (dccSpeed - 3) / 9;
                    break;
                case 28:
                    speed = 1 + 2 * (dccSpeed - 2) / 9;
                    break;
                case 31:
                    speed = Math.max(dccSpeed / 4, 1);
                    break;
                case 126:
                    speed = Math.max(0, (dccSpeed - 1));
                    break;
                default:
                    // Inverse of the default mapping in toDccSpeed. Example: 64 steps, DCC 65
                    // gives 1 + (63*63 + 124)/125 = 33.
                    speed = 1 + ((speedSteps - 1) * (dccSpeed - 2) + 124) / 125;
                    break;
            }
        }
        return speed;
    }

    protected int adjustSpeed(Locomotive2 loco, int speed) {
        // Applies only to MM_27 decoders: the speed is doubled, then lowered by one when the
        // loco's target step lies below the doubled value. Example: 5 becomes 10, or 9 when the
        // target step is 9 or less.
        if (speed > 0 && loco.getDecoder() == MotorolaDecoder.MM_27) {
            int target = loco.getTargetStep();
            speed *= 2;
            if (target < speed) {
                --speed;
            }
        }
        return speed;
    }

    public void updateFunctions(Locomotive2 loco, BitVector functions) {
        // The primary address gets the functions at index 0, and the second address at index
        // stepCount. The model is updated only if either send returned true. An IOException skips
        // the model update, even after a successful first send.
        int addr1 = loco.getAddress();
        if (isValidAddressOf(loco, addr1)) {
            try {
                boolean f0 = sendFunctions(loco, addr1, functions, 0);
                int addr2 = loco.getSecondAddress();
                // A second address gets functions only when it is in range and the loco has a
                // function at or past the function block offset.
                if (addr2 > 0 && addr2 <= maxLocoAddress) {
                    int stepCount = getSpeedSteps(loco.getDecoder());
                    if (loco.getSpeedProfile().lastIndex() >= stepCount) {
                        f0 |= sendFunctions(loco, addr2, functions, stepCount);
                    }
                }
                if (f0) {
                    setLocFunctions(loco, functions);
                }
            } catch (IOException x) {
                logger2.warning("Could not write loc functions with address : " + addr1);
                onError(x);
            }
        }
    }

    protected final int getSpeedSteps(DecoderSpec plan) {
        return getConnection().speedSteps(plan);
    }

    protected final int getFunctionCount(DecoderSpec plan) {
        return getConnection().functionCount(plan);
    }

    protected abstract boolean sendFunctions(Locomotive2 loco, int addr, BitVector functions, int index) throws IOException;

    protected final void handleMessage(DccPacket packet) {
        // Accessory packets (first byte 10xxxxxx, as isLongAddress tests) are handled and not
        // decoded as a loco instruction.
        if (packet.isLongAddress()) {
            handleAccessoryPacket(packet);
            return;
        }
        int addrLen = packet.getAddressLength();

        // The top three bits of the first byte after the address pick the instruction group. Only
        // groups 4, 5 and 6 change loco state; the others are logged at FINE. Group 4 passes the
        // low four bits with shift 4 and offset 1, and group 5 uses offset 9 when bit 4 is clear
        // and 5 when it is set. Example: byte 0xB3 is group 5 with bit 4 set, data 3 and offset 5.
        int b0 = packet.getUnsignedByte(addrLen);
        int cmd = b0 >>> 5;
        switch (cmd) {
            case 0x0:
                if (logger2.isLoggable(Level.FINE))
                    logger2.fine("Decoder control: " + packet);
                break;
            case 0x1:
                if (logger2.isLoggable(Level.FINE))
                    logger2.fine("Advanced operation: " + packet);
                break;
            case 0x2:
            case 0x3:
                if (logger2.isLoggable(Level.FINE))
                    logger2.fine("Speed and direction: " + packet);
                break;
            case 0x4:
                int fs = b0 & 0xF;
                sendToAddress(packet.decodeAddress(), fs, 4, 1);
                break;
            case 0x5:
                fs = b0 & 0xF;
                sendToAddress(packet.decodeAddress(), fs, 4, (b0 & 0x10) == 0 ? 9 : 5);
                break;
            case 0x6:
                handleFunctionPacket(packet);
                break;
            case 0x7:
                if (logger2.isLoggable(Level.FINE))
                    logger2.fine("CV access: " + packet);
                break;
        }
    }

    private void handleFunctionPacket(DccPacket packet) {
        int addrLen = packet.getAddressLength();
        // The low five bits pick the form. Forms 0 and 0x1D take the next byte's top bit as f0 and
        // its lower seven bits as the mask, then add an optional third byte shifted left by 7.
        // Example: 0x85, 0x02 gives f0 true and mask 0x105. An all-zero mask sends zero data to
        // every loco at the address. Forms 0x1E and 0x1F pass one data byte with shift 8 and
        // offsets 13 and 21.
        switch (packet.getUnsignedByte(addrLen) & 0x1F) {
            case 0:
            case 0x1D: {
                int address = packet.decodeAddress();
                boolean f0 = false;
                int mask = packet.getUnsignedByte(addrLen + 1);
                if ((mask & 0x80) != 0) {
                    f0 = true;
                }
                mask &= 0x7F;
                if (addrLen + 2 < packet.length()) {
                    mask |= packet.getUnsignedByte(addrLen + 2) << 7;
                }
                if (mask == 0) {
                    sendToAddress(packet.decodeAddress(), 0x0L, 1 << 6, 1);
                } else {
                    Collection<Locomotive2> locos = getLocInfo(address);
                    sendToLocos(locos, address, mask, f0);
                }
                break;
            }
            case 0x1E:
                sendToAddress(packet.decodeAddress(), packet.getUnsignedByte(addrLen + 1), 8, 13);
                break;
            case 0x1F:
                sendToAddress(packet.decodeAddress(), packet.getUnsignedByte(addrLen + 1), 8, 21);
                break;
        }
    }

    private void handleAccessoryPacket(DccPacket packet) {
        int address;
        int state1 = packet.getUnsignedByte(1);
        // Bit 7 of the second byte marks the basic form: bit 3 gives on or off, and bit 0 picks
        // GREEN over RED. Example: 0xF9 reports GREEN, on. The extended form's aspect byte is only
        // logged.
        boolean basic = (state1 & 0x80) != 0;
        address = packet.decodeAddress();
        if (basic) {
            DecoderProtocol decoder = DecoderProtocol.DCC;
            boolean isOn = (state1 & 8) != 0;
            setAccessories(address, (state1 & 1) != 0 ? AccessoryColor.GREEN : AccessoryColor.RED, decoder, isOn, null);
        } else {
            int state2 = packet.getUnsignedByte(2);
            if (logger2.isLoggable(Level.FINE)) {
                logger2.fine("DCC Extended Accessory: address=" + address + ", aspect=" + state2);
            }
        }
    }

    protected void sendToAddress(int address, long data, int shift, int offset) {
        Collection<Locomotive2> locos = getLocInfo(address);
        for (Locomotive2 loco : locos) {
            sendLocoData(loco, data, shift, offset);
        }
    }

    protected void sendToLocos(Collection<Locomotive2> locos, int address, int mask, boolean val) {
        for (Locomotive2 loco : locos) {
            sendLocoFunction(loco, address, mask, val);
        }
    }

    /**
     * Sends irregular function state to a loco (e.g. multi unit)
     */
    protected void sendLocoFunction(Locomotive2 loco, int addr, int mask, boolean val) {
        // On the primary address the mask is used as is. On the second address, a positive mask is
        // moved up by the step count minus one; example: 14 steps and mask 3 give 16.
        if (loco.getAddress() == addr)
            setLocFunctionState(loco, mask, val);
        else if (loco.getSecondAddress() == addr && mask > 0) {
            setLocFunctionState(loco, getSpeedSteps(loco.getDecoder()) - 1 + mask, val);
        }
    }

    /**
     * Updates the locos that match the criteria
     */
    protected void updateLocoCollection(Collection<Locomotive2> locos, int address, long data) {
        // For the primary address the step count is the shift and the offset is 0. For the second
        // address the function count is the shift and the step count is the offset. Locos at
        // neither address are skipped.
        for (Locomotive2 loco : locos) {
            DecoderSpec plan = loco.getDecoder();
            int speedCount = getSpeedSteps(plan);
            if (loco.getAddress() == address) {
                sendLocoData(loco, data, speedCount, 0);
            } else if (loco.getSecondAddress() == address) {
                sendLocoData(loco, data, getFunctionCount(plan), speedCount);
            }
        }
    }

    private static boolean isMfxDecoder(DecoderSpec spec) {
        // When true, toDccSpeed uses the table and fromDccSpeed the /19 formula, whatever step
        // count the connection reports.
        return spec.getProtocol() == Protocol.MFX || (spec instanceof MotorolaDecoder &&
                ((MotorolaDecoder) spec).isExtended());
    }

    /**
     * Sends the appropriate function bits mask of <code>functionData</code> to the loco
     * according to its function count and multi unit speed step count.
     */
    protected void sendLocoData(Locomotive2 loco, long functionData, int shift, int offset) {
        setLocFunctions(loco, loco.getFunctionState().withBits(functionData, shift, offset));
    }
}
