package nl.gallafen.common;

public class ObjectUtils {

    /** Equal when both are null or a.equals(b). */
    public static boolean equalObjects(Object a, Object b) {
        return Equality.equalObjects(a, b);
    }

    /**
     * Whether the first count elements of both arrays are equal, nulls included.
     */
    public static boolean equalPrefixes(Object[] a, Object[] b, int count) {
        for (int i = 0; i < count; i++) {
            if (!Equality.equalObjects(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    private ObjectUtils() {
        // Cannot instantiate
    }
}
