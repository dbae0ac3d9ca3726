package nl.gallafen.util;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListBuilder;

/**
 * A list builder that can be sealed: once sealed it takes no more elements, and its contents can
 * be built into an immutable set.
 */
public final class CollectionBuilder extends ListBuilder {
    private static final long serialVersionUID = 1L;

    private boolean sealed;

    public static CollectionBuilder create() {
        return new CollectionBuilder(10);
    }

    private CollectionBuilder(int capacity) {
        super(capacity);
    }

    @Override
    public boolean add(Object element) {
        if (sealed) {
            throw new UnsupportedOperationException("The builder is sealed");
        }
        return super.add(element);
    }

    /**
     * Takes no more elements from now on.
     */
    public void seal() {
        sealed = true;
    }

    public ImmutableSet buildSet() {
        return ImmutableSet.copyOfBuilder(this);
    }
}
