/*
 * Holds a device's name with its protocol and hardware versions in final fields. toString joins
 * them as "name, protocol=…, hardware=…".
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.app.Version;

public final class DeviceInfo {
    private final String name;
    private final Version protocol;
    private final Version hardware;

    /**
     * Nothing is checked for null; toString would print "null" for such parts.
     */
    public DeviceInfo(final String name, final Version protocol, final Version hardware) {
        this.name = name;
        this.protocol = protocol;
        this.hardware = hardware;
    }

    public String getName() {
        return this.name;
    }

    public Version getProtocol() {
        return this.protocol;
    }

    public Version getHardware() {
        return this.hardware;
    }

    @Override
    public String toString() {
        return this.name + ", protocol=" + this.protocol + ", hardware=" + this.hardware;
    }
}
