package nl.gallafen.communication.iface;

import nl.gallafen.util.ImmutableList;

/**
 * A combination of an interface name and port name, usable as a key in a hashmap.
 */
public final class InterfaceKey {

    /**
     * Name and port name must not be null, since hashCode and equals dereference them without
     * checks.
     */
    private final String interfaceName;
    private final String portName;
    private final ImmutableList ports;

    public static final InterfaceKey create(final String interfaceName, final String portName, final ImmutableList ports) {
        return new InterfaceKey(interfaceName, portName, ports);
    }

    private InterfaceKey(final String interfaceName, final String portName, final ImmutableList ports) {
        this.interfaceName = interfaceName;
        this.portName = portName;
        this.ports = ports;
    }

    /**
     * Get name of protocol interface.
     * @return protocol interface name.
     */
    public String getInterfaceName() {
        return this.interfaceName;
    }

    /**
     * Get name of port.
     * @return port name.
     */
    public String getPortName() {
        return this.portName;
    }

    /**
     * Get the list of ports.
     * @return list of ports.
     */
    public ImmutableList getPorts() {
        return this.ports;
    }

    @Override
    public int hashCode() {
        // Only the interface and port names are hashed, which is consistent with equals: keys with
        // equal names but different port lists share a bucket and are then told apart by equals.
        return 31 * (31 * 1 + this.interfaceName.hashCode()) + this.portName.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result;
        if (this == obj) result = true;
        else if (obj == null || getClass() != obj.getClass()) result = false;
        else {
            final InterfaceKey other = (InterfaceKey) obj;
            // The port lists are compared with sameElements rather than equals, so two keys are
            // equal only when all three parts match.
            result = this.interfaceName.equals(other.interfaceName) &&
                     this.portName.equals(other.portName) &&
                     this.ports.sameElements(other.ports);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Interface " + this.interfaceName + '/' + this.portName;
    }
}
