package nl.gallafen.train.model;

/**
 * A part of the track layout that is switched through an interface, such as a turnout, signal,
 * relay or block. Its changes reach the listeners registered through {@link Item2}.
 */
public interface TrackPart extends Item2 {

    /**
     * Check whether the part may be switched now.
     * @return {@code true} if ready.
     */
    boolean isReady();

    /**
     * The state the part is in.
     * @return the state, {@code null} while none is set.
     */
    State getState();

    /**
     * The outputs that switch the part.
     * @return the outputs, {@code null} when the part has none.
     */
    BitChain getBitChain();

    /**
     * The definition the part is made from.
     * @return the definition, {@code null} when the part has none.
     */
    Definition getDefinition();
}
