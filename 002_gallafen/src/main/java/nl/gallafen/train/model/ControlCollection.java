package nl.gallafen.train.model;

/**
 * A collection of interface configurations.
 */
public interface ControlCollection extends NamedList {

    /**
     * Create an interface configuration
     *
     * @param controller the interface controller
     * @param name the interface name
     * @param kind the interface kind
     * @return the created interface
     */
    InterfaceConfig create(String controller, String name, ItemKind kind);

    /**
     * Sets the state of the interface.
     *
     * @param config the interface configuration
     * @param state the interface state to set
     */
    void setState(InterfaceConfig config, IntersectionState state);
}
