package nl.gallafen.train.device.node;

import java.util.List;

import nl.gallafen.train.model.Address;

/**
 * A change a device reports for one of its nodes: the node's address and the updates to apply to
 * its state, in order.
 */
public final class NodeChange {
    private final Address address;
    private final List<NodeState> updates;

    public NodeChange(Address address, List<NodeState> updates) {
        this.address = address;
        this.updates = updates;
    }

    public Address getAddress() {
        return address;
    }

    public List<NodeState> getUpdates() {
        return updates;
    }
}
