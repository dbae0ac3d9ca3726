package nl.gallafen.train.model;

/**
 * A node of the command station that drives an accessory, with the kind of component it is.
 */
public final class AccessoryNode {

    private final ComponentType accessory;

    /**
     * Creates an accessory node.
     *
     * @param accessory the kind of component the node drives
     */
    public AccessoryNode(ComponentType accessory) {
        this.accessory = accessory;
    }

    public ComponentType getAccessory() {
        return accessory;
    }
}
