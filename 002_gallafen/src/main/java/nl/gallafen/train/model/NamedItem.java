package nl.gallafen.train.model;

/**
 * Object identified by a name.
 */

public interface NamedItem {

    /**
     * Retrieve the name of the object
     *
     */
    String name();
    
    /**
     * Lets callers tell whether the named object is currently enabled.
     */
    boolean isEnabled();

    /**
     * @return true unless this is the value that stands for an unknown kind.
     */
    default boolean isKnown() {
        return true;
    }
}
