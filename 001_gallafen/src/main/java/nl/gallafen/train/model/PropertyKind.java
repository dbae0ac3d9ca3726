package nl.gallafen.train.model;

/**
 * A property of an item, with the class of the value it holds.
 */
public interface PropertyKind {

    /**
     * The class of the property value.
     * @return the value class.
     */
    Class getType();

    /**
     * The class of the elements of the value; the value class itself for single values.
     */
    default Class getDetailType() {
        return getType();
    }

    /**
     * Check whether the property holds a single value rather than a list of elements.
     * @return {@code true} when the detail class is the value class itself.
     */
    default boolean isSimple() {
        return getDetailType() == getType();
    }

    /**
     * Check whether this property holds the name of the item.
     * @return {@code true} for the name property.
     */
    boolean isName();

    /**
     * Check whether this property holds the identifier of the item.
     * @return {@code true} for the identifier property.
     */
    default boolean isId() {
        return false;
    }

    /**
     * Check whether the property can't be changed by the user.
     * @return {@code true} if read-only.
     */
    default boolean isReadOnly() {
        return false;
    }

    /**
     * Check whether the property shows in the lists of items: their name.
     * @return {@code true} for the name property.
     */
    default boolean isDisplayed() {
        return isName();
    }
}
