package nl.gallafen.util;

/**
 * A value of a fixed set that is stored and sent as a small number, such as a
 * week day or a message type.
 */
public interface Day {

    /**
     * @return the number that stands for this value.
     */
    int getValue();


    /**
     * Get the value of the same set that goes with a number.
     *
     * @param value the number, as given by {@link #getValue()}.
     * @return the matching value of the set.
     */
    Day lookup(int value);
}
