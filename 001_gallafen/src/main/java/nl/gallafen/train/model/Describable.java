package nl.gallafen.train.model;

/**
 * Something that can be described to the user.
 */
public interface Describable {

    /**
     * @return the description shown to the user
     */
    default String getDescription() {
        return toString();
    }
}
