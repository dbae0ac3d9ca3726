package nl.gallafen.train.model;

/**
 * A property of a layout item, as listed by the item's property enum.
 */
public interface Property {

    /** The name of the constant, as stored in the layout file. */
    String name();

    /** The class of the property's value. */
    Class getType();

    /** The class of the value as it is shown and edited. */
    Class getValueType();

    boolean isReadOnly();

    boolean isVisible();
}
