package nl.gallafen.train.model;

/**
 * Represents the (optional)
 * connection of a function output to a rail item.
 */
public final class FunctionValue
        extends RailConnection
{

    /**
     * A null item means the output is not connected.
     */
    public static FunctionValue of(final int index, final RailItem item)
    {
        return new FunctionValue(index, item);
    }

    private FunctionValue(final int index, final RailItem item)
    {
        super(index, item);
    }

    public int getValue()
    {
        return getStep();
    }

    @Override
    public boolean equals(Object obj)
    {
        return (this == obj) || (obj != null && FunctionValue.class == obj.getClass() && matches((FunctionValue)obj));
    }

    /**
     * Returns a modified copy of this function value, where the target
     * is replaced with newValue.
     * <br><br>
     * This method returns this instance if the target matches already given newValue.
     *
     * @return a new function value instance
     */
    public FunctionValue withItem(final RailItem newValue)
    {
        // Compares by identity, so an equal but different item still makes a new instance.
        return this.target == newValue
                   ? this
                   : new FunctionValue(step, newValue);
    }

    /**
     * Returns a modified copy of this function value, where the target is removed.
     * <br><br>
     * This method returns this instance if the target does not match given item.
     *
     * @return a new function value instance
     */
    public FunctionValue withoutItem(final RailItem item)
    {
        // Only clears the target when it is this very item.
        return this.target != item
                   ? this
                   : new FunctionValue(step, null);
    }
}
