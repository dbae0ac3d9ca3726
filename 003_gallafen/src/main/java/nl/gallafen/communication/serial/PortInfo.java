package nl.gallafen.communication.serial;

import nl.gallafen.ftdi.usb.DeviceInfo;
import nl.gallafen.util.Codecs;

/**
 * Information about serial ports.
 * Information about the port can be a port name, a display name, an alias or the description
 * of the port.
 */
public final class PortInfo {

    /**
     * Create new serial information object from a portType and portName combination.
     *
     * @param portType type of serial port
     * @param portName the name of the port.
     * @return new port info instance.
     */
    public static PortInfo of(final PortType portType, final String portName) {
        // Empty strings, not null, stand for an absent display name, alias or product name;
        // getLabel, hasAlias and getDescriptionOrName depend on this.
        return new PortInfo(portType, portName, "", "", "", false);
    }

    /**
     * Create new serial information object for RS-232 port.
     *
     * @param portName the name of the port.
     * @param description the description for the port.
     * @return new port info instance.
     */
    public static PortInfo ofRs232(final String portName, final String description) {
        return new PortInfo(PortType.RS232, portName, description, "", "", false);
    }

    /**
     * Create new serial information object for serial port from portName and description.
     *
     * @param portName the name of the port.
     * @param description the description for the port.
     * @param productName the device product name.
     * @return new port info instance.
     */
    public static PortInfo ofRs232WithDescription(final String portName, final String description, final String productName) {
        return new PortInfo(PortType.RS232, portName, description, "", productName, false);
    }

    /**
     * Create new serial information object for serial port from portName and alias.
     *
     * @param portName the name of the port.
     * @param alias the alias for the port.
     * @return new port info instance.
     */
    public static PortInfo ofRs232WithAlias(final String portName, final String alias) {
        return new PortInfo(PortType.RS232, portName, "", alias, "", false);
    }

    /**
     * Create new serial information object using port name and information of the descriptor.
     *
     * @param portName the user defined port name.
     * @param info descriptor of the port.
     * @return new port info instance.
     */
    public static PortInfo fromDescriptor(final String portName, final nl.gallafen.communication.serial.portinfo.DeviceInfo info) {
        // The descriptor's path is stored as the product name, which getDescription returns.
        return new PortInfo(PortType.RS232, portName, info.getLabel(), "", info.getPath(), false);
    }

    /**
     * Create new serial information object for an FTDI device.
     *
     * @param info descriptor of the port.
     * @return new port info instance.
     */
    public static PortInfo fromDeviceInfo(final DeviceInfo info) {
        // For FTDI devices the serial number is used as the port name.
        final String serialNumber = info.getSerialNumber();
        final String description = serialNumber + " : " + info.getDescription();
        final StringBuilder productName = new StringBuilder();
        productName.append("VID=#");
        // Vendor and product IDs are written in hex after '#' with a width argument of 2, giving a
        // result such as "VID=#0403, PID=#6001, Chip=...".
        Codecs.appendHexLong(productName, info.getVID(), 2);
        productName.append(", PID=#");
        Codecs.appendHexLong(productName, info.getPID(), 2);
        productName.append(", Chip=");
        productName.append(info.getType().getLabel());

        // FTDI ports always get the FTDI type and are always marked local.
        return new PortInfo(PortType.FTDI, serialNumber, description, "", productName.toString(), false);
    }

    /**
     * Create a new port information object for a remote port.
     *
     * @param type the remote port type.
     * @param portName the remote port name.
     * @param displayedDescription name of the port as reported by the remote system.
     * @param richDescription the alias of the port as reported by the remote system.
     * @param productName the product name of the serial device.
     * @return new port remote port instance.
     */
    public static PortInfo ofRemote(
            final PortType type,
            final String portName,
            final String displayedDescription,
            final String richDescription,
            final String productName) {
        return new PortInfo(type, portName, displayedDescription, richDescription, productName, true);
    }

    private final PortType portType;
    private final String portName;
    private final String displayName;
    private final String alias;
    private final String description;
    private final boolean remote;

    /**
     * Create new serial information object.
     *
     * @param portType type of communication port.
     * @param portName port name for communication port.
     * @param displayName description of the serial port as reported by the system.
     * @param alias short name of the port.
     * @param productName the product name of the serial device.
     * @param remote is this a remote port? (false if local)
     */
    public PortInfo(final PortType portType, final String portName, final String displayName,
            final String alias, final String productName, final boolean remote) {
        this.portType = portType;
        this.portName = portName;
        this.displayName = displayName;
        this.alias = alias;
        // The product name is stored in the description field, so getDescription returns it.
        this.description = productName;
        this.remote = remote;
    }

    /**
     * Get the type of the communication port.
     *
     * @return type of the communication port.
     */
    public final PortType getPortType() {
        return this.portType;
    }

    /**
     * Get the port name of the serial port.
     *
     * @return port name for the serial port.
     */
    public final String getPortName() {
        return this.portName;
    }

    /**
     * Get the more descriptive display name of the serial port.
     *
     * @return display name for the serial port.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Get the short alias of the serial port.
     *
     * @return alias for the serial port.
     */
    public final String getAlias() {
        return this.alias;
    }

    /**
     * Get the alias of the port. When the port does not have an alias, an empty string is
     * returned.
     *
     * @return alias of the serial port, or an empty string.
     */
    public String getAliasIfPresent() {
        return hasAlias() ? this.alias : "";
    }

    /**
     * Get if port has a short alias.
     *
     * @return {@code true} if the serial port has been given a short alias name.
     */
    public boolean hasAlias() {
        // The alias must not be null; an empty string means no alias.
        return this.alias.isEmpty() == false;
    }

    /**
     * Get the product name of the serial port.
     *
     * @return product name or description for the serial port.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Get connection is remote or local.
     *
     * @return {@code true} if the port is a remote port.
     */
    public boolean isRemote() {
        return this.remote;
    }

    /**
     * Get connection is equivalent of another connection.
     *
     * @param other the port to match.
     * @return {@code true} if the connection is for the same port as {@code other}.
     */
    public boolean matches(final PortInfo other) {
        // Only type and name are compared, so the display name, alias, description and remote flag
        // are ignored.
        return matchesTypeAndName(other.portType, other.portName);
    }

    /**
     * Get connection has the proposed port type and port name.
     *
     * @param portType type of serial port.
     * @param portIdentity port name.
     * @return {@code true} if the connection is for the same port
     * as {@code portType} and {@code portIdentity}.
     */
    public boolean matchesTypeAndName(final PortType portType, final String portIdentity) {
        // The type is compared by identity, which holds for enum constants.
        return this.portType == portType && this.portName.equals(portIdentity);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which also uses only the type and name.
        return this.portType.hashCode() ^ this.portName.hashCode();
    }

    @Override
    public boolean equals(final Object other) {
        boolean result;
        if (this == other) {
            result = true;
        }
        else if (other == null || (getClass() != other.getClass())) {
            result = false;
        }
        else {
            final PortInfo that = (PortInfo) other;
            // Two ports with the same type and name are equal even when one is remote and the
            // other local.
            result =
                this.portType == that.getPortType()
                && this.portName.equals(that.getPortName())
                ;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Port (" + this.portType + "): " + this.portName + " / " + this.displayName;
    }

    /**
     * Return either the display name or, when there is none, the port name.
     * @return display name or port name.
     */
    public final String getLabel() {
        // Falls back to the port name on an empty display name; a null display name would throw.
        return this.displayName.isEmpty() ? this.portName : this.displayName;
    }

    /**
     * Return either the port description or, when there is none, the port name.
     * @return port description or port name.
     */
    public final String getDescriptionOrName() {
        return this.description.isEmpty() ? this.portName : this.description;
    }
}
