/*
 * Represents a turntable position as a step number plus a direction that may be unset, convertible
 * to and from one signed index. Index 0 is the shared ZERO_COUNTER instance with no direction. A
 * positive index i is step i-1 clockwise, and a negative index is step -i-1 counterclockwise. Zero
 * is recognised by identity with ZERO_COUNTER, so fromIndex and withStep return that very instance
 * for the unset zero case.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ObjectUtils;

public final class TurntablePosition implements Limits {

    public static final TurntablePosition ZERO_COUNTER = new TurntablePosition(0, null);
    public static final TurntablePosition ZERO_CLOCKWISE = new TurntablePosition(0, Boolean.TRUE);
    /** No position: the unset zero position. */
    public static final TurntablePosition NONE = ZERO_COUNTER;
    /** The position a preview of a turntable shows: step 0. */
    public static final TurntablePosition PREVIEW = ZERO_CLOCKWISE;

    private final int step;
    private final Boolean clockwise;

    /**
     * Example: fromIndex(3) gives step 2 clockwise and fromIndex(-1) gives step 0
     * counterclockwise. toIndex maps both back.
     */
    public static TurntablePosition fromIndex(int index) {
        if (index == 0) {
            return ZERO_COUNTER;
        }
        if (index < 0) {
            return new TurntablePosition(-index - 1, false);
        }
        return new TurntablePosition(index - 1, true);
    }

    /**
     * A negative step falls back to ZERO_COUNTER instead of creating a position.
     */
    public static TurntablePosition of(int step, boolean clockwise) {
        return step >= 0 ? new TurntablePosition(step, clockwise) : ZERO_COUNTER;
    }

    private TurntablePosition(int step, Boolean clockwise) {
        this.step = step;
        this.clockwise = clockwise;
    }

    @Override
    public ElementType getItemClass() {
        return ElementType.TURNTABLE;
    }

    @Override
    public int getValue() {
        return step;
    }

    /**
     * An unset direction reads as clockwise, so a nonzero step with no direction gets a positive
     * index.
     */
    public boolean isClockwise() {
        return clockwise != null ? clockwise : true;
    }

    @Override
    public boolean isSet() {
        return clockwise != null;
    }

    @Override
    public boolean isZero() {
        return (this == ZERO_COUNTER);
    }

    @Override
    public String name() {
        return Integer.toString(toIndex());
    }

    /**
     * Only the ZERO_COUNTER instance yields 0. ZERO_CLOCKWISE is step 0 clockwise and yields 1,
     * the same as fromIndex(1).
     */
    @Override
    public int toIndex() {
        if (isZero()) {
            return 0;
        }
        return (isClockwise() ? step + 1 : -step - 1);
    }

    @Override
    public int hashCode() {
        return toIndex();
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            rc = equalsState((TurntablePosition) obj);
        } else {
            rc = false;
        }
        return rc;
    }

    public boolean equalsState(TurntablePosition obj) {
        // Directions are compared as Boolean objects, so an unset direction only equals another
        // unset one, even though isClockwise reads it as true.
        return (step == obj.step) && ObjectUtils.equalObjects(clockwise, obj.clockwise);
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    public String describe() {
        return ((isZero()) ? "None" :
                ("Step=")
                        + step
                        + (", clockwise=" + isClockwise()));
    }

    /**
     * Only the step is compared. The direction is ignored, and any other State type never matches.
     */
    @Override
    public boolean matches(State state) {
        if (state instanceof TurntablePosition) {
            TurntablePosition other = (TurntablePosition) state;
            return (step == other.step);
        }
        return false;
    }

    /**
     * Keeps the current direction. Asking for step 0 on a position with no direction returns
     * ZERO_COUNTER so that isZero still recognises it.
     */
    public TurntablePosition withStep(int step) {
        if (this.step == step) {
            return this;
        } else {
            return (step == 0 && clockwise == null) ? ZERO_COUNTER : new TurntablePosition(step, clockwise);
        }
    }

    public TurntablePosition withStepCopy(int step) {
        return withStep(step);
    }

    /**
     * Both bounds simply set the step, so withUpper and withLower give the same result.
     */
    @Override
    public Limits withUpper(int step) {
        return withStepCopy(step);
    }

    @Override
    public Limits withLower(int step) {
        return withStep(step);
    }

}
