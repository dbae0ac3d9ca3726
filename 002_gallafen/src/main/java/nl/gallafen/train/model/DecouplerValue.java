/*
 * Immutable reference from a decoupler to a position along it, built on PositionedRef. The
 * with-methods return either this or a new instance. The generic PositionedRef overrides route to
 * the decoupler-specific methods, so offset and position are one and the same value here.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ResourceItem;

public final class DecouplerValue extends PositionedRef {
    /**
     * Starts without a position, marked by NO_POSITION.
     */
    public static DecouplerValue create(DecouplerFeedbacks decoupler) {
        return new DecouplerValue(decoupler, NO_POSITION);
    }

    public static DecouplerValue createWithValue(DecouplerFeedbacks decoupler, float position) {
        return new DecouplerValue(decoupler, position);
    }

    private DecouplerValue(DecouplerFeedbacks ref, float position) {
        super(ref, position);
    }

    public DecouplerFeedbacks getDecoupler() {
        return (DecouplerFeedbacks) getRef();
    }

    @Override
    public float getOffset() {
        return getPosition();
    }

    public DecouplerValue withValue(float position) {
        return EqualityHelper.areEqual(this.ref, Float.valueOf(position)) ? this : new DecouplerValue((DecouplerFeedbacks) getRef(), position);
    }

    public DecouplerValue withDecoupler(DecouplerFeedbacks decoupler) {
        // Identity comparison: passing the same decoupler object returns this and keeps the
        // position.
        return this.ref == decoupler ? this : new DecouplerValue(decoupler, this.position);
    }

    public DecouplerValue setValue(float position) {
        return withValue(position);
    }

    @Override
    public PositionedRef withOffset(float offset) {
        return setValue(offset);
    }

    @Override
    public PositionedRef withPosition(float position) {
        return withValue(position);
    }

    @Override
    public PositionedRef withRef(ResourceItem item) {
        // The item must be a DecouplerFeedbacks, or the cast throws ClassCastException.
        return withDecoupler((DecouplerFeedbacks) item);
    }
}
