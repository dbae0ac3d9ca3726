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

    /**
     * Create a range.
     *
     * @param start Start index.
     * @param end End index.
     */
    static Range of(int start, int end) {
        return new Range() {
            @Override
            public int getStart() {
                return start;
            }

            @Override
            public int getEnd() {
                return end;
            }
        };
    }
}
