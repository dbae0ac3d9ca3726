package nl.gallafen.train.channel;

/** Association between Channel and value. */

public final class ChannelValue
{
    private final int index;
    private final float value;

    /**
     * Initializes a new instance.
     *
     * @param index the channel index
     * @param value the value
     */

    public ChannelValue(int index, float value)
    {
        this.index = index;
        this.value = value;
    }

    /** @return the channel index */

    public int getIndex()
    {
        return index;
    }

    /** @return the value */

    public float getValue()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals except that NaN never equals itself; 0.0 and -0.0 compare
        // equal and hash alike.
        return index ^ (value == 0.0f ? 0 : Float.floatToIntBits(value));
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equals;

        if (this == obj)
            equals = true;

        else if (obj == null || getClass() != obj.getClass())
            equals = false;

        else
        {
            ChannelValue other = (ChannelValue) obj;
            equals = (this.index == other.index && this.value == other.value);
        }

        return equals;
    }

    @Override
    public String toString()
    {
        return "Channel " + index + " = " + value;
    }
}
