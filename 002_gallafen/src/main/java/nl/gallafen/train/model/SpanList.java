package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class SpanList extends ItemList {
    public static final SpanList EMPTY = new SpanList(ImmutableList.empty());

    public static final SpanList of(ImmutableList spans) {
        if (spans.isEmpty()) {
            return EMPTY;
        }
        return new SpanList(spans);
    }

    private SpanList(ImmutableList spans) {
        super(spans);
    }

    /**
     * Returns the first span ending after the position, assuming the spans are in ascending order;
     * null past the last end.
     */
    public Span spanAt(float position) {
        for (Span span : (Iterable<Span>) getItems()) {
            if (position < span.getOffset()) {
                return span;
            }
        }
        return null;
    }

    /**
     * Returns the last span positioned at or before the given distance from the last position,
     * counted back from the end; null when there is none.
     */
    public Span findFromEnd(float distance) {
        if (isEmpty()) {
            return null;
        }
        return (Span) findAt(last().getPosition() - distance);
    }

    // Position of the first monitored span on the given side, corrected by the train's feedback offset.
    public float feedbackDistance(Direction side, Block2 firstBlock, Train2 train) {
        if (isEmpty()) {
            return 0;
        }

        ImmutableList items = getItems();
        FeedbackOffsets offsets = train.getOrders();
        if (side.isNext()) {
            for (Span span : (Iterable<Span>) items) {
                if (span.isDirty()) {
                    // Spans with no offset for their feedback type are skipped and the search goes
                    // on.
                    FeedbackOffset offset = offsets.offsetFor(span.getBlock().getType());
                    if (offset != null) {
                        return span.getPosition() + offset.offsetFor(train.getTrainLocation());
                    }
                }
            }
        }
        else if (side.isPrev()) {
            for (Iterator it = items.descendingIterator(); it.hasNext(); ) {
                Span span = (Span) it.next();
                if (span.isDirty()) {
                    float distance = firstBlock.getLength() - span.getOffset();
                    // A NaN distance skips the span instead of returning NaN.
                    if (!Float.isNaN(distance)) {
                        FeedbackOffset offset = offsets.offsetFor(span.getBlock().getType());
                        if (offset != null) {
                            return distance + offset.offsetFor(train.getTrainLocation());
                        }
                    }
                }
            }
        }
        // 0 also means no monitored span with a usable offset was found.
        return 0;
    }

    /**
     * A span counts as occupied when its item's state value is above zero.
     */
    public boolean hasOccupiedSpan() {
        return anyMatch((Predicate<Span>) span ->
                span.getBlock().getState().isPositive());
    }

    /**
     * @return whether the feedback's span is the one at the lane's end on the given side
     */
    public boolean hasSpanFor(RailItem feedback, TrackSide side) {
        return isEndpoint(feedback, Direction.valueOf(side.name()));
    }

    /**
     * @return the span of the item, or null when the item has none in this list
     */
    public Span spanOf(RailItem item) {
        return (Span) findItem(item);
    }

    /**
     * @return whether the feedback has a span in this list
     */
    public boolean includes(RailItem item) {
        return spanOf(item) != null;
    }

    /**
     * @return the span of the element, or null when it is no item with a span in this list
     */
    public Object find(Object element) {
        return element instanceof RailItem ? spanOf((RailItem) element) : null;
    }

    /**
     * @return the spans of this list, in order
     */
    @SuppressWarnings("unchecked")
    public Iterable<Span> getSpans() {
        return getItems();
    }

    /**
     * Returns this when the item has no span, so no list is copied.
     */
    public SpanList without(RailItem block) {
        Span span = (Span) findItem(block);
        if (span == null) {
            return this;
        }
        return new SpanList(getItems().minus(span));
    }

}
