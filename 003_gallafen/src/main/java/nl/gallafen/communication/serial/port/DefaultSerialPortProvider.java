/*
 * Lists the serial ports present on macOS or Linux by scanning device directories, and opens them
 * as native ports when the native serial library is loaded. detectPorts picks a scan by operating
 * system, and each scan builds PortInfo entries with a readable description. On macOS the
 * description comes from a table of device-name prefixes; on Linux it comes from /dev/serial/by-id
 * names and /dev/tty* names. The Linux scan shares one sorted name array across several passes and
 * sets each listed entry to null, so later passes skip it. Any other operating system yields an
 * empty list.
 */
package nl.gallafen.communication.serial.port;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.AbstractPort;
import nl.gallafen.communication.serial.NativeSerial;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.portinfo.DeviceInfo;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.util.CommandResult;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Platform;
import nl.gallafen.util.SafeParsers;

/**
 * Singleton provider of RS232 ports; getDevices scans the file system again on every call and
 * openPort hands back a NativeSerialPort.
 */
public final class DefaultSerialPortProvider extends AbstractPort{

    /** Logger */
    private static final Logger logger = Logger.getLogger(DefaultSerialPortProvider.class.getName());

    private static final String usbSerialPrefix = "usbserial-";
    private static final String usbModemPrefix = "usbmodem";
    private static final String usbToUartPrefix = "USBtoUART";
    /**
     * Caps how many ttyS ports the Linux scan lists past the last one that setserial describes;
     * read once from the serial.port.count system property, with 4 passed to the parser as the
     * fallback value.
     */
    private static final int portCount = SafeParsers.parseInt((CharSequence) System.getProperty("serial.port.count"), 4);

    private static DefaultSerialPortProvider instance;

    static {
        // The instance exists only when the native serial library has loaded; otherwise
        // getInstance returns null and callers must check for it.
        if(NativeSerial.isLoaded()) {
            instance = new DefaultSerialPortProvider();
            logger.info("Default serial port package found");
        } else {
            instance = null;
            logger.config("Default serial port driver not loaded");
        }
    }

    public static DefaultSerialPortProvider getInstance() {
        return instance;
    }

    /**
     * Private so the instance built in the static block is the only one; every port it offers is
     * typed RS232.
     */
    private DefaultSerialPortProvider() {
        super(PortType.RS232);
    }

    @Override
    public ImmutableList getDevices() {
        // No caching: each call scans the device directories again.
        return detectPorts();
    }

    /**
     * Returns null when supportsType rejects the requested type, so openPort can return null too;
     * full paths such as those from addMacPorts pass through unchanged.
     */
    public NativeSerialPort openNativePort(String descriptor, PortType type, String typeName, int index) {
        if (!supportsType(type)) {
            return null;
        }
        // On macOS a bare port name refers to the matching /dev/tty. device
        if (Platform.getInstance().getOsType().isMacOs() && ! descriptor.startsWith("/dev/")) {
            descriptor = "/dev/tty." + descriptor;
        }
        return new NativeSerialPort(descriptor, typeName, index);
    }

    /**
     * Returns a list of serial port descriptors.
     */
    public static ImmutableList detectPorts() {
        Platform platform = Platform.getInstance();
        ObjectList ports = ObjectList.empty();
        switch (platform.getOsType()) {
            case MACOS:
                addMacPorts(ports);
                break;
            case LINUX:
                addLinuxPorts(ports);
                break;
            default:
                break;
        }
        return ports.toImmutable();
    }

    /**
     * Adds every entry of the directory with vendor details from parsePortInfo; the stored path is
     * the entry itself, not its canonical target. A missing directory or a failed listing adds
     * nothing.
     */
    private static void addPortsFromDirectory(ObjectList ports, String directory) {
        File deviceDir = new File(directory);
        if (deviceDir.isDirectory()) {
            String[] deviceEntries = deviceDir.list();
            if (deviceEntries != null) {
                for (String deviceEntry : deviceEntries) {
                    File portFile = new File(directory, deviceEntry);
                    DeviceInfo vendorInfo = parsePortInfo(portFile);
                    ports.add(PortInfo.fromDescriptor(portFile.getPath(),vendorInfo));
                }
            }
        }
    }

    /**
     * Lists macOS devices such as /dev/tty.usbserial-A1, whose name after the tty. prefix is
     * usbserial-A1; describePort turns that into USB FTDI: A1.
     */
    private static void addMacPorts(ObjectList ports) {
        File deviceDir = new File("/dev");
        if (deviceDir.isDirectory()) {
            String[] deviceEntries = deviceDir.list();
            if (deviceEntries != null) {
                // Only the "tty." entries are listed as ports.
                for (String deviceEntry : deviceEntries) {
                    if (deviceEntry.startsWith("tty.")) {
                        String name = deviceEntry.substring(4);
                        if (name.startsWith("Bluetooth") || name.startsWith("lpss")) {
                            // Skip Bluetooth and lpss devices
                            continue;
                        }

                        File portFile = new File(deviceDir, deviceEntry);
                        if (portFile.exists()) {
                            String description = describePort(name);
                            ports.add(PortInfo.ofRs232(portFile.getPath(),description));
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a macOS device name to a label by its prefix; the first matching prefix wins and
     * unknown names come back unchanged. SLAB_USBtoUART gives Silicon Labs: USB to UART,
     * SLAB_USBtoUART7 gives Silicon Labs: USB to UART (7), and KeySerial1 drops three characters
     * to give Keyspan: Serial1.
     */
    private static String describePort(String name) {
        if (name.startsWith(usbSerialPrefix)) {
            name = name.substring(usbSerialPrefix.length());
            return "USB FTDI: " + name;
        } else if (name.startsWith(usbModemPrefix)) {
            name = name.substring(usbModemPrefix.length());
            return "USB serial: " + name;

        } else if (name.startsWith("SLAB_")) {
            name = name.substring(5);
            if (name.startsWith(usbToUartPrefix)) {
                name = name.substring(usbToUartPrefix.length()).trim();
                if (name.length() > 0) {
                    name = "USB to UART (" + name + ')';
                } else {
                    name = "USB to UART";
                }
            }
            return "Silicon Labs: " + name;

        } else if (name.startsWith("PL")) {
            return "Prolific: " + name;

        } else if (name.startsWith("KeySerial")) {
            name = name.substring(3);
            return "Keyspan: " + name;

        } else if (name.startsWith("USA")) {
            return "Keyspan: " + name;

        } else if (name.startsWith("Bluetooth-")) {
            name = name.substring(10);
            return "Bluetooth: " + name;
        } else {
            return name;
        }
    }

    /**
     * Moves the names that start with prefix followed by an upper-case letter to the front, sets
     * the rest to null, sorts the kept part and returns its length, so callers read only indices
     * below the result. With prefix tty, [tty1, ttyUSB0, console, ttyS0] keeps ttyUSB0 and ttyS0
     * and returns 2.
     */
    private static int filterAndSortNames(String[] names, String prefix) {
        int nameCount = names.length;
        int prefixLength = prefix.length();
        // Select just the names that start with the prefix followed by an upper-case letter
        int entryCount = 0;
        for (int i = 0; i < nameCount; i++) {
            String name = names[i];
            // The length check keeps charAt in range; a bare tty entry is dropped.
            if (name.startsWith(prefix) && name.length() > prefixLength && Character.isUpperCase(name.charAt(prefixLength))) {
                // Copying forward only after a dropped name keeps the kept names in their original
                // relative order.
                if (entryCount < i) {
                    names[entryCount] = names[i];
                }
                entryCount++;
            }
        }

        // Clear the remaining entries
        for (int i = entryCount; i < nameCount; i++) {
            names[i] = null;
        }

        // Sort the selected names.
        Arrays.sort(names, 0, entryCount, AlphanumericComparator.CASE_SENSITIVE);
        return entryCount;
    }

    /**
     * Scans in four passes: by-id links, then /dev/ttyUSB*, then names with a three-capital type,
     * then /dev/ttyS*. Because each pass sets the names it lists to null, pass order decides the
     * label; ttyUSB0 also has capitals at indices 4 and 5, so the multi-port pass would pick it up
     * if the USB pass ran later. Ports listed by their by-id link path are not removed from the
     * /dev names and can appear again under those names.
     */
    private static void addLinuxPorts(ObjectList ports) {
        addPortsFromDirectory(ports, "/dev/serial/by-id");

        File deviceDir = new File("/dev");
        if (deviceDir.isDirectory()) {
            String[] names = deviceDir.list();
            // A failed listing counts as no names; names then stays null, but the loops never
            // index it because foundNames is 0.
            int foundNames = names != null ? filterAndSortNames(names,"tty") : 0;

            // Add USB-to-serial devices (/dev/ttyUSB*).
            for (int i = 0; i < foundNames; i++) {
                String name = names[i];
                if (name != null && name.startsWith("ttyUSB")) {
                    File portFile = new File(deviceDir, name);
                    if (portFile.exists()) {
                        // ttyUSB0 gives USB 0 (VCP), since substring(6) is what follows ttyUSB.
                        String description = "USB " + name.substring(6) + " (VCP)";
                        ports.add(PortInfo.ofRs232(portFile.getPath(),description));
                        names[i] = null;
                    }
                }
            }

            // Add custom multi-port devices like /dev/ttySNX*, /dev/ttyAMA* and others
            for (int i = 0; i < foundNames; i++) {
                String name = names[i];
                // Index 3 is already upper case from the filter, so capitals at 4 and 5 select
                // three-letter types such as SNX or AMA and exclude ttyS0; length over 6 leaves
                // room for a number.
                if (name != null && name.length() > 6 && Character.isUpperCase(name.charAt(4)) && Character.isUpperCase(name.charAt(5))) {
                    // A negative result means no usable number after the type, and the entry is
                    // left for the ttyS pass.
                    int number = SafeParsers.parseIntRange(name, 6, -1);
                    if (number >= 0) {
                        File portFile = new File(deviceDir, name);
                        if (portFile.exists()) {
                            // ttySNX2 gives type SNX and number 2, described as SUNIX 2 (COM3);
                            // COM numbers are one-based.
                            String typeName = name.substring(3, 6);
                            String description;
                            if ("SNX".equals(typeName)) {
                                description = "SUNIX " + number + " (COM" + (number + 1) + ')';
                            } else if ("AMA".equals(typeName)) {
                                description = "AMBA UART " + number + " (COM" + (number + 1) + ')';
                            } else {
                                description = typeName + ' ' + number;
                            }
                            ports.add(PortInfo.ofRs232(portFile.getPath(),description));
                            names[i] = null;
                        }
                    }
                }
            }

            // Add internal serial devices (/dev/ttyS*) last. At most portCount
            // of them are listed past the last one setserial reported on.
            boolean useSetSerialOutput = true;
            int portCountToUse = portCount;
            int newPortCount = 0;
            // The bound is checked again on every iteration because portCountToUse can grow inside
            // the loop. Each existing ttyS file counts toward it, even one that is not listed in
            // the end.
            for(int i = 0; i < foundNames && newPortCount < portCountToUse; i++) {
                String name = names[i];
                if(name != null && name.startsWith("ttyS")) {
                    File portFile = new File(deviceDir, name);
                    if(portFile.exists()) {
                        newPortCount++;
                        String setSerialOutput = "";
                        // After the first IOException from running setserial, it is not tried for
                        // the remaining ports, and they keep an empty description.
                        if(useSetSerialOutput) {
                            ImmutableList setSerialCommand = ImmutableList.of("setserial", "-bg", portFile.getPath());
                            try {
                                CommandResult result = CommandResult.of(setSerialCommand);
                                // A command that runs but reports failure leaves the output empty
                                // and the port is still listed; if findLine returns null the port
                                // is skipped below.
                                if(result.isSuccess()) {
                                    String line = result.findLine(name);
                                    setSerialOutput = line;
                                }
                            } catch(IOException ex) {
                                useSetSerialOutput = false;
                                logger.config(ex.getMessage());
                            }
                        }

                        // Only a null output skips the port; an empty one still lists it.
                        if(setSerialOutput != null) {
                            String typeName = name.substring(4);
                            // typeName is the text after ttyS; ttyS0 gives Serial 0 (COM1), and a
                            // tail the parser returns as negative leaves out the COM part.
                            int number = SafeParsers.parseInt((CharSequence) typeName, -1);
                            String description = "Serial " + typeName;
                            if(number >= 0) {
                                description += " (COM" + (number + 1) + ')';
                            }
                            ports.add(PortInfo.ofRs232WithDescription(portFile.getPath(),description,setSerialOutput));
                            names[i] = null;
                            // A port that setserial describes moves the limit to portCount ports
                            // beyond it: with portCount 4, output for the third counted port
                            // raises the limit from 4 to 7.
                            if(!setSerialOutput.isEmpty()) {
                                portCountToUse = newPortCount + portCount;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits a by-id entry name into product ID, product name and vendor.
     * usb-FTDI_FT232R_USB_UART_A1B2C3-if00-port0 loses usb- and everything from the last -if. The
     * first underscore gives vendor FTDI. The segment after the last underscore has digits, so it
     * becomes product ID A1B2C3, and the middle becomes product FT232R USB UART.
     */
    private static DeviceInfo parsePortInfo(File portFile) {
        final String vendorUsb = "usb-";
        final String vendorPort = "-if";
        final String vendorKeyspan = "Keyspan";
        final String vendorSeparator = "__";

        // Strip off "usb-" and "-ifXX" information.
        String baseName = portFile.getName();
        if (baseName.startsWith(vendorUsb)) {
            baseName = baseName.substring(4);
        }
        int ifIndex = baseName.lastIndexOf(vendorPort);
        // Requiring an index above 0 leaves a name that begins with -if untouched.
        if (ifIndex > 0) {
            baseName = baseName.substring(0, ifIndex);
        }

        // Show the "__-__" separator as an arrow.
        baseName = baseName.replace(vendorSeparator + '-' + vendorSeparator, " \u2194 ");

        String productId;
        String vendor;
        // Keyspan names get vendor Keyspan and no product ID; the product name keeps the text from
        // the last Keyspan on.
        if (baseName.startsWith(vendorKeyspan)) {
            productId = "";
            vendor = toDisplayName(vendorKeyspan);

            // Strip off anything in front of the last "Keyspan"
            ifIndex = baseName.lastIndexOf(vendorKeyspan);
            if (ifIndex > 0) {
                baseName = baseName.substring(ifIndex);
            }
        } else {
            // Check if there is a separator between product ID and vendor
            // names.
            int productIndex = baseName.lastIndexOf('_');
            ifIndex = baseName.indexOf('_');

            // Check for known manufacturer names with underscores.
            final String[] knownVendors = new String[] { "Silicon_Labs", "Prolific_Technology_Inc." };
            // A known vendor moves the vendor split to its end, so
            // Silicon_Labs_CP2102_USB_to_UART_Bridge_Controller_0001 gives vendor Silicon Labs,
            // product ID 0001 and product CP2102 USB to UART Bridge Controller.
            for (String knownVendor : knownVendors) {
                if (baseName.startsWith(knownVendor)) {
                    ifIndex = knownVendor.length();
                    break;
                }
            }

            if (ifIndex < 0) {
                // No vendor: the whole name is the product name.
                productId = "";
                vendor = "";
            } else {
                vendor = toDisplayName(baseName.substring(0, ifIndex));
                // Equal indices mean exactly one underscore after the vendor, as in
                // Vendor_Product, which gives vendor Vendor and product Product.
                if (ifIndex == productIndex) {
                    // Single separator: no product ID.
                    productId = "";
                    baseName = baseName.substring(ifIndex + 1);
                } else {
                    // Check if the rest looks like a product ID: has any
                    // digits
                    // in it.
                    String last = baseName.substring(productIndex + 1);
                    // A trailing segment without digits, such as Device in Vendor_Some_Device,
                    // stays in the product name Some Device.
                    if (containsDigit(last)) {
                        productId = last;
                        baseName = baseName.substring(ifIndex + 1, productIndex);
                    } else {
                        productId = "";
                        baseName = baseName.substring(ifIndex + 1);
                    }
                }
            }
        }

        // Clean up the product name.
        baseName = toDisplayName(baseName);
        // The canonical path resolves symbolic links, so location names the target device rather
        // than the by-id entry.
        String location = canonicalPathOf(portFile);

        // Return info object.
        return new DeviceInfo(productId,baseName,vendor,location);
    }

    private static boolean containsDigit(String s) {
        int length = s.length();
        for (int j = 0; j < length; j++) {
            if (Character.isDigit(s.charAt(j))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Underscores become spaces before trimming, so _Silicon_Labs_ becomes Silicon Labs.
     */
    private static String toDisplayName(String rawName) {
        return rawName.replace('_', ' ').trim();
    }

    /**
     * Falls back to the bare file name when the canonical path cannot be resolved.
     */
    private static String canonicalPathOf(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return file.getName();
        }
    }

    @Override
    public SerialConnection openPort(String descriptor, PortType type, String typeName, int index) {
        return openNativePort(descriptor, type, typeName, index);
    }
}
