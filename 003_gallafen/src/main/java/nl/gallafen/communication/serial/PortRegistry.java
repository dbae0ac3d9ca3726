package nl.gallafen.communication.serial;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.ftdi.FtdiProvider;
import nl.gallafen.communication.serial.jserialcomm.JSerialCommProvider;
import nl.gallafen.communication.serial.local.LocalPortProvider;
import nl.gallafen.communication.serial.network.NetworkPortProvider;
import nl.gallafen.communication.serial.port.DefaultSerialPortProvider;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.Platform;

/**
 * Registry for the serial port driver.
 * This registry registers all {@link SerialLibrary}s and stores the active library.
 */
public final class PortRegistry {

    private static final Logger LOGGER = Logger.getLogger(PortRegistry.class.getName());

    /**
     * Thread safe: Currently active serial port library.
     */
    private static final AtomicReference activeLibrary;

    static {
        // Must be created before the selection below, because setActiveLibrary writes to it.
        activeLibrary = new AtomicReference();

        // ********** SELECT APPROPRIATE SERIAL PORT LIBRARY **********

        // If property 'serial.port.lib' has been defined, then use that value
        final String property = System.getProperty("serial.port.lib");
        // The property is trimmed and lower-cased, so " FTDI " selects the FTDI library.
        final String portLib = property == null ? "" : property.trim().toLowerCase();

        // When no specific serial package has been defined, then use the default port
        if (portLib.length() == 0)
            setActiveLibrary(detectDefaultLibrary());
        else
            setActiveLibrary(resolveLibrary(portLib));
    }

    /**
     * Get the currently active serial port library.
     *
     * @return active serial port library.
     */
    public static final SerialLibrary getActiveLibrary() {
        return (SerialLibrary) activeLibrary.get();
    }

    /**
     * Set the serial port library that is used for all serial communication.
     * Currently active connections remain active, but new connections will use the new
     * serial port library.
     *
     * @param portLib the new library to use.
     */
    public static void setActiveLibrary(final SerialLibrary portLib) {
        activeLibrary.set(portLib);
    }

    /**
     * Detect the default serial library and create necessary object.
     */
    private static SerialLibrary detectDefaultLibrary() {
        final OperatingSystem os = Platform.getInstance().getOsType();
        if (os.isEmbedded()) {
            // On an embedded device only network connections are supported
            final NetworkPortProvider networkProvider = NetworkPortProvider.getInstance();

            // Some embedded devices can have FTDI ports attached, which are added to the network ports
            if (os.supportsUsb()) {
                // The FTDI library comes first, so it takes precedence over network ports in the
                // composite.
                final SerialLibrary ftdiPortLib = createFtdiLibrary();
                if (ftdiPortLib != null)
                    return CompositeLibrary.combine(ImmutableList.pair(ftdiPortLib,networkProvider));
            }

            return networkProvider;
        }

        // On an ordinary PC with one or more attached USB FTDI devices, we use direct FTDI access to that device
        ImmutableList libraries = ImmutableList.empty();

        // Try FTDI direct access
        final SerialLibrary ftdiPortLib = createFtdiLibrary();
        if (ftdiPortLib != null)
            libraries = libraries.append(ftdiPortLib);

        // Use the default provider, else fall back to JSerialComm and then SerialIO
        SerialLibrary defaultPortLib = DefaultSerialPortProvider.getInstance();
        if (defaultPortLib == null) {
            defaultPortLib = createJSerialCommLibrary();
            // SerialIO is tried only when JSerialComm is unavailable and the OS supports SerialIO.
            if (os.supportsSerialIo() && defaultPortLib == null)
                defaultPortLib = createSerialIoLibrary();
        }

        if (defaultPortLib != null)
            libraries = libraries.append(defaultPortLib);

        // Always add the network proxy access anyhow
        libraries = libraries.append(NetworkPortProvider.getInstance());
        // The list always contains at least the network provider; with only that one, it is
        // returned without a composite wrapper.
        return CompositeLibrary.combine(libraries);
    }

    private static SerialLibrary resolveLibrary(final String name) {
        // A single name without a comma is returned as is and may be null.
        if (name.contains(",") == false)
            return createLibraryForName(name);

        // There are more libraries specified, this is always done in order of relevance
        final String[] names = name.split(",\\s*");
        ImmutableList libraries = ImmutableList.empty();
        for (final String item : names) {
            final SerialLibrary library = createLibraryForName(item);
            if (library != null)
                libraries = libraries.append(library);
        }
        // Unknown or unavailable names are skipped; if none remain, an empty composite is
        // returned.
        return CompositeLibrary.combine(libraries);
    }

    private static SerialLibrary createLibraryForName(final String name) {
        SerialLibrary libraryResult = null;
        // Prefix matching means "ftdi2" or "jserialcomm" also match; names that match nothing
        // yield null.
        if (name.startsWith("ftdi"))
            libraryResult = createFtdiLibrary();
        else if (name.startsWith("jserial"))
            libraryResult = createJSerialCommLibrary();
        else if (name.startsWith("serialio"))
            libraryResult = createSerialIoLibrary();
        else if (name.startsWith("network") || name.startsWith("ip"))
            libraryResult = NetworkPortProvider.getInstance();
        else if (name.startsWith("default"))
            libraryResult = DefaultSerialPortProvider.getInstance();
        return libraryResult;
    }

    private static SerialLibrary createFtdiLibrary() {
        FtdiProvider library = null;
        if (Device.isLibraryLoaded()) {
            library = new FtdiProvider();
            registerLibrary("FTDI direct driver", library);
        }
        else
            LOGGER.config("FTDI direct driver not loaded");
        return library;
    }

    /**
     * Create the SerialIO based library, when the SerialIO package is installed.
     */
    private static SerialLibrary createSerialIoLibrary() {
        LocalPortProvider library = null;
        try {
            // The class is only probed by name, so an absent SerialIO package causes no link error
            // at load time.
            Class.forName("Serialio.SerialPort");
            library = new LocalPortProvider();
            registerLibrary("SerialIO port", library);
        }
        catch (final ClassNotFoundException x) {
            LOGGER.config("SerialIO serial port package not installed");
        }
        catch (final Throwable x) {
            LOGGER.warning("SerialIO serial port package not installed");
            x.printStackTrace();
        }
        return library;
    }

    private static SerialLibrary createJSerialCommLibrary() {
        JSerialCommProvider library = null;
        try {
            Class.forName("com.fazecast.jSerialComm.SerialPort");
            library = new JSerialCommProvider();
            registerLibrary("JSerialComm port", library);
        }
        catch (final ClassNotFoundException x) {
            LOGGER.config("JSerialComm package not installed");
        }
        catch (final Throwable x) {
            LOGGER.warning("JSerialComm package not installed");
            x.printStackTrace();
        }
        return library;
    }

    private static void registerLibrary(final String name, final SerialLibrary library) {
        final Level logpri = Level.INFO;
        // The version is only queried when INFO logging is enabled.
        if (LOGGER.isLoggable(logpri)) {
            final Version version = library.getVersion();
            if (version == null)
                LOGGER.log(logpri, name + " package found");
            else
                LOGGER.log(logpri, name + " package v" + version + " found");
        }
    }

    /**
     * Shutdown all serial libraries and prepare for termination of applications.
     */
    public static final void shutdown() {
        // Only network connections are closed here.
        NetworkPortProvider.getInstance().disconnectAll();
    }
}
