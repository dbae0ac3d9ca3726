/*
 * Key index for a list with no elements: every lookup misses with false, -1 or null, count is zero
 * and collectKeys adds nothing.
 */
package nl.gallafen.util;

import java.util.Collection;

final class EmptyKeyIndex extends KeyIndex {

    /**
     * KeyIndex.create hands out this one instance for every empty list; the private constructor
     * allows no others.
     */
    public static KeyIndex EMPTY = new EmptyKeyIndex();

    private EmptyKeyIndex() {
    }

    @Override
    public ImmutableList backing() {
        return ImmutableList.empty();
    }

    @Override
    public boolean containsKey(final Object key) {
        return false;
    }

    @Override
    public boolean containsValue(final Object value) {
        return false;
    }

    @Override
    public int indexOfKey(final Object key) {
        return -1;
    }

    @Override
    public Object getValue(final Object key) {
        return null;
    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public void collectKeys(final Collection to) {

    }
}
