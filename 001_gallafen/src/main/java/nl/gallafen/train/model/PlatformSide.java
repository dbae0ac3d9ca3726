package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * The side of the vehicle a platform is on; labels are resolved once when the class loads.
 */
public enum PlatformSide {

    LEFT(Messages.get("platform.side.left")),
    RIGHT(Messages.get("platform.side.right")),
    BOTH(Messages.get("platform.side.both"));

    private final String label;

    private PlatformSide(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
