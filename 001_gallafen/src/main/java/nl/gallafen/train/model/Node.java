package nl.gallafen.train.model;

/**
 * Immutable entry for one device node of an interface: its kind, its address, the label shown for
 * it and a detail such as its handler name or description.
 */
public final class Node {

    /**  The node that stands for no selection */
    public static final Node EMPTY = new Node(NodeKind.UNKNOWN, DeviceAddress.NONE, "", "");

    private final NodeKind kind;
    private final DeviceAddress address;
    private final String label;
    private final String detail;

    /**
     * Creates a node.
     *
     * @param kind     the kind of device
     * @param address  the address of the device
     * @param label    the label shown for the node
     * @param detail   the detail shown with it
     */
    public Node(NodeKind kind, DeviceAddress address, String label, String detail) {
        this.kind = kind;
        this.address = address;
        this.label = label;
        this.detail = detail;
    }

    public NodeKind getKind() {
        return kind;
    }

    public DeviceAddress getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
