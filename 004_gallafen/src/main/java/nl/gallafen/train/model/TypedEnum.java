package nl.gallafen.train.model;

/**
 * Abstraction for an enum type with value classes.
 */
public interface TypedEnum {

    // Accessors --------------------------------------------------------------

    int ordinal();


    String name();


    /**
     * Class of the values that belong to this constant.
     */
    Class getValueType();


    /**
     * Boxed counterpart of the value type.
     */
    Class getBoxedType();
}
