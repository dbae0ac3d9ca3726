/*
 * Immutable list of Slot entries, each keyed by a feedback index and carrying a polarity. The
 * factories turn index 0, a null slot or an empty list into the shared EMPTY2, so every empty
 * instance is EMPTY2. The with/without methods return this when nothing changes; otherwise they
 * build a new list and pass it through wrap.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class FeedbackInfo implements FeedbackList {
    // Shared "none"/empty singleton.
    public static final FeedbackInfo EMPTY2 = new FeedbackInfo(ImmutableList.empty());

    /**
     * Slots built here carry false as the third Slot argument; only createWithFlag passes true.
     */
    private static Slot createEntry(int index, Polarity polarity) {
        return new Slot(index, polarity, false);
    }

    public static FeedbackInfo createWithFlag(int flag, Polarity polarity) {
        if (flag == 0) return EMPTY2;
        Slot slot = new Slot(flag, polarity, true);
        return new FeedbackInfo(ImmutableList.of(slot));
    }

    public static FeedbackInfo createUnknown(int index) {
        if (index == 0) return EMPTY2;
        Slot s = createEntry(index, Polarity.UNKNOWN);
        return new FeedbackInfo(ImmutableList.of(s));
    }

    public static FeedbackInfo create(int index, Polarity polarity) {
        if (index == 0) return EMPTY2;
        return of(createEntry(index, polarity));
    }

    public static FeedbackInfo of(Slot s) {
        return s == null ? EMPTY2 : new FeedbackInfo(ImmutableList.of(s));
    }

    /**
     * Puts the flag slot first. Either slot may be null, and with both null the result is EMPTY2.
     */
    public static FeedbackInfo merge(Slot flag, Slot state) {
        if (flag == null) return of(state);
        if (state == null) return new FeedbackInfo(ImmutableList.of(flag));
        return new FeedbackInfo(ImmutableList.of(flag, state));
    }

    public static FeedbackInfo wrap(ImmutableList feedbacks) {
        if (feedbacks.isEmpty()) return EMPTY2;
        return new FeedbackInfo(feedbacks);
    }

    private final ImmutableList feedbacks;

    private FeedbackInfo(ImmutableList feedbacks) {
        this.feedbacks = feedbacks;
    }

    @Override
    public boolean isEmpty() {
        return this.feedbacks.isEmpty();
    }

    @Override
    public VehicleType cursor() {
        // Empty info reports VehicleType.NONE, and anything else VehicleType.VEHICLE.
        return isEmpty() ? VehicleType.NONE : VehicleType.VEHICLE;
    }

    @Override
    public int size() {
        return this.feedbacks.size();
    }

    @Override
    public Iterator iterator() {
        return this.feedbacks.iterator();
    }

    @Override
    public void forEach(Consumer consumer) {
        this.feedbacks.forEach(consumer);
    }

    public ImmutableList getFeedbacks() {
        return this.feedbacks;
    }

    @Override
    public int hashCode() {
        return this.feedbacks.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass() && equalsFeedbacks((FeedbackInfo) obj));
    }

    public boolean equalsFeedbacks(FeedbackInfo fInfo) {
        // Compares through sameElements, while hashCode uses the list's own hashCode.
        return this.feedbacks.sameElements(fInfo.feedbacks);
    }

    @Override
    public String toString() {
        return "Feedback info: " + this.feedbacks;
    }

    private int indexOf(int feedbackIndex) {
        // Finds the list position of the first slot with the given feedback index; callers treat a
        // negative result as absent.
        return this.feedbacks.indexWhere((Predicate<Slot>) e -> e.getIndex() == feedbackIndex);
    }

    public FeedbackInfo withoutState(int feedbackIndex) {
        int index = indexOf(feedbackIndex);
        if (index < 0) {
            return this;
        }
        // Removing the only slot leaves an empty list, which wrap turns into EMPTY2.
        ImmutableList newFeedbacks = this.feedbacks.removeAt(index);
        return wrap(newFeedbacks);
    }

    public FeedbackInfo withState(int feedbackIndex, Polarity polarity) {
        int index = indexOf(feedbackIndex);
        if (index < 0) {
            // An unknown index is appended at the end; withState(5, p) on slots for 2 and 3 gives
            // 2, 3, 5.
            return wrap(this.feedbacks.append(createEntry(feedbackIndex, polarity)));
        }
        else if (((Slot) this.feedbacks.get(index)).getKind() == polarity) {
            return this;
        }
        else {
            ImmutableList newList = this.feedbacks.replaceAt(index, createEntry(feedbackIndex, polarity));
            return wrap(newList);
        }
    }

    @Override
    public FeedbackList with(int feedbackIndex, Polarity polarity) {
        return withState(feedbackIndex, polarity);
    }

    @Override
    public FeedbackList without(int feedbackIndex) {
        return withoutState(feedbackIndex);
    }
}
