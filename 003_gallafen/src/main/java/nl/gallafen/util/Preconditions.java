package nl.gallafen.util;

public class Preconditions {

    /**
     * Returns the value so the check can wrap an assignment; null gives IllegalArgumentException,
     * not NullPointerException.
     */
    public static Object checkNotNull(final Object value, final String name) {
        if(value == null)
            throw new IllegalArgumentException("Parameter '" + name + "' may not be null");
        return value;
    }

    private Preconditions() {
//      no instances of this static class allowed
    }

}
