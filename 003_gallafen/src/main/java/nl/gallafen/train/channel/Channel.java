package nl.gallafen.train.channel;

import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Quantity;

/**
 * Definition of a data channel.
 *
 * @see Entity
 */

public final class Channel
{
    private final int index;
    private final Quantity type;
    private final String name;
    private final String unit;
    private final int decimals;
    private final float factor;
    private final float min;
    private final float max;
    private final float lowerLimit;
    private final float[] values;
    private final Color2[] options;

    /** Creates a new instance with the given logical value steps. */

    public static Channel of(int index, Quantity type, float[] values, Color2[] options)
    {
        // Takes the maximum from the last value step, so values must not be empty. The NaN lower
        // limit makes scale pass values through unchanged.
        return new Channel(index, type, type.getLabel(), type.getUnit(), 0, 0, values[values.length - 1],
                Float.NaN, values, options);
    }

    /** Creates a new instance with the given name and logical value steps. */

    public static Channel of(int index, Quantity type, String name, float[] values, Color2[] options)
    {
        return new Channel(index, type, name, type.getUnit(), 0, 0, values[values.length - 1], Float.NaN, values,
                options);
    }

    /**
     * Initializes a new instance.
     *
     * @param index      channel index
     * @param type       the measurement type
     * @param name       the channel name
     * @param unit       measuring unit
     * @param decimals   the number of decimals to publish
     * @param min        the mininum phsyical value
     * @param max        the maximum physical value
     * @param lowerLimit the lower limit for the measured value, or NaN = min
     * @param values     the value steps
     * @param options    the value colors
     */

    public Channel(int index, Quantity type, String name, String unit, int decimals, float min, float max,
            float lowerLimit, float[] values, Color2[] options)
    {
        this.index = index;
        this.type = type;
        this.name = name;
        this.unit = unit;
        this.decimals = decimals;
        // With decimals 2 the factor is 100; 0 gives 1.
        this.factor = (decimals == 0) ? 1 : (float) Math.pow(10, decimals);
        this.min = min;
        this.max = max;
        this.lowerLimit = lowerLimit;
        this.values = values;
        this.options = options;
    }

    /** @return the channel index */

    public int getIndex()
    {
        return index;
    }

    /** @return the measurement type */

    public Quantity getType()
    {
        return type;
    }

    /** @return the name */

    public String getName()
    {
        return name;
    }

    /** @return the measuring unit */

    public String getUnit()
    {
        return unit;
    }

    /** @return the number of significant decimals */

    public int getDecimals()
    {
        return decimals;
    }

    /** @return a scaling factor equal to 10 ^ decimals */

    public float getFactor()
    {
        return factor;
    }

    /** @return the real-life minimum */

    public float getMin()
    {
        return min;
    }

    /** @return the real-life maximum */

    public float getMax()
    {
        return max;
    }

    /** @return the lower limit, or the minimum if no lower limit is set */

    public float getLowerLimit()
    {
        return Float.isNaN(lowerLimit) ? min : lowerLimit;
    }

    /** @return the number of value steps for this channel */

    public int getValueCount()
    {
        return values.length;
    }

    /** @return the value at the given position */

    public float getValue(int position)
    {
        return values[position];
    }

    /** @return the last logical value */

    public float getLastValue()
    {
        return values[values.length - 1];
    }

    /** @return the number of channel colors */

    public int getOptionCount()
    {
        return options.length;
    }

    /** @return the color at the given position */

    public Color2 getOption(int position)
    {
        return options[position];
    }

    /**
     * Returns the real-life value scaled to the maximum.
     *
     * @param value the device value
     */

    public float scale(float value)
    {
        float result;

        if (Float.isNaN(lowerLimit))
            result = value;

        else
        {
            // Maps the range from the lower limit to the last step linearly onto min to max. With
            // a lower limit of 0, a last step of 10, min 0 and max 100, the value 5 gives 50.
            // Equal limits divide by zero.
            float factor = (value - lowerLimit) / (getLastValue() - lowerLimit);
            result = min + factor * (max - min);
        }

        return result;
    }

    /**
     * Formats the given value to a string with a predefined number of decimals. If the value does not fit within the
     * lower limit / last value range, UNDERFLOW or OVERFLOW is appended followed by the minimum or maximum.
     *
     * @param target the target for the formatted text
     * @param value  the device value
     */

    public void formatTo(StringBuilder target, float value)
    {
        float scale;

        // Out-of-range values print the bound rather than a scaled value.
        if (value < getLowerLimit())
        {
            target.append("UNDERFLOW ");
            scale = min;
        }

        else if (value > getLastValue())
        {
            target.append("OVERFLOW ");
            scale = max;
        }

        else
            scale = scale(value);

        // The scaled value is divided by the factor and rounded. For positive decimals trailing
        // zeros are then appended, so with decimals 2 and a scale of 1234, n is 12 and "1200" is
        // printed.
        int i, d, n = Math.round(scale / factor);

        if (n == 0)
            target.append('0');

        else if (decimals >= 0)
        {
            target.append(n);
            for (i = 0; i < decimals; ++i)
                target.append('0');
        }

        else
        {
            // With negative decimals the factor is below 1, so n carries s extra digits. With
            // decimals -2, n of 1234 prints "12.34".
            int s = -decimals;
            int f = 10;
            for (i = 1; i < s; ++i)
                f *= 10;

            d = n / f;
            n = n % f;

            target.append(d);

            if (n > 0)
            {
                target.append('.');

                // Pads leading zeros of the fraction: with s 2 and remainder 5 this prints ".05".
                // Trailing zeros are dropped, so 1230 prints "12.3", and a negative n is not
                // padded.
                for (i = 1, f = 10; i < s; ++i, f *= 10)
                    if (n < f)
                        target.append('0');

                target.append(n);
            }
        }
    }

    @Override
    public int hashCode()
    {
        // Identity is the index alone, consistent with equals.
        return index;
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
            Channel other = (Channel) obj;
            equals = (this.index == other.index);
        }

        return equals;
    }

    @Override
    public String toString()
    {
        return "Channel (" + index + "), " + name + " = " + min + " - " + max + " " + unit;
    }
}
