package nl.gallafen.train.device;

import nl.gallafen.train.device.node.NodeOrder;

/**
 * The settings a device of a type starts with: its nodes are listed by address. The owner, when
 * there is one, is told of every change.
 */
public class DefaultDeviceSettings implements DeviceSettings {

    private final SettingsOwner owner;
    private NodeOrder nodeOrder = NodeOrder.ADDRESS;

    /**
     * @param owner the device the settings belong to, or null for settings that only fill a form
     */
    public DefaultDeviceSettings(SettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public NodeOrder getNodeOrder() {
        return nodeOrder;
    }

    public void setNodeOrder(NodeOrder nodeOrder) {
        this.nodeOrder = nodeOrder;
        if (owner != null) {
            owner.settingsChanged(this);
        }
    }
}
