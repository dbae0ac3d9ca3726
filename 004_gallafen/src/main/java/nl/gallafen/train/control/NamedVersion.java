/*
 * Immutable pairing of a name with its Version; toString gives the name, then ", version=", then
 * the version's own string form.
 */
package nl.gallafen.train.control;

import nl.gallafen.app.Version;

public final class NamedVersion {
    private final String          name;
    private final Version versionInfo;

    public NamedVersion(String name, Version versionInfo) {
        this.name = name;
        this.versionInfo = versionInfo;
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return versionInfo;
    }

    @Override
    public String toString() {
        return name + ", version=" + versionInfo;
    }
}
