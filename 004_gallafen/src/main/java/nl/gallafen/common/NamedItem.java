package nl.gallafen.common;

/**
 * Adds a name to the code and label held by CodedLabel.
 */
public class NamedItem extends CodedLabel {
    protected final String name;

    protected NamedItem(int code, String label, String name) {
        super(code, label);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
