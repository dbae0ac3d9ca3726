package nl.gallafen.communication.serial;

import java.io.FileNotFoundException;
import java.util.function.Function;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import nl.gallafen.util.ImmutableList;

/**
 * Composite implementation for the serial port driver.
 * This library relies on the supplied collection of libraries in order to open ports.
 */
public final class CompositeLibrary extends AbstractPort {

    /**
     * Static method to create a composite library from a set of supported serial
     * communication libraries. When presented with single library, this library
     * will be returned.
     *
     * @param libraries all supported serial communication libraries.
     * @return a composite library.
     */
    public static SerialLibrary combine(final ImmutableList libraries) {
        // A single library is returned unwrapped; an empty or larger list gets a composite.
        return libraries.size() == 1
            ? (SerialLibrary) libraries.getFirst()
            : new CompositeLibrary(libraries);
    }

    private final ImmutableList libraries;

    private CompositeLibrary(final ImmutableList libraries) {
        // The composite claims every port type; the actual support is decided per library in
        // openPort.
        super(PortType.values());
        this.libraries = libraries;
    }

    @Override
    public ImmutableList getDevices() {
        // Device lists are joined in library order.
        return this.libraries.flatMap((Function<SerialLibrary, ImmutableList>) library -> library.getDevices());
    }

    @Override
    @SneakyThrows
    public SerialConnection openPort(final String portName, final PortType portType, final String interfaceName, final int remoteVersion) {
        // The first library in list order that supports the type and accepts the name wins, so
        // list order sets priority.
        final SerialLibrary library = (SerialLibrary) this.libraries.findFirst((Predicate<SerialLibrary>) library2 -> library2.getTypes().contains(portType) && library2.accepts(portName));
        if (library != null)
            return library.openPort(portName, portType, interfaceName, remoteVersion);
        // FileNotFoundException is checked; SneakyThrows lets it pass through undeclared.
        throw new FileNotFoundException("Cannot find port '" + portName + "' with type '" + portType.name() +
            "' for interface " + interfaceName);
    }

}
