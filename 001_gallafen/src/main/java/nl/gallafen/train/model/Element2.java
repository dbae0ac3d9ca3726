package nl.gallafen.train.model;

/**
 * A named element of the model that can be switched on and off; inactive elements are left out of
 * operation and can be filtered from lists.
 */
public interface Element2 {

    /**
     * The name of the element.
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

    /**
     * Whether the element takes the checked state, which is its active state: only an element in
     * the other state does.
     */
    default boolean canSetChecked(boolean checked) {
        return isActive() != checked;
    }

    /**
     * Sets the checked state, which is the active state.
     */
    default void setChecked(boolean checked) {
        setActive(checked);
    }

    /**
     * @return whether the element is listed; an element without a rule for it always is.
     */
    default boolean isVisible() {
        return true;
    }
}
