package nl.gallafen.train.motorola;

import java.util.function.Consumer;

import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.control.protocol.CommandKind;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * Encodes control commands into Motorola signals, handed to the supplied consumer.
 */
public final class MotorolaEncoder {

    /**
     * Signal consumer, typically {@link MotorolaGenerator#enqueue(MotorolaSignal)}.
     */
    private final Consumer sink;

    /**
     * Scale speed value to address steps
     *
     * @param speed the speed
     * @param steps the number of speed steps
     * @return int new speed value
     */
    private static int scaleSpeed(int speed, int steps) {
        switch (steps) {
            case 14:
                return speed;
            case 27:
            case 28:
                // Speeds 0 and 1 are passed unchanged so that stop and emergency stop keep their
                // value.
                if (speed <= 1) {
                    return speed;
                }

                // Halve the speed; an even speed sets bit 4.
                int newSpeed = (speed + 1) >> 1;
                if ((speed & 1) == 0) {
                    newSpeed |= 0x10;
                }
                return newSpeed;
            default:
                // Other step counts are scaled to 14 by integer division; with 126 steps, 100
                // gives 11.
                return (speed * 14) / steps;
        }
    }

    /**
     * New encoder
     *
     * @param sink the signal consumer
     */
    public MotorolaEncoder(Consumer sink) {
        this.sink = sink;
    }

    private void emit(MotorolaSignal signal) {
        sink.accept(signal);
    }

    /**
     * Set speed for a loc address.
     *
     * @param address the loc address
     * @param speed   the speed target
     */
    public final void setSpeed(LocoAddress address, int speed) {
        int addr = address.getNumber();
        speed = scaleSpeed(speed, address.getSteps());
        Direction direction = address.getDirection();
        emit(MotorolaSignal.ofSpeed(addr, address.isFlag(), speed, direction));
    }

    /**
     * Set a function group.
     * <p>
     * For the old Motorola protocol one function group signal is sent; otherwise each
     * changed function of the group is sent together with the current speed.
     *
     * @param frame  the frame to send
     * @param number the address number
     * @param offset the function offset
     */
    public final void setFunctions(Frame2 frame, int number, int offset) {
        Protocol protocol = frame.getProtocol();
        BitMask address;

        // This is an identity check against one CommandKind constant, not an equals test.
        if (protocol == CommandKind.MOTOROLA_OLD) {
            int bits = frame.readBits(offset, protocol.getUsableBits());
            if (offset > 0) {
                SkipPolicy policy = protocol.getSkipMode();
                int usedBits = protocol.getUsableBits();
                if (policy.isSkipFirst()) {
                    // Skip-first moves the bits up one, leaving bit 0 for the skipped function.
                    bits <<= 1;
                } else if (policy.isFirstLast()) {
                    bits = SkipPolicy.rotateRight(bits, usedBits);
                }
            }
            emit(MotorolaSignal.ofFunctionGroups(number, bits));
            return;
        }

        // With a skip mode the group starts one lower and the extra function bit moves
        // four places up, or is absent for skip-first.
        int bitOffset = offset;
        if (offset > 0) {
            SkipPolicy policy = protocol.getSkipMode();
            if (!policy.isNormal()) {
                offset--;
                // Skip-first has no extra bit; -1 marks it absent below.
                bitOffset = policy.isSkipFirst() ? -1 : bitOffset + 4;
            }
        }
        Decoder decoder = frame.getDecoder();
        int speed = decoder.getSpeed();
        speed = scaleSpeed(speed, decoder.getSteps());
        address = frame.getLast();

        boolean function;
        if (bitOffset >= 0) {
            function = frame.isOn(bitOffset);
        } else {
            function = false;
        }
        boolean emitted = false;
        for (int i = 1; i < 5; i++) {
            int pos = offset + i;
            boolean on = frame.isOn(pos);
            // Only functions that differ from the address's current state are sent, one signal
            // each.
            if (on == address.isFunctionOn(pos)) {
                continue;
            }

            emitted = true;
            emit(MotorolaSignal.fromMode(number, function, speed, i, on));
        }
        // If no group function changed but the extra function bit did, it is sent with a speed
        // signal.
        if (!emitted && bitOffset >= 0 && function != address.isFunctionOn(bitOffset)) {
            emit(MotorolaSignal.ofSpeed(number, function, speed, decoder.getDirection()));
        }
    }

    /**
     * Set accessory
     *
     * @param address the address
     * @param state   the state
     */
    public final void setAccessory(Address address, boolean state) {
        emit(MotorolaSignal.ofAccessory(address.getNumber(), state, address.getDirection()));
    }

}
