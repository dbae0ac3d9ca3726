package nl.gallafen.util;

import java.util.Collections;
import java.util.Iterator;

/**
 * Shared iterators over no elements, for collections that are empty at the moment they are
 * iterated.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmptyIterators {

    private EmptyIterators() {
    }

    /**
     * Gets an iterator that has no next element; remove always fails with IllegalStateException.
     */
    public static Iterator empty() {
        return Collections.emptyIterator();
    }

}
