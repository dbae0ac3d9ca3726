package nl.gallafen.train.model;

/**
 * The definition a track part is made from: the kind of element it defines.
 */
public interface Definition {

    /**
     * The kind of element defined.
     */
    ElementType getKind();
}
