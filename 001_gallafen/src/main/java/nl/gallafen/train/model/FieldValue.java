package nl.gallafen.train.model;

/**
 * A value read from a device for a field: the number read, or no valid value when the read gave
 * none.
 */
public final class FieldValue {

    /**
     * The result of a read that gave no value.
     */
    public static final FieldValue INVALID = new FieldValue(0, false);

    /**
     * A valid value.
     * @param value the number read
     */
    public static FieldValue of(int value) {
        return new FieldValue(value, true);
    }

    private final int value;
    private final boolean valid;

    private FieldValue(int value, boolean valid) {
        this.value = value;
        this.valid = valid;
    }

    /**
     * @return the number read; 0 when the value is not valid
     */
    public int getValue() {
        return value;
    }

    /**
     * @return {@code true} if the read gave a value
     */
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldValue)) {
            return false;
        }
        final FieldValue other = (FieldValue) obj;
        return value == other.value && valid == other.valid;
    }

    @Override
    public int hashCode() {
        return valid ? value : -1;
    }

    /**
     * @return the number as text, empty when the value is not valid
     */
    @Override
    public String toString() {
        return valid ? Integer.toString(value) : "";
    }
}
