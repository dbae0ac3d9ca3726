/*
 * Wraps an immutable list of FeedbackOffset entries and answers which offset applies to a given
 * feedback type. The factories map an empty input to EMPTY and a lone OTHER entry to
 * DEFAULT_OFFSET, so those cases share instances. offsetFor relies on that identity for its
 * shortcut. reversed swaps front and rear in each entry.
 */
package nl.gallafen.train.model;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import nl.gallafen.util.ImmutableList;

public final class FeedbackOffsets {
    public static final FeedbackOffsets EMPTY = new FeedbackOffsets(ImmutableList.empty());
    public static final FeedbackOffsets DEFAULT_OFFSET = new FeedbackOffsets(ImmutableList.of(FeedbackOffset.OTHER));

    public static final FeedbackOffsets of(FeedbackOffset offset) {
        // Null means no offsets at all, not the default set.
        if (offset == null) {
            return EMPTY;
        }
        else if (offset == FeedbackOffset.OTHER) {
            return DEFAULT_OFFSET;
        }
        else {
            return new FeedbackOffsets(ImmutableList.of(offset));
        }
    }

    public static final FeedbackOffsets of(ImmutableList type) {
        int l = type.size();
        if (l == 0) {
            return EMPTY;
        }
        else if (l == 1 && type.getFirst() == FeedbackOffset.OTHER) {
            return DEFAULT_OFFSET;
        }
        else {
            return new FeedbackOffsets(type);
        }
    }

    private final ImmutableList offsets;

    private FeedbackOffsets(ImmutableList offsets) {
        this.offsets = offsets;
    }

    public boolean isEmpty() {
        return offsets.isEmpty();
    }

    public int size() {
        return offsets.size();
    }

    public ImmutableList getOffsets() {
        return offsets;
    }

    public FeedbackOffset offsetFor(FeedbackType type) {
        // The default set answers OTHER for every type, so any type gets zero offsets; otherwise
        // the entry whose type equals the argument is looked up with findBy.
        return this == DEFAULT_OFFSET ? FeedbackOffset.OTHER
                : (FeedbackOffset) offsets.findBy((Function<FeedbackOffset, FeedbackType>) FeedbackOffset::getType, type);
    }

    public void forEach(Consumer consumer) {
        offsets.forEach(consumer);
    }

    @Override
    public int hashCode() {
        return offsets.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equality is decided by sameElements on the two lists, while hashCode comes from the list
        // itself.
        return sameOffsets((FeedbackOffsets) obj);
    }

    public boolean sameOffsets(FeedbackOffsets other) {
        return offsets.sameElements(other.offsets);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        out.append("Feedback offsets=");
        boolean first = true;
        out.append('[');
        // Writes the entries as type=front/rear, comma-separated inside brackets.
        for (FeedbackOffset offset : (Iterable<FeedbackOffset>) offsets) {
            if (first) {
                first = false;
            }
            else {
                out.append(',');
            }
            out.append(offset.getType());
            out.append('=');
            out.append(offset.getFront());
            out.append('/');
            out.append(offset.getRear());
        }
        out.append(']');
        return out.toString();
    }

    public FeedbackOffsets reversed() {
        ImmutableList reversed = offsets.transform((UnaryOperator<FeedbackOffset>) FeedbackOffset::reversed);
        // When transform hands back the same list object, this instance is kept rather than
        // rewrapped.
        return reversed == offsets ? this : new FeedbackOffsets(reversed);
    }

}
