package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * A reference to an item with a position.
 */
public abstract class PositionedRef {

    /**
     * NaN marks no position; equals compares positions by bit pattern, so two refs without a
     * position are equal when they share the item.
     */
    public static float NO_POSITION = Float.NaN;

    protected final ResourceItem ref;

    protected final float position;

    protected PositionedRef(ResourceItem ref, float position) {
        this.ref = ref;
        this.position = position;
    }

    public final ResourceItem getRef() {
        return ref;
    }

    /**
     * Dirty means a position has been set, that is, it is not NaN.
     */
    public final boolean isDirty() {
        return !Float.isNaN(position);
    }

    public final float getPosition() {
        return position;
    }

    public abstract float getOffset();

    /**
     * The AND of the hashes is consistent with equals because equal refs and positions give equal
     * values.
     */
    @Override
    public final int hashCode() {
        return ref.hashCode() & Float.floatToIntBits(position);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            PositionedRef that = (PositionedRef) obj;
            result = ((this.ref == that.ref)
                    && (Float.floatToIntBits(this.position) == Float.floatToIntBits(that.position)));
        }
        return result;
    }

    @Override
    public final String toString() {
        return ref.getName() + ", position=" + position;
    }

    public abstract PositionedRef withRef(ResourceItem ref);

    public abstract PositionedRef withPosition(float position);

    public abstract PositionedRef withOffset(float offset);
}
