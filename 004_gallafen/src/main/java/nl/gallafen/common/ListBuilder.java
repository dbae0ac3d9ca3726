package nl.gallafen.common;

import java.util.ArrayList;
import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * Mutable list that collects elements before they are turned into an ImmutableList or
 * ImmutableSet (see ImmutableList.copyOfBuilder).
 */
public class ListBuilder extends ArrayList {
    private static final long serialVersionUID = -1254790402914447285L;

    public static ListBuilder create() {
        return new ListBuilder(10);
    }

    public static ListBuilder create(int capacity) {
        return new ListBuilder(capacity);
    }

    public static ListBuilder withCapacity(int capacity) {
        return new ListBuilder(capacity);
    }

    public static ListBuilder ofCapacity(int capacity) {
        return new ListBuilder(capacity);
    }

    /** A new builder holding the elements of the collection, in its order. */
    public static ListBuilder fromList(Collection elements) {
        final ListBuilder builder = new ListBuilder(elements.size());
        builder.addAll(elements);
        return builder;
    }

    public static ListBuilder copyOf(ListBuilder other) {
        return fromList(other);
    }

    protected ListBuilder(int capacity) {
        super(capacity);
    }

    public Object elementAt(int index) {
        return get(index);
    }

    /** Makes room for count more elements. */
    public void reserve(int count) {
        ensureCapacity(size() + count);
    }

    /** An immutable copy of the elements collected so far, in their order. */
    public ImmutableList build() {
        return ImmutableList.copyOfList(this);
    }
}
