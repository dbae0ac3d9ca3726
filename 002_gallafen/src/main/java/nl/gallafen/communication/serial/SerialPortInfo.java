/*
 * Immutable record of a serial port. The type and path identify the port; the label, name and
 * description are used for display; a flag marks entries built through createCustom. Each static
 * factory fills only the fields its variant needs and gives the rest empty strings, so the
 * accessors test isEmpty rather than null. fromDeviceInfo turns a USB device record into an FTDI
 * entry. Equality, hashing and matches compare only type and path, so two entries that differ only
 * in label count as the same port.
 */
package nl.gallafen.communication.serial;

import nl.gallafen.ftdi.usb.DeviceInfo;
import nl.gallafen.util.Codec;

public final class SerialPortInfo {

    public static SerialPortInfo create(PortType type, String path) {
        return new SerialPortInfo(type, path, "", "", "", false);
    }

    public static SerialPortInfo createRs232(String path, String label) {
        return new SerialPortInfo(PortType.RS232, path, label, "", "", false);
    }

    public static SerialPortInfo createRs232Labeled(String path, String label, String desc) {
        return new SerialPortInfo(PortType.RS232, path, label, "", desc, false);
    }

    public static SerialPortInfo createRs232Named(String path, String name) {
        return new SerialPortInfo(PortType.RS232, path, "", name, "", false);
    }

    public static SerialPortInfo createRs232FromDetails(String path, nl.gallafen.communication.serial.portinfo.DeviceInfo d) {
        return new SerialPortInfo(PortType.RS232, path, d.getLabel(), "", d.getDescription(), false);
    }

    /**
     * The serial number is used as the path, so it is also what equals and hashCode compare for
     * FTDI entries. For serial "A1" and description "Cable" the label is "A1 : Cable". The
     * description lists VID and PID, each written in hex by Codec.appendHexBigEndian with size 2,
     * followed by the chip label.
     */
    public static SerialPortInfo fromDeviceInfo(DeviceInfo info) {
        String serialNumber = info.getSerialNumber();
        String label = serialNumber + " : " + info.getDescription();
        StringBuilder sb = new StringBuilder();
        sb.append("VID=#");
        Codec.appendHexBigEndian(sb, info.getVID(), 2);
        sb.append(", PID=#");
        Codec.appendHexBigEndian(sb, info.getPID(), 2);
        sb.append(", Chip=");
        sb.append(info.getType().getLabel());
        return new SerialPortInfo(PortType.FTDI, serialNumber, label, "", sb.toString(), false);
    }

    public static SerialPortInfo createCustom(
        PortType type, String path, String label, String name, String desc
    ) {
        return new SerialPortInfo(type, path, label, name, desc, true);
    }

    private final PortType type;
    private final String path;
    private final String label;
    private final String name;
    private final String description;
    private final boolean custom;

    public SerialPortInfo(
        PortType type, String path, String label, String name, String description, boolean custom
    ) {
        this.type = type;
        this.path = path;
        this.label = label;
        this.name = name;
        this.description = description;
        this.custom = custom;
    }

    public final PortType getType() {
        return type;
    }

    public final String getPath() {
        return path;
    }

    public final String getLabel() {
        return label;
    }

    public final String getName() {
        return name;
    }

    /**
     * Falls back to the path when no label was given. For example, create(type, "/dev/ttyS0")
     * displays as "/dev/ttyS0".
     */
    public final String getDisplayName() {
        return label.isEmpty() ? path : label;
    }

    public final String getDescriptionOrPath() {
        return description.isEmpty() ? path : description;
    }

    public String getNameIfSet() {
        return hasName() ? name : "";
    }

    public boolean hasName() {
        return !name.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * Uses the same type-and-path test as equals, so it gives the same answer for two port
     * entries.
     */
    public boolean matches(SerialPortInfo info) {
        return matchesTypeAndPath(info.getType(), info.getPath());
    }

    public boolean matchesTypeAndPath(PortType otherType, String otherPath) {
        return type == otherType && path.equals(otherPath);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, which keeps hashCode consistent with
        // equals.
        return type.hashCode() ^ path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check accepts only SerialPortInfo instances, since the class is final
        // and has no subclasses.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        SerialPortInfo info = (SerialPortInfo) obj;
        return (type == info.getType()) && path.equals(info.getPath());
    }

    @Override
    public String toString() {
        return "Port (" + type + "): " + path + " / " + label;
    }
}
