package nl.gallafen.train.path;

import java.util.LinkedHashSet;

import nl.gallafen.util.ImmutableSet;

/**
 * Reusable collector of the groups of reserved routes; clear it before each collection. An
 * element added twice is held once.
 */
final class SetBuilder extends LinkedHashSet<Object> {
    private static final long serialVersionUID = 1L;

    /** The set of the elements collected so far. */
    ImmutableSet build() {
        return ImmutableSet.copyOfSet(this);
    }
}
