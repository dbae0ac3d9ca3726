/*
 * An immutable collection of rail feedbacks backed by an ImmutableList. Factories and without
 * return the shared EMPTY instance for empty results, and with and without return this when
 * nothing changes. Equality compares elements through sameElements, and the hash comes from the
 * list.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;

final public class FeedbackCollection implements Iterable, Countable {

    /**
     * The shared empty instance; factories and without return it for empty results.
     */
    final public static FeedbackCollection EMPTY = new FeedbackCollection(ImmutableList.empty());

    final public static FeedbackCollection of(RailItem feedback) {

        // Null gives EMPTY rather than a collection holding null.
        return feedback == null ? EMPTY : new FeedbackCollection(ImmutableList.singleton(feedback));

    }

    final public static FeedbackCollection of(ImmutableList feedbacks) {

        // Any empty list is replaced by EMPTY, so empty instances are shared.
        return feedbacks.isEmpty() ? EMPTY : new FeedbackCollection(feedbacks);

    }

    final private ImmutableList feedbacks;

    private FeedbackCollection(ImmutableList feedbacks) {

        this.feedbacks = feedbacks;

    }

    public boolean isEmpty() { return feedbacks.isEmpty(); }

    public int size() { return feedbacks.size(); }

    public RailItem get(int index) { return (RailItem)feedbacks.get(index); }

    public boolean contains(RailItem feedback) { return feedbacks.contains(feedback); }

    @Override public Iterator iterator() { return feedbacks.iterator(); }

    @Override public void forEach(Consumer action) { feedbacks.forEach(action); }

    public ImmutableList getFeedbacks() { return feedbacks; }

    /**
     * Counts the same thing as size().
     */
    public int count() { return feedbacks.size(); }

    @Override public void collectGroups(Collection collection) {

        // Each feedback is added as a group in list order.
        feedbacks.forEach(f -> collection.add(f));

    }

    /**
     * True when at least one feedback reports itself active.
     */
    public boolean hasActive() { return feedbacks.anyMatch((Predicate<RailItem>)RailItem::isActive); }

    public RailItem firstActive() { return (RailItem)feedbacks.findFirst((Predicate<RailItem>)RailItem::isActive); }

    @Override public int hashCode() { return feedbacks.hashCode(); }

    @Override public boolean equals(Object o) {

        final boolean r;

        if(this == o) {

            r = true;

        }

        else if(o == null || this.getClass() != o.getClass()) {

            r = false;

        }

        else {

            final FeedbackCollection that = (FeedbackCollection)o;

            r = this.feedbacks.sameElements(that.feedbacks);

        }

        return r;

    }

    @Override public String toString() { return "Feedbacks: " + feedbacks; }

    public FeedbackCollection with(RailItem feedback) {

        // A feedback already present is not appended again, so this comes back unchanged.
        return contains(feedback) ? this : new FeedbackCollection(feedbacks.append(feedback));

    }

    public FeedbackCollection without(RailItem feedback) {

        final ImmutableList r = feedbacks.minus(feedback);

        // An empty result gives EMPTY. When minus returns the same list instance, for example for
        // an absent feedback, this comes back.
        return r.isEmpty() ? EMPTY : r == feedbacks ? this : new FeedbackCollection(r);

    }

}
