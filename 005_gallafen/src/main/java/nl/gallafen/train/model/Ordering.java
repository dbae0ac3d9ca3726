package nl.gallafen.train.model;

/**
 * Comparison of sort keys where a missing key sorts first.
 */
public final class Ordering {

    public static <T extends Comparable<? super T>> int compare(T key1, T key2) {
        if (key1 == null) {
            return key2 == null ? 0 : -1;
        }
        return key2 == null ? 1 : key1.compareTo(key2);
    }

    private Ordering() {
    }
}
