/*
 * Static factories that return raw, untyped AtomicReference instances, either holding the given
 * value or starting out holding null.
 */
package nl.gallafen.util;

import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("unchecked")
public final class AtomicReferences {

    public static AtomicReference of(Object value) {
        return new AtomicReference(value);
    }

    public static AtomicReference empty() {
        return new AtomicReference();
    }

    private AtomicReferences() {
        // empty
    }

}
