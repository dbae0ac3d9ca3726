package nl.gallafen.common;

public class Preconditions {

    /**
     * Checks a parameter, named first; null gives IllegalArgumentException naming it.
     */
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter '" + name + "' may not be null");
        }
    }

    private Preconditions() {
        // Cannot instantiate
    }
}
