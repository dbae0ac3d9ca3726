package nl.gallafen.train.accessory;

/**
 * A table of the device speed of each speed step: entry n is the value sent for step n. The values
 * keep increasing, so a device speed is read back through the same table.
 */
public final class SpeedTable
{
    private final int[] values;


    /**
     * Constructor.
     *
     * @param values the device speed of each step, step 0 first
     */
    public SpeedTable( final int... values )
    {
        this.values = values.clone();
    }

    /**
     * @return the device speed of a step; a step beyond the table gives the last value
     */
    public int toDevice( final int step )
    {
        return values[Math.min( step, values.length - 1 )];
    }

    /**
     * @return the highest step whose device speed is not above the value; 0 for a value below the
     *         first entry
     */
    public int fromDevice( final int value )
    {
        int step = 0;
        for ( int i = 1; i < values.length && values[i] <= value; i++ )
            step = i;
        return step;
    }
}
