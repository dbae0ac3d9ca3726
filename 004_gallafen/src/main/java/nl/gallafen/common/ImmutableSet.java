/*
 * Read-only set whose factories choose the representation by element count: the shared EmptySet, a
 * SingletonSet, or a RegularSet over an array of distinct elements. Input that may hold duplicates
 * goes through ArrayUtils.distinct before a RegularSet is built, and input that shrinks to one
 * element becomes a singleton. toBuilder and toLinkedSet walk the elements by position through the
 * subclass's elementAt, while filter uses iteration. The DecoderSet operations delegate to filter,
 * append and without, and every mutator declared here throws UnsupportedOperationException through
 * rejectMutation.
 */
package nl.gallafen.common;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ImmutableSet<E> extends AbstractSet<E> implements Serializable, DecoderSet<E> {
    private static final long serialVersionUID = -3784592156819043729L;

    public static final ImmutableSet empty() {
        return EmptySet.instance();
    }

    public static final ImmutableSet of(final Object element) {
        return new SingletonSet(element);
    }

    /**
     * elements must not be null, since its length is read directly. Two or more elements are
     * deduplicated; e.g. ofArray(a, a) shrinks to one distinct element and gives of(a).
     */
    public static final ImmutableSet ofArray(final Object... elements) {
        int count = elements.length;
        if (count == 0) {
            return empty();
        } else if (count == 1) {
            return of(elements[0]);
        } else {
            final Object[] unique = ArrayUtils.distinct(elements);
            if (unique.length == 1) {
                return of(elements[0]);
            } else {
                return new RegularSet(unique);
            }
        }
    }

    /**
     * An ImmutableSet is returned as the same object. The elements of any other Set are already
     * distinct, so they skip deduplication; other collections are deduplicated and may shrink to a
     * single element.
     */
    public static final ImmutableSet copyOf(final Collection elements) {
        if (elements == null || elements.isEmpty()) {
            return empty();
        } else if (elements instanceof ImmutableSet) {
            return (ImmutableSet)elements;
        } else if (elements.size() == 1) {
            return of(elements instanceof List ? ((List)elements).get(0) : elements.iterator().next());
        } else {
            final Object[] rawElements = elements.toArray();
            if (elements instanceof Set) {
                return new RegularSet(rawElements);
            } else {
                final Object[] unique = ArrayUtils.distinct(rawElements);
                if (unique.length == 1) {
                    return of(unique[0]);
                } else {
                    return new RegularSet(unique);
                }
            }
        }
    }

    /**
     * The builder may hold duplicates, so its contents are deduplicated; e.g. a builder holding
     * [x, x] yields of(x).
     */
    public static final ImmutableSet copyOfBuilder(ListBuilder builder) {
        if (builder == null || builder.isEmpty()) {
            return empty();
        } else if (builder.size() == 1) {
            return of(builder.elementAt(0));
        } else {
            final Object[] unique = ArrayUtils.distinct(builder.toArray());
            if (unique.length == 1) {
                return of(builder.elementAt(0));
            } else {
                return new RegularSet(unique);
            }
        }
    }

    public abstract List asList();

    /**
     * @return this set, seen as a plain collection
     */
    public Collection<E> asCollection() {
        return this;
    }

    /**
     * Fills a new builder in elementAt order, with capacity reserved for every element first.
     */
    public ListBuilder toBuilder() {
        int count = size();
        final ListBuilder builder = ListBuilder.create();
        builder.reserve(count);
        for (int i = 0; i < count; i++) {
            builder.add(elementAt(i));
        }
        return builder;
    }

    /**
     * Returns a new mutable LinkedHashSet each time, keeping the elementAt order.
     */
    public Set toLinkedSet() {
        int count = size();
        final Set result = new LinkedHashSet();
        for (int i = 0; i < count; i++) {
            result.add(elementAt(i));
        }
        return result;
    }

    public abstract Object first();

    public abstract Object last();

    public abstract Object elementAt(final int index);

    public abstract ImmutableSet without(final Object element);

    public abstract ImmutableSet append(final Object newElement);

    @Override
    public final void clear() {
        rejectMutation();
    }

    @Override
    public final boolean add(final Object o) {
        rejectMutation();
        return false;
    }

    @Override
    public final boolean addAll(final Collection c) {
        rejectMutation();
        return false;
    }

    @Override
    public boolean remove(final Object o) {
        rejectMutation();
        return false;
    }

    @Override
    public final boolean removeAll(final Collection c) {
        rejectMutation();
        return false;
    }

    @Override
    public final boolean retainAll(final Collection c) {
        rejectMutation();
        return false;
    }

    /**
     * Follows the same counting scheme as ImmutableList.filter. The general case builds a
     * RegularSet without deduplicating again, because part of a set of distinct elements is still
     * distinct.
     */
    public final ImmutableSet filter(final ObjectFilter filter) {
        if (filter == null || isEmpty()) {
            return this;
        }
        int matching = 0;
        for (final Object element: this) {
            if (filter.matches(element)) ++matching;
        }
        if (matching == 0) {
            return empty();
        } else if (matching == size()) {
            return this;
        } else if (matching == 1) {
            Object out = null;
            for (final Object element: this) {
                if (filter.matches(element)) {
                    out = element;
                    break;
                }
            }
            return of(out);
        } else {
            final Object[] elements = new Object[matching];
            int index = 0;
            for (final Object element: this) {
                if (filter.matches(element)) elements[index++] = element;
            }
            return new RegularSet(elements);
        }
    }

    protected final void rejectMutation() {
        throw new UnsupportedOperationException("Immutable list");
    }

    @Override
    public DecoderSet filterView(ObjectFilter filter) {
        return filter(filter);
    }

    @Override
    public DecoderSet plus(Object element) {
        return append(element);
    }

    @Override
    public DecoderSet minus(Object element) {
        return without(element);
    }
}
