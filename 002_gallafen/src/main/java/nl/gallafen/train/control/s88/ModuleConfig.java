package nl.gallafen.train.control.s88;

import java.util.Arrays;

/**
 * The number of S88 modules on each chain of a feedback bus, in chain order (the three chains of
 * an S88 master are I, II and III). A chain that is not listed counts 0 modules.
 */
public final class ModuleConfig {

    /**
     * The number of chains one packed value holds.
     */
    private static final int MAX_PACKED = 4;

    private final int[] counts;

    private ModuleConfig(int[] counts) {
        this.counts = counts;
    }

    /**
     * The array is copied, so a later change to it does not reach this value.
     */
    public static ModuleConfig of(int... counts) {
        return new ModuleConfig(counts.clone());
    }

    /**
     * Unpacks the given number of chains from a value made by getValue.
     */
    public static ModuleConfig fromValue(int value, int chains) {
        int[] counts = new int[chains];
        for (int i = 0; i < Math.min(chains, MAX_PACKED); i++) {
            counts[i] = (value >>> (i * 8)) & 0xFF;
        }
        return new ModuleConfig(counts);
    }

    /**
     * The counts packed into one value, one byte per chain with chain I in the lowest byte; only
     * the first four chains fit.
     */
    public int getValue() {
        int value = 0;
        for (int i = 0; i < Math.min(counts.length, MAX_PACKED); i++) {
            value |= (counts[i] & 0xFF) << (i * 8);
        }
        return value;
    }

    /**
     * The module count of the chain at the given index; 0 past the listed chains.
     */
    public int getModule(int index) {
        return index < counts.length ? counts[index] : 0;
    }

    /**
     * The modules of all chains together.
     */
    public int getModuleCount() {
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        return total;
    }

    /**
     * True when no chain has a module, which leaves the device's own configuration in place.
     */
    public boolean isUnset() {
        for (int count : counts) {
            if (count != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return Arrays.toString(counts);
    }
}
