package nl.gallafen.train.model;

/**
 * An immutable yes/no setting; the two values are shared, so they may be compared by identity.
 */
public final class BoolValue {

    public static final BoolValue FALSE = new BoolValue(false);

    public static final BoolValue TRUE = new BoolValue(true);

    private final boolean value;

    private BoolValue(boolean value) {
        this.value = value;
    }

    public static BoolValue of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean booleanValue() {
        return value;
    }

    public boolean value() {
        return value;
    }

    /**
     * The sort rank: false before true.
     */
    public int rank() {
        return value ? 1 : 0;
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
