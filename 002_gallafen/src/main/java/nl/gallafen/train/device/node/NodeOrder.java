package nl.gallafen.train.device.node;

import java.util.Comparator;

/**
 * The order in which the nodes of a device are shown.
 */
public enum NodeOrder {

    /**
     * The order in which the device reports its nodes.
     */
    REPORTED(null),

    /**
     * By address, lowest first.
     */
    ADDRESS(Comparator.comparingInt((NodeDescriptor descriptor) -> descriptor.getAddress().getNumber()));

    private final Comparator<NodeDescriptor> comparator;

    NodeOrder(Comparator<NodeDescriptor> comparator) {
        this.comparator = comparator;
    }

    /**
     * @return the comparator of the node descriptors, null to keep the reported order
     */
    public Comparator<NodeDescriptor> getComparator() {
        return comparator;
    }
}
