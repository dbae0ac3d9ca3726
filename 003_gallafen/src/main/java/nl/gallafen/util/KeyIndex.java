/*
 * Base type for finding the elements of an immutable list by a key that a KeyExtractor takes from
 * each element; create chooses the implementation by list size.
 */
package nl.gallafen.util;

import nl.gallafen.callback.KeyExtractor;
import nl.gallafen.train.model.KeySource;

public abstract class KeyIndex implements KeySource {

    /**
     * Zero elements give the shared empty index, one to four a linear-scan SmallKeyIndex, five or
     * more a HashKeyIndex; e.g. a list of five is hashed.
     */
    public static KeyIndex create(final ImmutableList list, final KeyExtractor keyFunction) {
        final int n = list.size();
        if (n == 0) {
            return EmptyKeyIndex.EMPTY;
        }

        if (n <= 4) {
            return new SmallKeyIndex(list, keyFunction);
        }

        return new HashKeyIndex(list, keyFunction);
    }

    public abstract boolean containsKey(final Object key);

    public abstract boolean containsValue(final Object value);

    public abstract int indexOfKey(final Object key);

    public abstract Object getValue(final Object key);

    public abstract ImmutableList backing();
}
