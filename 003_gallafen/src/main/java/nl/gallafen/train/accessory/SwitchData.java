/*
 * Immutable accessory command holding one int, with equality and hash code both taken from that
 * value.
 */
package nl.gallafen.train.accessory;

public final class SwitchData implements AccessoryCommand {
    private final int value;

    public static SwitchData of(int value) {
        return new SwitchData(value);
    }

    private SwitchData(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, so SwitchData.of(3) hashes to 3 and equals any other
        // SwitchData holding 3.
        return value;
    }

    @Override
    public boolean equals(Object other) {
        final boolean result;
        if (this == other) {
            result = true;
        } else if (other == null || getClass() != other.getClass()) {
            result = false;
        } else {
            SwitchData that = (SwitchData) other;
            result = (this.value == that.value);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Switch data=" + value;
    }
}
