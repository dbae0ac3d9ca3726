package nl.gallafen.codec;

/**
 * Two strings kept together; {@link DataWriter#writePair} writes the first, then the second.
 */
public final class Pair {

    private final String first;
    private final String second;

    private Pair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public static Pair of(String first, String second) {
        return new Pair(first, second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    /**
     * @return the text shown: the first string
     */
    public String getText() {
        return first;
    }

    /**
     * @return whether there is nothing to show: the first string is null or empty
     */
    public boolean isHidden() {
        return first == null || first.isEmpty();
    }
}
