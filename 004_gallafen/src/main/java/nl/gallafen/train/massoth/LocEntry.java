/*
 * Immutable record of one vehicle as the command station reports it: address, step count, protocol
 * flag, address length, lock state and speed. Entries come from the station's packed config byte
 * through of. When decoder settings differ, withDecoderSettings returns a new entry instead of
 * changing this one.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Physical properties of a locomotive (decoder) sent by the Massoth command
 * station.
 */
public class LocEntry {

    private final int address;
    private final int speedSteps;
    private final boolean motorola;
    private final boolean longAddress;
    private final boolean locked;
    private final int speed;

    /**
     * Unpacks the config byte: the low two bits give the step count via SpeedCodec, 0x08 means
     * Motorola, 0x04 locked and 0x40 long address. Example: 0x49 gives 28 steps, Motorola, long
     * address, not locked.
     */
    public static final LocEntry of(int address, int command, int speed) {
        boolean motorola = (command & 0x8) != 0;
        int speedSteps = SpeedCodec.decodeSpeedSteps(command & 0x3);
        return new LocEntry(address, speedSteps, motorola, 0 != (command & 0x40), 0 != (command & 0x04), speed);
    }

    private LocEntry(int address, int speedSteps, boolean motorola, boolean longAddress, boolean locked, int speed) {
        this.address = address;
        this.speedSteps = speedSteps;
        this.motorola = motorola;
        this.longAddress = longAddress;
        this.locked = locked;
        this.speed = speed;
    }

    public int getAddress() {
        return address;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isLongAddress() {
        return longAddress;
    }

    public boolean isMotorola() {
        return motorola;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getSpeedSteps() {
        return speedSteps;
    }

    /**
     * Returns this same object when the step count and Motorola flag already match the spec.
     * Otherwise it returns a copy with the spec's values, keeping address, address length, lock
     * and speed.
     */
    public LocEntry withDecoderSettings(DecoderSpec spec) {
        int steps = spec.getSpeedSteps();
        boolean motorola = spec.getProtocol().isMotorola();
        if (this.speedSteps != steps || this.motorola != motorola) {
            return new LocEntry(address, steps, motorola, longAddress, locked, speed);
        } else {
            return this;
        }
    }
}
