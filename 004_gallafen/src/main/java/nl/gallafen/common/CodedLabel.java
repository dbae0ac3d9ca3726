package nl.gallafen.common;

/**
 * A numeric code with a display label; the label is also the text shown by toString.
 */
public class CodedLabel {
    protected final int code;
    protected final String label;

    protected CodedLabel(int code, String label) {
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
