package nl.gallafen.train.motorola;

import java.util.function.Consumer;

import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.control.protocol.SkipPolicy;
import nl.gallafen.train.model.decoder.MotorolaVersion;

/**
 * An encoder which converts locomotive commands into Motorola message packets.
 */
public final class MotorolaEncoder {

    private final Consumer<MotorolaPacket> output;

    public MotorolaEncoder(Consumer<MotorolaPacket> output) {
        this.output = output;
    }

    private void emit(MotorolaPacket message) {
        output.accept(message);
    }

    public final void sendSpeed(LocSpeedInfo info, int speed) {
        int address = info.getAddress();
        // Speed is scaled to a Motorola code for the decoder's step count before encoding.
        int speedBits = speedCode(speed, info.getMaxSteps());
        var direction = info.getDirection();
        emit(MotorolaPacket.speed(address, info.getForward(), speedBits, direction));

    }

    /**
     * Send a function command to a mobile decoder. If the new function state
     * differs from the base state (in {@code info.getBaseSteps()}), an update
     * command is queued for sending.
     *
     * @param info The locomotive info
     * @param address The loc address
     * @param group The function group to update
     */
    public final void sendFunction(SpeedStepInfo info, int address, int group) {
        var config = info.getConfig();
        // Legacy decoders get one group message with the whole state.
        if (config == MotorolaVersion.MOTOROLA_OLD) {
            // Legacy Motorola
            int state = info.getSpeedStep(group, config.getUsableBits());
            if (group > 0) {
                var addressMode = config.getAddressMode();
                int stepMode = config.getUsableBits();
                if (addressMode.isSkipFirst()) {
                    // Double address mode shifts the state one bit up.
                    state <<= 1;
                } else if (addressMode.isFirstLast()) {
                    state = SkipPolicy.rotateRight(state, stepMode);
                }
            }
            emit(MotorolaPacket.functionGroup(address, state));
        } else {
            // New Motorola
            int baseGroup = group;
            if (group > 0) {
                var addressMode = config.getAddressMode();
                if (!addressMode.isNormal()) {
                    // Non-short address modes use a group one lower; double mode has no base group
                    // (-1).
                    --group;
                    baseGroup = addressMode.isSkipFirst() ? -1 : baseGroup + 4;
                }
            }

            var loc = info.getLoc();
            int speedBits = speedCode(loc.getSpeed3(), loc.getMaxSpeed());
            BitMask base = info.getBaseSteps();
            // A negative base group means no base state, treated as off.
            boolean baseState = baseGroup >= 0 ? info.hasStep(baseGroup) : false;
            boolean sent = false;
            for (int i = 1; i < 5; i++) {
                boolean state = info.hasStep(group + i);
                // Only functions whose state differs from the base steps are sent, one message
                // each.
                if (state != base.get(group + i)) {
                    emit(MotorolaPacket.function(address, baseState, speedBits, i, state));
                    sent = true;
                }
            }
            // If no function changed but the base state did, a speed message carries the new base
            // state.
            if (!sent && baseGroup >= 0 && baseState != base.get(baseGroup)) {
                emit(MotorolaPacket.speed(address, baseState, speedBits, loc.getDirection()));
            }
        }
    }

    public final void sendAccessory(Address address, boolean value) {
        emit(MotorolaPacket.accessory(address.getNumber(), value, address.getDirection()));
    }

    /**
     * Converts a speed value into a Motorola speed code for the given number
     * of speed steps.
     *
     * @param speedValue The speed value
     * @param stepMode The number of speed steps for the decoder
     * @return The Motorola speed step value
     */
    private static int speedCode(int speedValue, int stepMode) {
        int code;

        // 14 steps pass through; 27 and 28 are halved with a flag bit; other counts scale to 14.
        switch(stepMode) {
            case 14:
                // just pass thru as-is
                code = speedValue;
                break;

            case 28:
            case 27:
                // Halve the value; for even values above 1, bit 0x10 marks
                // the intermediate step.
                if (speedValue > 1) {
                    // E.g. 5 gives 3; 6 gives 3 | 0x10 = 0x13; 0 and 1 pass through.
                    code = (speedValue + 1) >> 1;
                    if ((speedValue & 1) == 0) {
                        code |= 0x10;
                    }
                } else {
                    code = speedValue;
                }
                break;

            default:
                // Scale to 14 steps.
                code = speedValue * 14 / stepMode;
                break;
        }
        return code;
    }

}
