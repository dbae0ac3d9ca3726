package nl.gallafen.train.listener;

import nl.gallafen.app.Version;

/**
 * A list of all the versions.
 *
 * <dl>
 * <dt>Protocol version</dt><dd>The protocol.</dd>
 * <dt>Application Version</dt><dd>The version of the application (built).</dd>
 * <dt>Hardware version</dt><dd>The version of the specific hardware controller.</dd>
 * </dl>
 */
public final class ProtocolVersions {
    /**
     * The name and the three versions are set once in the constructor and never changed
     * afterwards.
     */
    private final String name;
    private final Version protocol;
    private final Version application;
    private final Version hardware;

    /**
     * Create a new {@link ProtocolVersions}.
     *
     * @param name        the name.
     * @param protocol    the protocol.
     * @param application the application version.
     * @param hardware    the hardware.
     */
    public ProtocolVersions(final String name, final Version protocol, final Version application, final Version hardware) {
        // None of the arguments are checked, so any of them may be null; toString prints null for
        // them.
        this.name = name;
        this.protocol = protocol;
        this.application = application;
        this.hardware = hardware;
    }

    /**
     * Get the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the protocol version.
     *
     * @return the protocol.
     */
    public Version getProtocol() {
        return protocol;
    }

    /**
     * Get the application version.
     *
     * @return the application.
     */
    public Version getApplication() {
        return application;
    }

    /**
     * Get the hardware version.
     *
     * @return the hardware.
     */
    public Version getHardware() {
        return hardware;
    }

    @Override
    public String toString() {
        return name + ", protocol=" + protocol + ", application=" + application + ", hardware=" + hardware;
    }
}
