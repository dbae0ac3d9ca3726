package nl.gallafen.train.device.node;

import nl.gallafen.train.model.Address;

/**
 * Describes a node of a device: the address the node is known by.
 */
public interface NodeDescriptor {

    /**
     * @return the address of the node
     */
    Address getAddress();
}
