package nl.gallafen.train.device;

import nl.gallafen.train.device.node.NodeOrder;

public interface DeviceSettings {

    /**
     * @return the order in which the device's nodes are shown
     */
    NodeOrder getNodeOrder();
}
