package nl.gallafen.train.model;

/**
 * A toggleable item that can be turned on or off.
 */
public interface Toggleable extends Item {

    /**
     * Indicates if the toggleable is currently turned on.
     *
     * @return {@code true} when the toggleable is on; {@code false} otherwise.
     */
    boolean isOn();

    /**
     * Applies the desired on-off state to the toggleable.
     *
     * @param enabled {@code true} to turn the target on; {@code false} to turn it off.
     */
    void setOn(boolean enabled);

    /**
     * Accepts every value by default.
     *
     * @param value the value to check.
     * @return {@code true} when {@code value} is a valid state for this toggleable type.
     */
    default boolean accepts(boolean value) {
        // Implementations that restrict states override this; the default places no restriction.
        return true;
    }
}
