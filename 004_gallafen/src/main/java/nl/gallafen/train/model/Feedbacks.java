package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import nl.gallafen.common.ImmutableList;

/**
 * A collection of sensor objects.
 *
 * This collection cannot be changed directly once created,
 * so it can be safely be iterated without synchronization.
 * It can also be safely shared across threads.
 *
 */
public final class Feedbacks implements Iterable, CollectionSink {

    /**
     * Built from a null collection, so it relies on ImmutableList.copyOf accepting null.
     */
    public static final Feedbacks EMPTY = of((Collection) null);

    /**
     * Creates a new collection with the given content.
     *
     * The content is copied into the new collection.
     */
    public static final Feedbacks of(Collection feedbacks) {
        ImmutableList newFeedbacks = ImmutableList.copyOf(feedbacks);
        return new Feedbacks(newFeedbacks);
    }

    /** Simple list of feedback entries. */
    private final ImmutableList feedbacks;

    /**
     * Private, so every list reaches this class through copyOf or a with/without result.
     */
    private Feedbacks(ImmutableList feedbacks) {
        this.feedbacks = feedbacks;
    }

    /**
     * Returns if there are no feedbacks.
     * @return true if there are no feedbacks
     */
    public boolean isEmpty() {
        return feedbacks.isEmpty();
    }

    /**
     * Gets the number of entries in this collection.
     * @return the number of entries
     */
    public int size() {
        return feedbacks.size();
    }

    /**
     * Gets the feedback entry.
     * @param index the index
     * @return the feedback entry
     */
    public FeedbackEntry get(int index) {
        return (FeedbackEntry) feedbacks.get(index);
    }

    /**
     * Iterates over the sensors, not over the FeedbackEntry objects; use getList for the entries.
     */
    public Iterator iterator() {
        return new FeedbackIterator(this, this.feedbacks);
    }

    public ImmutableList getList() {
        return feedbacks;
    }

    /**
     * Stops at the first match. The predicate gets the entry's sensor, which may be null.
     */
    public boolean anyMatch(BlockPredicate predicate) {
        for (Iterator aIt = feedbacks.iterator(); aIt.hasNext();) {
            FeedbackEntry entry = (FeedbackEntry) aIt.next();
            if (predicate.test(entry.getBlock())) return true;
        }
        return false;
    }

    /**
     * Linear search by identity, which returns the first entry for the sensor, or null when none
     * is found.
     */
    public FeedbackEntry find(Sensor block) {
        for (Iterator aIt = feedbacks.iterator(); aIt.hasNext();) {
            FeedbackEntry entry = (FeedbackEntry) aIt.next();
            if (entry.getBlock() == block) {
                return entry;
            }
        }
        return null;
    }

    public boolean contains(Sensor block) {
        return find(block) != null;
    }

    /**
     * Gives NaN both when the sensor is missing and when it has no exact position; use contains to
     * tell these apart.
     */
    public float positionOf(Sensor block) {
        FeedbackEntry entry = find(block);
        return (entry != null) ? entry.getPosition() : Float.NaN;
    }

    /**
     * Adds only the sensors and drops the positions.
     */
    public void accept(Collection to) {
        for (Iterator it = this.feedbacks.iterator(); it.hasNext();) {
            FeedbackEntry feedback = (FeedbackEntry) it.next();
            to.add(feedback.getBlock());
        }
    }

    /** Returns a new Collection with the new entry added. */
    public Feedbacks with(Sensor block) {
        // Adding a sensor twice keeps the same instance, so each sensor appears at most once.
        if (contains(block)) return this;
        // The new entry is placed without an exact position.
        return new Feedbacks(feedbacks.with(FeedbackEntry.atBlock(block)));
    }

    /** Returns a new Collection with the given block removed. */
    public Feedbacks without(Sensor block) {
        // Only the entry that find returns is removed; thanks to the rule in with, that is the
        // only entry for the sensor.
        final FeedbackEntry target = find(block);
        if (target == null) return this;
        return new Feedbacks(feedbacks.without(target));
    }

    @Override
    public int hashCode() {
        return feedbacks.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Feedbacks other = (Feedbacks) obj;
        // Compares the list content, consistent with hashCode.
        return this.feedbacks.equals(other.feedbacks);
    }

    @Override
    public String toString() {
        return "Feedbacks: " + feedbacks;
    }

}
