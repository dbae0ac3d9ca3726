package nl.gallafen.train.model;

/**
 * Definition of a property key of the model: the classes its values must belong to and the
 * special roles (name, identifier, address, interface) a key can have.
 */
public interface PropertyDefinition {

    /**
     * @return the class that values for this key must belong to
     */
    Class getValueClass();

    /**
     * @return the class that collection elements in values for this key must belong to
     */
    Class getElementClass();

    /**
     * @return {@code true} if this key holds the name of an item
     */
    boolean isName();

    /**
     * @return {@code true} if this key holds the identifier of an item
     */
    boolean isId();

    /**
     * @return {@code true} if properties of this key are not shown to the user
     */
    boolean isHidden();

    /**
     * @return {@code true} if this key holds the interface an item is operated through
     */
    boolean isInterfaceKey();

    /**
     * @return {@code true} if this key holds the address of an item
     */
    boolean isAddress();
}
