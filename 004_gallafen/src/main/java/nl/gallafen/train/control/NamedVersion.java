package nl.gallafen.train.control;

import nl.gallafen.common.Labelled;

/**
 * Immutable pairing of a display name with its version label.
 */
public final class NamedVersion {
    private final String          name;
    private final Labelled versionInfo;

    public NamedVersion(String name, Labelled versionInfo) {
        this.name = name;
        this.versionInfo = versionInfo;
    }

    public String getName() {
        return name;
    }

    public Labelled getVersion() {
        return versionInfo;
    }

    @Override
    public String toString() {
        // Yields "name, version=..." using the label's own toString.
        return name + ", version=" + versionInfo;
    }
}
