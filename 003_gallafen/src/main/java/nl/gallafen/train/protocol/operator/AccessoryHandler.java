package nl.gallafen.train.protocol.operator;

/**
 * Handles the accessory that an S88 input port is mapped to.
 */
public interface AccessoryHandler {

    /**
     * @return the name of the handler, shown in the accessory's description
     */
    String getName();
}
