/*
 * Lists and opens RS232 serial ports on macOS and Linux by scanning /dev. An instance exists only
 * when NativeSerial reports its library loaded; otherwise getInstance returns null. detectPorts
 * picks a scan by the current OS. On macOS it lists tty.* entries, skipping Bluetooth and lpss
 * ones, and describes each from its name prefix. On Linux it lists /dev/serial/by-id links first,
 * then ttyUSB devices, then tty names with uppercase letters and a number, then a bounded number
 * of ttyS ports checked with setserial. The last three passes share one sorted name array and null
 * out each name they add, so later passes skip it. Other OSes yield an empty list.
 */
package nl.gallafen.communication.serial.unix;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.NativeSerial;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialDriver;
import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.communication.serial.portinfo.DeviceInfo;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.util.Environment;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ProcessResult;
import nl.gallafen.util.ValueParser;

public final class UnixSerialDriver extends SerialDriver {

    private static final Logger LOGGER = Logger.getLogger(UnixSerialDriver.class.getName());
    private static final String USB_SERIAL_PREFIX = "usbserial-";
    private static final String USB_MODEM_PREFIX = "usbmodem";
    private static final String USB_TO_UART_PREFIX = "USBtoUART";
    /**
     * Read from the system property serial.port.count, with 4 as the fallback. It sets how many
     * ttyS ports are probed before a setserial hit extends the limit.
     */
    private static final int PORT_COUNT = ValueParser.parseInt(System.getProperty("serial.port.count"), 4);

    private static final UnixSerialDriver INSTANCE;
    static {
        // INSTANCE stays null when the native library is not loaded, so callers of getInstance
        // must handle null.
        if (NativeSerial.isLoaded()) {
            INSTANCE = new UnixSerialDriver();
            LOGGER.info("Default serial port package found");
        } else {
            INSTANCE = null;
            LOGGER.config("Default serial port driver not loaded");
        }
    }

    public static UnixSerialDriver getInstance() {
        return INSTANCE;
    }

    private UnixSerialDriver() {
        super(PortType.RS232);
    }

    @Override
    public ImmutableList getPorts() {
        return detectPorts();
    }

    @Override
    public UnixSerialPort createPort(
        String portPath, PortType portType, String portDescription, int receiveBufferSize
    ) {
        // Returns null rather than throwing when supportsType rejects the type.
        if (!supportsType(portType)) {
            return null;
        }
        // A bare name such as "usbserial-A1" becomes "/dev/tty.usbserial-A1". Paths already under
        // /dev/ pass through unchanged.
        if (Environment.current().getOs().needsDevPrefix() && !portPath.startsWith("/dev/")) {
            portPath = "/dev/tty." + portPath;
        }
        return new UnixSerialPort(portPath, portDescription, receiveBufferSize);
    }

    public static ImmutableList detectPorts() {
        Environment env = Environment.current();
        ObjectList ports = ObjectList.create();
        switch (env.getOs()) {
            case MACOS:
                addMacPorts(ports);
                break;
            case LINUX:
                addLinuxPorts(ports);
                break;
            default:
                break;
        }
        return ports.toList();
    }

    /**
     * Each entry becomes a port whose path is the link inside the directory, not the resolved
     * device. describeUsbPort supplies the label and description. A missing directory or a null
     * list adds nothing.
     */
    private static void addPortsFromDirectory(ObjectList ports, String dirPath) {
        final File byPath = new File(dirPath);
        if (byPath.isDirectory()) {
            String[] list = byPath.list();
            if (list != null) {
                for (String name : list) {
                    File device = new File(dirPath, name);
                    DeviceInfo pd = describeUsbPort(device);
                    ports.add(SerialPortInfo.createRs232FromDetails(device.getPath(), pd));
                }
            }
        }
    }

    private static void addMacPorts(ObjectList ports) {
        File dev = new File("/dev");
        if (dev.isDirectory()) {
            String[] names = dev.list();
            if (names != null) {
                for (String name : names) {
                    if (name.startsWith("tty.")) {
                        String portName = name.substring("tty.".length());
                        if (!portName.startsWith("Bluetooth") && !portName.startsWith("lpss")) {
                            File portFile = new File(dev, name);
                            if (portFile.exists()) {
                                // Unknown prefixes keep the bare name as the label.
                                String desc = describePort(portName);
                                ports.add(SerialPortInfo.createRs232(portFile.getPath(), desc));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, "usbserial-A1" gives "USB FTDI: A1", "SLAB_USBtoUART" gives "Silicon Labs: USB
     * to UART", and "SLAB_USBtoUART7" gives "Silicon Labs: USB to UART (7)". Names matching no
     * prefix are returned as they are.
     */
    private static String describePort(String portName) {
        String desc = portName;
        if (portName.startsWith(USB_SERIAL_PREFIX)) {
            desc = portName.substring(USB_SERIAL_PREFIX.length());
            desc = "USB FTDI: " + desc;
        } else if (portName.startsWith(USB_MODEM_PREFIX)) {
            desc = portName.substring(USB_MODEM_PREFIX.length());
            desc = "USB serial: " + desc;
        } else if (portName.startsWith("SLAB_")) {
            desc = portName.substring(5);
            if (desc.startsWith(USB_TO_UART_PREFIX)) {
                desc = desc.substring(USB_TO_UART_PREFIX.length()).trim();
                String type = "USB to UART";
                if (desc.length() > 0) {
                    desc = type + " (" + desc + ")";
                } else {
                    desc = type;
                }
            }
            desc = "Silicon Labs: " + desc;
        } else if (portName.startsWith("PL")) {
            desc = "Prolific: " + portName;
        } else if (portName.startsWith("KeySerial")) {
            // substring(3) drops only "Key", so "KeySerial1" becomes "Keyspan: Serial1".
            desc = portName.substring(3);
            desc = "Keyspan: " + desc;
        } else if (portName.startsWith("USA")) {
            desc = "Keyspan: " + portName;
        } else if (portName.startsWith("Bluetooth-")) {
            desc = portName.substring(10);
            desc = "Bluetooth: " + desc;
        }
        return desc;
    }

    // Keeps only names of the form prefix + uppercase letter, moves them to the front,
    // clears the rest of the array and sorts the kept part; returns the number kept.
    private static int filterSortedNames(String[] names, String prefix) {
        // Matching names are compacted toward the front in their original order before sorting.
        // For prefix "tty", the array ["ttyS1", "ttyUSB0", "tty", "ttys0"] keeps "ttyS1" and
        // "ttyUSB0" and returns 2. Plain "tty" is too short, and "ttys0" has a lowercase letter
        // after the prefix.
        int length = names.length;
        int prefixLength = prefix.length();
        int j = 0;
        for (int i = 0; i < length; i++) {
            String name = names[i];
            if (name.startsWith(prefix) && name.length() > prefixLength
                && Character.isUpperCase(name.charAt(prefixLength))
            ) {
                if (j < i) {
                    names[j] = names[i];
                }
                j++;
            }
        }
        for (int i = j; i < length; i++) {
            names[i] = null;
        }
        // Only the kept range is sorted, so the nulls at the tail never reach the comparator.
        Arrays.sort(names, 0, j, AlphanumericComparator.CASE_SENSITIVE);
        return j;
    }

    private static void addLinuxPorts(ObjectList ports) {
        addPortsFromDirectory(ports, "/dev/serial/by-id");
        File dev = new File("/dev");
        if (dev.isDirectory()) {
            String[] names = dev.list();
            // A null listing gives size 0, so none of the passes below run.
            int size = (names != null) ? filterSortedNames(names, "tty") : 0;
            for (int i = 0; i < size; i++) {
                String name = names[i];
                // "ttyUSB0" is labeled "USB 0 (VCP)". Nulling the name keeps the later passes from
                // listing it again.
                if ((name != null) && name.startsWith("ttyUSB")) {
                    File portFile = new File(dev, name);
                    if (portFile.exists()) {
                        String desc = "USB " + name.substring("ttyUSB".length()) + " (VCP)";
                        ports.add(SerialPortInfo.createRs232(portFile.getPath(), desc));
                        names[i] = null;
                    }
                }
            }
            for (int i = 0; i < size; i++) {
                String name = names[i];
                // The filter already guaranteed an uppercase letter at index 3, so this pass needs
                // three capitals followed by a number. For "ttyAMA0", type is "AMA" and id is 0,
                // giving "AMBA UART 0 (COM1)".
                if ((name != null) && (name.length() > 6) && Character.isUpperCase(name.charAt(4))
                    && Character.isUpperCase(name.charAt(5))) {
                    // Names whose id comes back below zero are skipped and left for the ttyS pass.
                    int id = ValueParser.parseInt(name.substring(6), -1);
                    if (id >= 0) {
                        File portFile = new File(dev, name);
                        if (portFile.exists()) {
                            String desc;
                            String type = name.substring(3, 6);
                            if ("SNX".equals(type)) {
                                desc = "SUNIX " + id + " (COM" + (id + 1) + ')';
                            } else if ("AMA".equals(type)) {
                                desc = "AMBA UART " + id + " (COM" + (id + 1) + ')';
                            } else {
                                desc = type + ' ' + id;
                            }
                            ports.add(SerialPortInfo.createRs232(portFile.getPath(), desc));
                            names[i] = null;
                        }
                    }
                }
            }
            // Only a limited number of ttyS ports is listed; the limit is extended
            // each time setserial reports details for a port.
            int maxBad = PORT_COUNT;
            boolean setserialAvailable = true;
            int count = 0;
            // The loop ends once the number of existing ttyS ports seen reaches maxBad, even if
            // more names remain.
            for (int i = 0; (i < size) && (count < maxBad); i++) {
                String name = names[i];
                if ((name != null) && name.startsWith("ttyS")) {
                    File portFile = new File(dev, name);
                    if (portFile.exists()) {
                        count++;
                        String setserialOutput = "";
                        // After the first IOException, setserial is not run again. The output then
                        // stays empty, and later ports are still listed without a description.
                        if (setserialAvailable) {
                            ImmutableList results = ImmutableList.of(
                                "setserial", "-bg", portFile.getPath()
                            );
                            try {
                                ProcessResult result = ProcessResult.of(results);
                                if (result.isSuccess()) {
                                    // If the result here is null, the check below leaves the port
                                    // out of the list.
                                    setserialOutput = result.findLineContaining(name);
                                }
                            } catch (IOException ex) {
                                setserialAvailable = false;
                                LOGGER.config(ex.getMessage());
                            }
                        }
                        if (setserialOutput != null) {
                            String suffix = name.substring("ttyS".length());
                            int id = ValueParser.parseInt(suffix, -1);
                            // "ttyS0" is labeled "Serial 0 (COM1)". A suffix that does not parse
                            // to a non-negative id gets no COM part.
                            String desc = "Serial " + suffix;
                            if (id >= 0) {
                                desc += " (COM" + (id + 1) + ')';
                            }
                            ports.add(SerialPortInfo.createRs232Labeled(portFile.getPath(), desc, setserialOutput));
                            names[i] = null;
                            if (!setserialOutput.isEmpty()) {
                                // Each port with non-empty setserial output moves the limit to
                                // count + PORT_COUNT. With PORT_COUNT 4, a hit on the third port
                                // allows up to 7 ports.
                                maxBad = count + PORT_COUNT;
                            }
                        }
                    }
                }
            }
        }
    }

    // Splits a /dev/serial/by-id entry name into vendor, product and serial number.
    private static DeviceInfo describeUsbPort(File byIdDevice) {
        String serialNumber = "";
        String desc = byIdDevice.getName();
        if (desc.startsWith("usb-")) {
            desc = desc.substring(4);
        }
        // Drops the interface suffix. "usb-Vendor_Model_X_12AB-if00-port0" becomes
        // "Vendor_Model_X_12AB" at this point.
        int index = desc.lastIndexOf("-if");
        if (index > 0) {
            desc = desc.substring(0, index);
        }
        String name = "";
        // A "__-__" separator in the entry name is shown as a two-way arrow between spaces.
        desc = desc.replace("__-__", " \u2194 ");
        if (!desc.startsWith("Keyspan")) {
            index = desc.lastIndexOf('_');
            int first = desc.indexOf('_');
            // These multi-word vendor names contain underscores, so the split point is moved to
            // just after the whole vendor name.
            for (String vendor : new String[]{"Silicon_Labs", "Prolific_Technology_Inc."}) {
                if (desc.startsWith(vendor)) {
                    first = vendor.length();
                    break;
                }
            }
            // With no underscore, name stays empty and the whole text is kept as the description.
            if (first >= 0) {
                name = desc.substring(0, first);
                // With a single underscore, everything after it is the product and no serial
                // number is taken.
                if (first == index) {
                    desc = desc.substring(first + 1);
                } else {
                    String serial = desc.substring(index + 1);
                    // A trailing part with digits counts as the serial number; one without digits
                    // stays part of the product. In the example, name is "Vendor", serial is
                    // "12AB", and desc is "Model_X".
                    if (containsDigit(serial)) {
                        serialNumber = serial;
                        desc = desc.substring(first + 1, index);
                    } else {
                        desc = desc.substring(first + 1);
                    }
                }
            }
        } else {
            name = "Keyspan";
            serialNumber = "";
            // Keeps the text from the last occurrence of the vendor name onward.
            index = desc.lastIndexOf(name);
            if (index > 0) {
                desc = desc.substring(index);
            }
        }
        desc = toDisplayName(desc);
        name = toDisplayName(name);
        // getCanonicalPath follows the by-id symlink to the real device node. On IOException only
        // the bare entry name is kept.
        String path = canonicalPathOrName(byIdDevice);
        return new DeviceInfo(serialNumber, desc, name, path);
    }

    private static boolean containsDigit(String s) {
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static String toDisplayName(String id) {
        return id.replace('_', ' ').trim();
    }

    private static String canonicalPathOrName(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return file.getName();
        }
    }
}
