package nl.gallafen.train.xpressnet;

import nl.gallafen.common.Labelled;

/**
 * Immutable holder for a device's name with its protocol and hardware labels; no field is checked
 * for null, and toString prints whatever was passed.
 */
public final class DeviceInfo {
    private final String name;
    private final Labelled protocol;
    private final Labelled hardware;

    public DeviceInfo(final String name, final Labelled protocol, final Labelled hardware) {
        this.name = name;
        this.protocol = protocol;
        this.hardware = hardware;
    }

    public String getName() {
        return this.name;
    }

    public Labelled getProtocol() {
        return this.protocol;
    }

    public Labelled getHardware() {
        return this.hardware;
    }

    @Override
    public String toString() {
        return this.name + ", protocol=" + this.protocol + ", hardware=" + this.hardware;
    }
}
