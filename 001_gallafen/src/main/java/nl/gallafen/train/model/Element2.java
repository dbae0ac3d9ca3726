package nl.gallafen.train.model;

/**
 * A named element of the model that can be switched on and off; inactive elements are left out of
 * operation and can be filtered from lists.
 */
public interface Element2 {

    /**
     * The name of the element.
     * @return the name.
     */
    String getName();

    /**
     * Check whether the element takes part in operation.
     * @return {@code true} if active.
     */
    boolean isActive();

    /**
     * Switch the element on or off.
     * @param active {@code true} to make the element active.
     */
    void setActive(boolean active);
}
