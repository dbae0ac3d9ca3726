package nl.gallafen.train.model;

/**
 * Common range interface.
 */
public interface Range {

    /**
     * Get start index.
     *
     * @return Index.
     */
    int getStart();

    /**
     * Get end index.
     *
     * @return Index.
     */
    int getEnd();
}
