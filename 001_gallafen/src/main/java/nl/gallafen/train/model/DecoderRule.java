package nl.gallafen.train.model;

/**
 * One link of a chain of rules that an edited text gives for a decoder slot. A link may name
 * another decoder type than the edited one; that link is meant for the first slot of its type.
 */
public interface DecoderRule {

    /**
     * The decoder type whose slot this link sets.
     * @return the type, never null.
     */
    DecoderType getType();

    /**
     * Works out a slot's new rule number from its current one.
     * @param current the current rule number, -1 for none.
     * @return the new rule number, -1 for none.
     */
    int resolve(int current);

    /**
     * The following link of the chain.
     * @return the next link, or {@code null} after the last.
     */
    DecoderRule next();
}
