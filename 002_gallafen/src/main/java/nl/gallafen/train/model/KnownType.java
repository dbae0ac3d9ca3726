package nl.gallafen.train.model;

/**
 * A type that can stand for an unknown kind.
 */
public interface KnownType {

    /**
     * @return true unless this is the value that stands for an unknown kind.
     */
    boolean isKnown();
}
