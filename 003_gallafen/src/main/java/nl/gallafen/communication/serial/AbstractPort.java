package nl.gallafen.communication.serial;

import java.util.function.Consumer;

import nl.gallafen.app.Version;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.ListenerRegistry;

/**
 * Base class for the driver for communication ports.
 */
public abstract class AbstractPort implements SerialLibrary {

    /**
     * May be null when the one-argument constructor is used; getVersion then returns null.
     */
    private final Version version;
    private final ImmutableSet types;
    private final ListenerRegistry listeners;

    /**
     * Constructor for Serial port driver.
     *
     * @param supportedTypes set of port types that the library supports.
     */
    protected AbstractPort(final PortType... supportedTypes) {
        this(null, supportedTypes);
    }

    /**
     * Constructor for Serial port driver.
     *
     * @param version the library version.
     * @param supportedTypes set of port types that the library supports.
     */
    protected AbstractPort(final Version version, final PortType... supportedTypes) {
        this.version = version;
        // The varargs array is handed to ofTrusted directly, so callers must not modify it
        // afterwards.
        this.types = ImmutableSet.ofTrusted(supportedTypes);
        this.listeners = ListenerRegistry.create();
    }

    @Override
    public final Version getVersion() {
        return this.version;
    }

    @Override
    public final ImmutableSet getTypes() {
        return this.types;
    }

    /**
     * Check if the library supports a specific type of communication port.
     *
     * @param portType a communication port type.
     * @return true if the library supports the requested communication port type.
     */
    public final boolean supportsType(final PortType portType) {
        return this.types.contains(portType);
    }

    @Override
    public boolean accepts(final String portName) {
        // Names starting with '@' that contain a ':' after the first character are not accepted.
        return portName.startsWith("@") == false || portName.indexOf(':') <= 0;
    }

    @Override
    public void notifyListeners() {
        // Each listener receives this library as the event source.
        this.listeners.forEach((Consumer<PortListener>) listener -> listener.onLibrary(this));
    }

    @Override
    public void addListener(final PortListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(final PortListener listener) {
        this.listeners.remove(listener);
    }
}
