/*
 * Models a turntable as an accessory whose state is a TurntablePosition, a step plus a turning
 * direction. Its decoder type, connection arrangement, step delay and reversed flag are kept as
 * properties. setSpeed moves the drive to a new step and takes the shorter way round. findSegment
 * turns a requested position into the chain of accessory commands the configured decoder expects.
 * requestState works the other way, mapping a command at an offset from the base address back to
 * the position it asks for.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Turntable on a layout, controlled by an accessory decoder.
 */
public class Turntable extends Accessory implements nl.gallafen.train.model.TurntableDevice {

    /**
     * Volatile so an image set on one thread is seen by readers on others; it starts as EMPTY
     * rather than null.
     */
    private volatile ImageFile image = ImageFile.EMPTY;

    /**
     * requestState accepts only address offsets 0 to 15 from the turntable's base address.
     */
    public static final int MAX_POSITIONS = 16;

    /**
     * A new turntable gets the default arrangement, a step delay of 1500 and the reversed flag
     * set, so findSegment and requestState start in the pair-based slot mapping.
     */
    public Turntable(String name, String description, TurntableDecoder track, TurntablePosition drive) {
        super(name, description,drive, AccessoryType.DEFAULT);
        putProperty(ObjectProperty.TURNTABLE_DECODER, track);
        putProperty(ObjectProperty.TURNTABLE_CONNECTIONS, TurntableConnections.DEFAULT);
        putProperty(ObjectProperty.STEP_DELAY, 1500);
        putProperty(ObjectProperty.PROGRAMMED, true);
    }

    /**
     * @return <code>true</code>
     */
    @Override
    public boolean isOccupied() {
        // Reports occupied unconditionally, whatever any feedback says.
        return true;
    }

    /**
     * Retrieve the current drive position of the turntable.
     * @return drive position
     */
    public TurntablePosition getDrive() {
        return (TurntablePosition) super.getAccessoryState();
    }

    public TurntablePosition getTargetPosition() {
        return (TurntablePosition) super.getTargetState();
    }

    public ItemType getAspect() {
        return ItemType.TURNTABLE;
    }

    public Class getType() {
        return TurntablePosition.class;
    }

    /**
     * A step equal to the current one, or outside 0..slots-1, is ignored. The direction comes from
     * the forward distance diff: less than half the circle sets clockwise, more clears it, and
     * exactly half keeps the current direction. Example with 24 slots, old step 20 and new step 2:
     * diff = (24 + 2 - 20) % 24 = 6, below 12, so clockwise.
     */
    public void setSpeed(int step) {
        TurntablePosition oldState = getDrive();
        if (step != oldState.getStep()) {
            TurntableConnections lock = getLock();
            int slots = lock.getSlotCount();

            if (step >= 0 && step < slots) {
                int maxDistance = slots / 2;

                // Adding slots keeps the sum non-negative before the modulo while the old step
                // lies in 0..slots-1.
                int diff = (slots + step - oldState.getStep()) % slots;
                boolean clockwise = diff == maxDistance ? oldState.isClockwise() : diff < maxDistance;
                setState(TurntablePosition.of(step, clockwise));
            }
        }
    }

    /**
     * Returns null when the decoder is not known, the base address is 0 or the state is not a
     * TurntablePosition. A DTC decoder gets only the base address. An RSLX decoder gets one value,
     * 0xC0 combined with the low six bits of the target step, so step 5 gives 0xC5. Every other
     * decoder is driven by the forward distance diff from the driving step to the target step.
     */
    public RouteChain findSegment(State state) {
        TurntableDecoder decoder = getTrack();
        if (!decoder.isKnown()) {
            return null;
        }

        int turntableAddress = getPosition().getNumber();
        if (turntableAddress == 0 || !(state instanceof TurntablePosition)) {
            return null;
        }
        if (decoder == TurntableDecoder.DTC) {
            return RouteChain.of(turntableAddress);
        }

        TurntablePosition targetState = (TurntablePosition) state;
        int targetStep = targetState.getStep();
        if (decoder == TurntableDecoder.RSLX) {
            return RouteHelper.prependBits(turntableAddress, 0xC0 | (targetStep & 0x3F), decoder.getCode(), null);
        }
        int drivingStep = getDrive().getStep();

        TurntableConnections arrangement = getLock();

        int slots = arrangement.getSlotCount();
        int maxDistance = slots / 2;
        int diff = (slots + targetStep - drivingStep) % slots;

        // A diff of 0 sends no direction repeats and exactly half a turn sends 8; in both cases
        // the direction is taken from the target. Any other diff sends one repeat, with the
        // direction set by which way round is shorter.
        if (decoder == TurntableDecoder.DRAAI15) {
            int slot = arrangement.indexOfSlot(targetStep);
            boolean clockwise;
            int bits;
            if (diff == 0) {
                clockwise = targetState.isClockwise();
                bits = 0;
            } else if (diff == maxDistance) {
                clockwise = targetState.isClockwise();
                bits = 8;
            }
            else {
                clockwise = diff < maxDistance;
                bits = 1;
            }
            return buildRoute(turntableAddress, slot, clockwise, bits);
        }

        // For half a turn, the direction command on base+3 goes first, followed by a green command
        // on base+1.
        if (diff == maxDistance) {  // 180
            RouteChain chain = RouteChain.ofWithDirection(turntableAddress + 1, AccessoryColor.GREEN);

            return buildSignal(turntableAddress, targetState.isClockwise(), chain);
        }

        boolean clockwise = diff == 0 ? targetState.isClockwise() : diff < maxDistance;
        // In reversed mode the slot comes from the arrangement and may be negative, in which case
        // only the direction command is sent. Otherwise the step is folded onto the first half of
        // the circle. Slots map two per address from base+4, with even slots red and odd slots
        // green; for example, slot 5 gives base+6 green.
        int slotIndex = isReversed() ? arrangement.indexOfSlot(targetStep) : targetStep % maxDistance;
        if (slotIndex < 0) {
            return buildSignal(turntableAddress, clockwise, null);
        }

        AccessoryColor state2 = (slotIndex & 1) == 0 ? AccessoryColor.RED : AccessoryColor.GREEN;
        RouteChain next = RouteChain.of(Address.of(turntableAddress + 4 + slotIndex / 2, state2));
        return buildSignal(turntableAddress, clockwise, next);
    }

    /**
     * Prepends the direction command on base+3, red for clockwise and green otherwise, in front of
     * next, which may be null.
     */
    private RouteChain buildSignal(int turntableAddress, boolean clockwise, RouteChain next) {
        AccessoryColor direction = clockwise ? AccessoryColor.RED : AccessoryColor.GREEN;
        next = RouteChain.prependWithDirection(turntableAddress + 3, direction, next);
        return next;
    }

    /**
     * Because the chain is built by prepending, the final order is: a green command on the base,
     * then slotIndex + 1 with width 4 from base+1, then bits repeats of the direction on base+3.
     * Here the direction is green for clockwise, the opposite of buildSignal. Slots outside 0..14
     * keep slotIndex + 1 within 1..15 by returning null.
     */
    private RouteChain buildRoute(int turntableAddress, int slotIndex, boolean clockwise, int bits) {
        if (slotIndex < 0 || slotIndex >= 15) {
            return null;
        }
        AccessoryColor state = clockwise ? AccessoryColor.GREEN : AccessoryColor.RED;
        RouteChain next = null;
        for (int i = 0; i < bits; i++) {
            next = RouteChain.prependWithDirection(turntableAddress + 3, state, next);
        }
        next = RouteHelper.prependSparseBits(turntableAddress + 1, slotIndex + 1, 4, next);
        next = RouteChain.prependWithDirection(turntableAddress, AccessoryColor.GREEN, next);
        return next;
    }

    /**
     * Returns NO when the track's compatibility check fails or the address lies outside
     * base..base+15. Offset 0, offset 1 red and offset 3 with an unchanged direction all give NO
     * through the slot check below. Offset 1 green means half a turn in the current direction.
     * Offset 2 steps one place, or one connected pair when reversed. Offset 3 changes only the
     * direction. Offsets 4 and up select a slot.
     */
    public State requestState(int address, AccessoryColor accessoryState, boolean immediate) {
        if (!getTrack().isMarklinCompatible()) {
            return AccessoryState2.NO;
        }
        int index = address - getPosition().getNumber();
        if (index < 0 || index >= MAX_POSITIONS) {
            return AccessoryState2.NO;
        }
        TurntablePosition drive = getDrive();
        int step = drive.getStep();
        boolean clockwise = drive.isClockwise();
        boolean reverse = isReversed();
        TurntableConnections lock = getLock();
        int slots = lock.getSlotCount();
        int maxDistance = slots / 2;
        int slotIndex = -1;
        switch (index) {
            case 0:
                break;
            case 1:
                if (accessoryState.isGreen()) {
                    return TurntablePosition.of((step + maxDistance) % slots, drive.isClockwise());
                }
                break;
            case 2:
                clockwise = accessoryState.isRed();
                if (!reverse) {
                    return TurntablePosition.of((step + (clockwise ? 1 : slots - 1)) % slots, clockwise);
                }
                // If the current step is not a connected slot, slotIndex stays -1 and the result
                // is NO. Forward wraps past the half or the last connected pair back to 0, and
                // backward from 0 to the last pair.
                slotIndex = lock.indexOfSlot(step);
                if (slotIndex >= 0) {
                    if (clockwise) {
                        slotIndex = (slotIndex + 1) % maxDistance;
                        if (slotIndex >= lock.getConnectedCount()) {
                            slotIndex = 0;
                        }
                    } else {
                        slotIndex = slotIndex - 1;
                        if (slotIndex < 0) {
                            slotIndex = lock.getConnectedCount() - 1;
                        }
                    }
                }
                break;
            case 3:
                boolean newClockwise = accessoryState.isRed();
                if (clockwise != newClockwise) {
                    return TurntablePosition.of(step, newClockwise);
                }
                break;
            default:
                slotIndex = (index - 4) * 2;
                if (accessoryState.isGreen()) {
                    slotIndex++;
                }
        }
        // The upper bound is the connected pair count in reversed mode and half the slot count
        // otherwise.
        if (slotIndex < 0 || slotIndex >= (reverse ? lock.getConnectedCount() : maxDistance)) {
            return AccessoryState2.NO;
        }
        slotIndex = reverse ? lock.getSlotOfPair(slotIndex) : slotIndex;
        // Chooses which half of the circle the slot lands in. Example with 24 slots, step 15
        // (position 3), clockwise and slot 5: true ^ true is false, so the test is 5 > 3, and the
        // slot becomes 17.
        int position = step % maxDistance;
        if (step >= maxDistance ^ clockwise ? slotIndex < position : slotIndex > position) {
            slotIndex += maxDistance;
        }
        return TurntablePosition.of(slotIndex, clockwise);
    }

    public State stateOf(int value) {
        return TurntablePosition.fromIndex(value);
    }

    public TurntableDecoder getTrack() {
        return getTypedProperty((Property) ObjectProperty.TURNTABLE_DECODER, TurntableDecoder.class);
    }

    public void setTrack(TurntableDecoder track) {
        applyProperty(ObjectProperty.TURNTABLE_DECODER, track);
    }

    public TurntableConnections getLock() {
        return getTypedProperty((Property) ObjectProperty.TURNTABLE_CONNECTIONS, TurntableConnections.class);
    }

    public void setLock(TurntableConnections arrangement) {
        applyProperty(ObjectProperty.TURNTABLE_CONNECTIONS, arrangement);
    }

    public int getAngle() {
        return getIntValue(ObjectProperty.STEP_DELAY);
    }

    public void setAngle(int degrees) {
        putInt(ObjectProperty.STEP_DELAY, degrees);
    }

    /**
     * The reversed flag is stored under the PROGRAMMED property.
     */
    public boolean isReversed() {
        return getBooleanValue(ObjectProperty.PROGRAMMED);
    }

    public void setReversed(boolean reversed) {
        putBoolean(ObjectProperty.PROGRAMMED, reversed);
    }

    public Sensor getPosition2() {
        return getTypedProperty((Property) ObjectProperty.OCCUPANCY_FEEDBACK, Sensor.class);
    }

    public void setPosition(Sensor p) {
        applyProperty(ObjectProperty.OCCUPANCY_FEEDBACK, p);
    }

    @Override
    public State getTargetState() {
        return getTargetPosition();
    }

    /**
     * getDrive reads super.getAccessoryState(), so this override does not recurse; it only adds
     * the TurntablePosition type.
     */
    @Override
    public State getAccessoryState() {
        return getDrive();
    }

    public ImageFile getImage() {
        return image;
    }

    public void setImage(ImageFile image) {
        this.image = image;
    }
}
