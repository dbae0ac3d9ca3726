/*
 * Pairs a sensor with a position on it, where NaN means no exact position. Entries never change;
 * withPosition and withBlock return this when nothing differs and otherwise a new entry.
 * fromBlocks turns a set of sensors into a list of entries at defaultPosition, in the set's
 * iteration order, with one entry per sensor.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.Set;
import nl.gallafen.common.ImmutableList;

/**
 * A feedback sensor with an optional position.
 *
 */
public final class FeedbackEntry {

    /**
     * Public and not final: atBlock reads it at each call, so changing it affects only entries
     * made afterwards.
     */
    public static float defaultPosition = Float.NaN;

    /** Creates a list from blocks without exact position. */
    public static ImmutableList fromBlocks(Set blocks) {
        // An empty set gives the shared empty list without building an array.
        if (blocks.isEmpty()) {
            return ImmutableList.empty();
        }
        final FeedbackEntry[] entries = new FeedbackEntry[blocks.size()];
        int count = 0;
        for (final Iterator aIt = blocks.iterator(); aIt.hasNext();) {
            entries[count++] = FeedbackEntry.atBlock((Sensor) aIt.next());
        }
        return ImmutableList.ofArray(entries);
    }

    public static FeedbackEntry atBlock(Sensor block) {
        return new FeedbackEntry(block, defaultPosition);
    }

    public static FeedbackEntry at(Sensor block, float position) {
        return new FeedbackEntry(block, position);
    }

    private final Sensor block;
    private final float position;

    private FeedbackEntry(Sensor block, float position) {
        this.block = block;
        this.position = position;
    }

    public Sensor getBlock() {
        return block;
    }

    public boolean hasPosition() {
        return !Float.isNaN(position);
    }

    public float getPosition() {
        return position;
    }

    public float getAbsolutePosition() {
        // Adds the sensor length to the position; for example, position 2 on a sensor of length 10
        // gives 12, while a NaN position stays NaN.
        return (block != null) ? position + block.getLength() : position;
    }

    public FeedbackEntry withPosition(float position) {
        // Uses float ==, so a NaN position never matches and always produces a new entry.
        if (this.position == position) return this;
        return new FeedbackEntry(block, position);
    }

    public FeedbackEntry withBlock(Sensor block) {
        if (this.block == block) return this;
        return new FeedbackEntry(block, position);
    }

    @Override
    public int hashCode() {
        // Combines the sensor hash and the position bits with a bitwise AND; the sensor must be
        // non-null. Equal entries share the sensor and the position bits, so they hash alike.
        return block.hashCode() & Float.floatToIntBits(position);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final FeedbackEntry other = (FeedbackEntry)obj;
        // Compares positions by bit pattern, as hashCode does, so two entries without an exact
        // position (NaN) are equal when they share the sensor.
        return (this.block == other.block)
                && (Float.floatToIntBits(this.position) == Float.floatToIntBits(other.position));
    }

    @Override
    public String toString() {
        // Needs a non-null sensor for its name.
        return block.getName2() + ", position=" + position;
    }

}
