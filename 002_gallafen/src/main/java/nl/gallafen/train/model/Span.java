/*
 * A rail item placed at a position along a route: the position is where the item starts, and its
 * end lies one item length further on. The factories wrap items without a position. The
 * with-methods return a new span, or this when nothing changes. The PositionedRef overrides map
 * offset to end and position to start.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.function.Function;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

public final class Span extends PositionedRef {

    public static ImmutableList fromCollection(Collection blocks) {
        // Each item becomes a span without a position.
        return ImmutableList.mapCollection(blocks, (Function<RailItem, Span>) Span::of);
    }

    public static Span of(RailItem block) {
        return new Span(block, NO_POSITION);
    }

    public static Span of(RailItem block, float position) {
        return new Span(block, position);
    }

    private Span(RailItem block, float offset) {
        super(block, offset);
    }

    public RailItem getBlock() {
        return (RailItem) ref;
    }

    /**
     * The feedback the span covers: the same as {@link #getBlock()}.
     */
    public RailItem getFeedback() {
        return getBlock();
    }

    /**
     * Where the span starts: the same as {@link #getPosition()}.
     */
    public float getStart() {
        return getPosition();
    }

    /**
     * Where the span ends: the same as {@link #getOffset()}.
     */
    public float getEnd() {
        return getOffset();
    }

    @Override
    public float getOffset() {
        RailItem block = getBlock();
        float pos = getPosition();
        // Position 2.0 and length 1.5 give 3.5; without an item the end equals the start.
        return block != null ? pos + block.getLength() : pos;
    }

    public boolean contains(float position) {
        RailItem block = getBlock();
        // Half-open range: with start 2.0 and length 1.5, 3.0 is inside and 3.5 is not, and a NaN
        // position never matches.
        float pos = position - getPosition();
        return pos >= 0 && block != null && pos < block.getLength();
    }

    public Span withOffset2(float offset) {
	    // Sets the start position; a value equal per EqualityHelper keeps this instance.
	    if (EqualityHelper.equalDoubles(position, offset)) {
	        return this;
        }
        return new Span((RailItem) ref, offset);
    }

    public Span withEnd(float position) {
        // Without an item there is no length to subtract, so the span is left as is.
        if (ref == null) {
            return this;
        }
        // A NaN end clears the position.
        if (Float.isNaN((position))) {
            return withOffset2(NO_POSITION);
        }
        // The end becomes a start by subtracting the item length, so end 3.5 with length 1.5 gives
        // start 2.0.
        return withOffset2(position - ((RailItem) ref).getLength());
    }

    public Span withBlock(RailItem block) {
	    return ref == block ? this : new Span(block, position);
    }

    @Override
    public PositionedRef withOffset(float position) {
        return withEnd(position);
    }

    @Override
    public PositionedRef withPosition(float position) {
        return withOffset2(position);
    }

    @Override
    public PositionedRef withRef(ResourceItem ref) {
        return withBlock((RailItem) ref);
    }

}
