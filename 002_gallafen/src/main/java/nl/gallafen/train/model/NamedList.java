package nl.gallafen.train.model;

/**
 * This interface is for classes that use an integer index and a name
 * for each element.
 */
public interface NamedList extends Controller, NodeCollection {

    /**
     * Separator string shared by named lists.
     */
    String SEPARATOR = "~";

    /**
     * Modifies the index.
     *
     * @param index the new index
     */
    void setIndex(int index);

    /**
     * Gets the size.
     *
     * @return the size
     */
    int getSize();

    /**
     * Sets the most items the list takes; 0 means no limit.
     *
     */
    default void setLimit(int limit) {
        setIndex(limit);
    }
}
