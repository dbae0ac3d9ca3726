package nl.gallafen.train.s88;

/**
 * Type of a LoDi device, as it reports itself in the first byte of its version info.
 */
public enum BusType {
    S88C(10, "S88-Commander");

    private final int code;
    private final String label;

    private BusType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
