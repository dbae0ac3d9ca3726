/*
 * Immutable pair of forward and backward limits, where 0 means no limit in that direction. The
 * factories return the shared NONE whenever both values are 0, so isLimited can test identity with
 * NONE. merge, withLimits and withLimit combine limits by keeping the stricter value in each
 * direction, and they return this when nothing tightens.
 */
package nl.gallafen.train.model;

/**
 * Speed limit with separate values for forward and backward direction.
 * <br><br>
 * A value of 0 means that the direction is not limited.
 */
public final class SpeedLimit
{
    public static final SpeedLimit NONE = new SpeedLimit(0, 0);

    /**
     * Factory for symmetric speed limits
     *
     * @param forwardAndBackward speed value used as forward and backward limit
     *
     * @return a symmetric speed limit
     */
    public static SpeedLimit symmetric(final float forwardAndBackward)
    {
        return forwardAndBackward == 0 ? NONE : new SpeedLimit(forwardAndBackward, forwardAndBackward);
    }

    public static SpeedLimit of(final float forward, final float backward)
    {
        return forward == 0 && backward == 0 ? NONE : new SpeedLimit(forward, backward);
    }

    private final float forward;
    private final float backward;

    private SpeedLimit(final float forward, final float backward)
    {
        this.forward = forward;
        this.backward = backward;
    }

    public boolean isLimited()
    {
        // Relies on every all-zero limit being NONE, which the factories ensure by returning NONE
        // for two zeros.
        return this != NONE;
    }

    public boolean isDirectional()
    {
        return forward != backward;
    }

    public float getForward()
    {
        return forward;
    }

    public float getBackward()
    {
        return backward;
    }

    /**
     * The speed of a limit that is the same in both directions; of a directional limit, the
     * higher of the two.
     */
    public float getSpeed()
    {
        return Math.max(forward, backward);
    }

    public float forDirection(final Direction2 direction)
    {
        // Any direction that is not backward uses the forward limit.
        return direction.isBackward()
                    ? backward
                    : forward;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Both 0.0 and -0.0 hash as 0, which matches equals, where == treats them as equal.
        result = prime * result + (forward == 0.0f ? 0 : Float.floatToIntBits(forward));
        result = prime * result + (backward == 0.0f ? 0 : Float.floatToIntBits(backward));
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final SpeedLimit other = (SpeedLimit)obj;
        return forward == other.forward && backward == other.backward;
    }

    @Override
    public String toString()
    {
        return new StringBuilder("Speed limit forward=").append(forward)
                .append(", backward=").append(backward)
                .toString();
    }

    public SpeedLimit reversed()
    {
        // A symmetric limit, NONE included, is its own reverse.
        return forward == backward
                ? this
                : new SpeedLimit(backward, forward);
    }

    public SpeedLimit merge(final SpeedLimit other)
    {
        if (this == NONE)
        {
            // NONE adds nothing, so the other limit is taken as it is.
            return other;
        }

        if (other.isLimited())
        {
            final float otherForward = other.forward;
            final float otherBackward = other.backward;

            // A direction is taken from other only if other limits it and this either does not or
            // is looser. Merging (60, 40) with (50, 0) updates forward only and gives (50, 40);
            // merging with (30, 20) returns other itself.
            final boolean updateForward = otherForward > 0 && (this.forward == 0 || otherForward < this.forward);
            final boolean updateBackward = otherBackward > 0 && (this.backward == 0 || otherBackward < this.backward);

            // Both forward and backward limits might be changed.
            if (updateForward)
            {
                if (updateBackward)
                {
                    return other;
                }
                else {
                    return new SpeedLimit(otherForward, this.backward);
                }
            }
            else if (updateBackward)
            {
                return new SpeedLimit(this.forward, otherBackward);
            }
        }
        return this;
    }

    public SpeedLimit withLimits(final float forward, final float backward)
    {
        if (this == NONE)
        {
            // On NONE the values go through of, so two zeros stay NONE.
            return of(forward, backward);
        }

        if (forward != 0 || backward != 0)
        {
            // Same rule as merge, applied to plain values: (60, 0) with (80, 30) keeps forward 60
            // and sets backward 30, giving (60, 30).
            final boolean updateForward = forward > 0 && (this.forward == 0 || forward < this.forward);
            final boolean updateBackward = backward > 0 && (this.backward == 0 || backward < this.backward);

            // Both forward and backward limits might be changed.
            if (updateForward)
            {
                return new SpeedLimit(forward, updateBackward ? backward : this.backward);
            }
            else if (updateBackward)
            {
                return new SpeedLimit(this.forward, backward);
            }
        }
        return this;
    }

    public SpeedLimit withLimit(final float forwardAndBackward)
    {
        if (this == NONE)
        {
            return symmetric(forwardAndBackward);
        }

        if (forwardAndBackward != 0)
        {
            // One value tightens both sides, and a direction changes when it is unlimited or above
            // the value. So (60, 0) with 40 gives (40, 40), and (30, 0) with 40 gives (30, 40).
            final boolean updateForward = (this.forward == 0 || forwardAndBackward < this.forward);
            final boolean updateBackward = (this.backward == 0 || forwardAndBackward < this.backward);

            // Both forward and backward limits might be changed.
            if (updateForward)
            {
                return new SpeedLimit(forwardAndBackward, updateBackward ? forwardAndBackward : this.backward);
            }
            else if (updateBackward)
            {
                return new SpeedLimit(this.forward, forwardAndBackward);
            }
        }
        return this;
    }
}
