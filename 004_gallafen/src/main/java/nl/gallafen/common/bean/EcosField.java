package nl.gallafen.common.bean;

/**
 * One <tt>name[value]</tt> field of a line sent by an ECoS station.
 */
public final class EcosField {
    private final String name;
    private final String value;

    public EcosField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value without brackets and quotes; empty for a field without a value. */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "[" + value + "]";
    }
}
