package nl.gallafen.common;

import java.util.Arrays;

public class Equality {

    /** Equal when both are null or a.equals(b). */
    public static boolean equalObjects(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Orders null before any value; two nulls are equal. */
    public static <T extends Comparable<? super T>> int compareNullable(T a, T b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** Equal when both are null or have the same length and elements. */
    public static boolean equalFloats(float[] a, float[] b) {
        return Arrays.equals(a, b);
    }

    private Equality() {
        // Cannot instantiate
    }
}
