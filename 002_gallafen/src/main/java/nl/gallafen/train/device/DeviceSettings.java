package nl.gallafen.train.device;

import nl.gallafen.train.device.node.NodeOrder;

/**
 * The settings of a device.
 */
public interface DeviceSettings {

    /**
     * @return the order in which the device's nodes are shown
     */
    NodeOrder getNodeOrder();
}
