/*
 * Key index for lists of up to four elements, where a linear scan of the list is enough. Each
 * lookup extracts keys again through the KeyExtractor and compares them with equals, returning the
 * first match in list order. Null keys are answered from a position found once in the constructor.
 */
package nl.gallafen.util;

import java.util.Collection;

import nl.gallafen.callback.KeyExtractor;

final class SmallKeyIndex extends KeyIndex {

    private final ImmutableList list;
    private final KeyExtractor keyFunction;
    private final int nullIndex;

    protected SmallKeyIndex(final ImmutableList list, final KeyExtractor keyFunction) {
        this.list = list;
        this.keyFunction = keyFunction;
        // Position of the first element whose key is null, or -1 when there is none; firstIndex is
        // expected to return -1 when nothing matches.
        this.nullIndex = this.list.firstIndex(value -> keyFunction.getKey(value) == null);
    }

    /**
     * Callers reach this only after ruling out a null key, so calling equals on key cannot fail.
     */
    private boolean keyMatches(final Object key, final Object value) {
        return key.equals(this.keyFunction.getKey(value));
    }

    @Override
    public ImmutableList backing() {
        return this.list;
    }

    @Override
    public boolean containsKey(final Object key) {
        if (key == null) {
            return this.nullIndex >= 0;
        }

        return this.list.anyMatch(value -> this.keyMatches(key, value));
    }

    @Override
    public boolean containsValue(final Object value) {
        // Tests the element itself for membership and does not look at its key.
        return this.list.contains(value);
    }

    @Override
    public int indexOfKey(final Object key) {
        if (key == null) {
            return this.nullIndex;
        }

        return this.list.firstIndex(value -> this.keyMatches(key, value));
    }

    @Override
    public Object getValue(final Object key) {
        if (key == null) {
            return this.nullIndex < 0 ? null : this.list.get(this.nullIndex);
        }
        return this.list.findFirst(value -> this.keyMatches(key, value));
    }

    @Override
    public int count() {
        return this.list.size();
    }

    @Override
    public void collectKeys(final Collection to) {
        this.list.forEach(value -> {
            final Object key = this.keyFunction.getKey(value);
            if (key != null) {
                to.add(key);
            }
        });
    }
}
