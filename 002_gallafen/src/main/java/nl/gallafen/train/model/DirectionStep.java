/*
 * Immutable step number with a three-way activation flag, packed into one signed code: 0 for NONE,
 * a negative code for an active step and a positive one for an inactive step, so step 0 is never
 * confused with NONE. fromInt and getCode are inverses, hashCode is the code, and the with...
 * methods return this when nothing changes, otherwise a new instance.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;

public final class DirectionStep
        implements Limits
{
    public static final DirectionStep NONE = new DirectionStep(0, null);
    public static final DirectionStep INACTIVE_FALSE = new DirectionStep(0, Boolean.FALSE);
    /** The first step, active; a table shows it while it is being edited. */
    public static final DirectionStep ACTIVE = new DirectionStep(0, Boolean.TRUE);

    /**
     * Decodes the signed code: -3 gives step 2 active, 3 gives step 2 inactive, and 0 gives the
     * shared NONE.
     */
    public static DirectionStep fromInt(final int value)
    {
        if (value == 0)
        {
            return NONE;
        }
        else if (value < 0)
        {
            return new DirectionStep(- value - 1, Boolean.TRUE);
        }
        else {
            return new DirectionStep(value - 1, Boolean.FALSE);
        }
    }

    public static DirectionStep activeStep(final int step)
    {
        return create(step, true);
    }

    public static DirectionStep create(final int step, final boolean active)
    {
        // Any negative step collapses to NONE; step 0 still gets a fresh instance rather than
        // ACTIVE or INACTIVE_FALSE.
        return step < 0 ? NONE : new DirectionStep(step, active);
    }

    private final int step;

    /**
     * Flag is null if no activation state is given (e.g. {@link #NONE}).
     */
    private final Boolean active;


    private DirectionStep(final int step, final Boolean active)
    {
        this.step = step;
        this.active = active;
    }

    @Override
    public int getValue()
    {
        return step;
    }

    public int getStep()
    {
        return step;
    }

    public boolean matchesStep(final int value)
    {
        return this.step == value;
    }

    public boolean isActive()
    {
        // A null flag, as in NONE, reads as inactive.
        return active != null
                ? active
                : false;
    }

    @Override
    public ElementType getElementType()
    {
        return ElementType.SHIFT_TABLE;
    }

    @Override
    public boolean isSet()
    {
        return active != null;
    }

    @Override
    public boolean isNone()
    {
        return this == NONE;
    }

    @Override
    public String name()
    {
        return Integer.toString(getCode());
    }

    @Override
    public int getCode()
    {
        // Moves the step one away from zero so that step 0 still has a non-zero code: step 2
        // active gives -3, step 2 inactive gives 3.
        return isNone()
                ? 0
                : isActive()
                    ? -getValue() - 1
                    : getValue() + 1;
    }

    @Override
    public String getLabel()
    {
        return isNone()
                ? "None"
                : ("Step=" + getValue() + ", active=" + isActive());
    }

    public DirectionStep activated()
    {
        return isActive() ? this : create(step, true);
    }

    public DirectionStep deactivated()
    {
        return isActive() ? create(step, false) : this;
    }

    @Override
    public int hashCode()
    {
        return getCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Requires the exact class, and sameAs needs both the step and the flag, null included, to
        // match; NONE and INACTIVE_FALSE share step 0 but are not equal.
        return (this == obj) || (obj != null && DirectionStep.class == obj.getClass() && sameAs((DirectionStep)obj));
    }

    public boolean sameAs(final DirectionStep that)
    {
        return this.step == that.step && EqualityHelper.areEqual(this.active, that.active);
    }

    @Override
    public String toString()
    {
        return getLabel();
    }

    @Override
    public boolean matches(final State s)
    {
        // Unlike equals, only the step is compared and the activation flag is ignored.
        if (s instanceof DirectionStep)
        {
            return this.step == ((DirectionStep)s).step;
        }
        return false;
    }

    public DirectionStep withStep(final int value)
    {
        // Keeps the current flag, including a null one.
        return this.step == value ? this : new DirectionStep(value, this.active);
    }

    public DirectionStep withActiveStep(final int value)
    {
        return this.step == value && isActive() ? this : new DirectionStep(value, true);
    }

    @Override
    public Limits withUpper(final int value)
    {
        // The upper limit is always made active, while the lower one keeps its flag.
        return withActiveStep(value);
    }

    @Override
    public Limits withLower(final int value)
    {
        return withStep(value);
    }
}
