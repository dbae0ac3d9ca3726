/*
 * Immutable pair of a measured current and a short-circuit flag, where NaN marks an unknown
 * current. Every factory and with-method sends a NaN current to one of the two shared NaN
 * instances. The with-methods return this when nothing changes, so callers may get back the object
 * they already hold.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;

public final class CurrentInfo {
    public static CurrentInfo NAN_SHORT_CIRCUIT = new CurrentInfo(Float.NaN, true);
    public static CurrentInfo NAN_NO_SHORT_CIRCUIT = new CurrentInfo(Float.NaN, false);

    public static CurrentInfo ofNaN(boolean shortCircuit) {
        return shortCircuit ? NAN_SHORT_CIRCUIT : NAN_NO_SHORT_CIRCUIT;
    }

    /**
     * Only known currents allocate a new object; of(Float.NaN, true), for example, returns
     * NAN_SHORT_CIRCUIT.
     */
    public static CurrentInfo of(float current, boolean shortCircuit) {
        if (Float.isNaN(current)) {
            return ofNaN(shortCircuit);
        }
        else {
            return new CurrentInfo(current, shortCircuit);
        }
    }

    private final float current;
    private final boolean shortCircuit;

    private CurrentInfo(float current, boolean shortCircuit) {
        this.current = current;
        this.shortCircuit = shortCircuit;
    }

    public boolean isUnknown() {
        return Float.isNaN(this.current);
    }

    public boolean isKnown() {
        return !Float.isNaN(this.current);
    }

    public float getCurrent() {
        return this.current;
    }

    public boolean isShortCircuitRaw() {
        return this.shortCircuit;
    }

    @Override
    public int hashCode() {
        // Hashes only the current's bits, so instances that differ only in the flag collide, which
        // stays consistent with equals.
        return Float.floatToIntBits(this.current);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass() && equalsValue((CurrentInfo) obj));
    }

    public boolean equalsValue(CurrentInfo other) {
        return this.shortCircuit == other.shortCircuit
                && EqualityHelper.areEqual(this.current, other.current);
    }

    @Override
    public String toString() {
        return "Current=" + this.current + ", short-circuit=" + this.shortCircuit;
    }

    public CurrentInfo withCurrent(float current) {
        if (Float.isNaN(current)) {
            return ofNaN(this.shortCircuit);
        }
        else if (this.current == current) {
            return this;
        }
        else {
            return new CurrentInfo(current, this.shortCircuit);
        }
    }

    public CurrentInfo withShortCircuit(boolean shortCircuit) {
        if (this.shortCircuit == shortCircuit) {
            return this;
        }
        else if (Float.isNaN(this.current)) {
            return ofNaN(shortCircuit);
        }
        else {
            return new CurrentInfo(this.current, shortCircuit);
        }
    }

    public CurrentInfo withBoth(float current, boolean shortCircuit) {
        if (Float.isNaN(current)) {
            return ofNaN(shortCircuit);
        }
        else if (this.shortCircuit == shortCircuit
                && this.current == current) {
            return this;
        }
        else {
            return new CurrentInfo(current, shortCircuit);
        }
    }
}
