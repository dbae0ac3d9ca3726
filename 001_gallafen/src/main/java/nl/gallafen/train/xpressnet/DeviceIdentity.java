/*
 * Holds a device name and its protocol and hardware versions. The fields are set once in the
 * constructor and have no setters.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.app.Version;

/**
 * Bundle describing a device name together with its protocol and hardware version.
 */
public final class DeviceIdentity {

    private final String name;
    private final Version protocol;
    private final Version hardware;

    public DeviceIdentity(String name, Version protocol, Version hardware) {
        this.name = name;
        this.protocol = protocol;
        this.hardware = hardware;
    }

    public String getName() {
        return name;
    }

    public Version getProtocol() {
        return protocol;
    }

    public Version getHardware() {
        return hardware;
    }

    @Override
    public String toString() {
        // Formats as "name, protocol=..., hardware=...", using each Version's own toString.
        return name + ", protocol=" + protocol + ", hardware=" + hardware;
    }
}
