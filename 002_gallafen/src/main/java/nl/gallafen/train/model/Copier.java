package nl.gallafen.train.model;

/**
 * Called to copy relevant fields of an object to another object.
 */
@FunctionalInterface
public interface Copier {

    /**
     * Implements the copy of relevant fields.
     * 
     * @param obj the source object
     * @param copy the object to copy to
     */
    void copy(Object obj, Object copy);
}
