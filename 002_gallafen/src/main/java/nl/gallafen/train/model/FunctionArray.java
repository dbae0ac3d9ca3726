package nl.gallafen.train.model;

import java.util.function.UnaryOperator;
import nl.gallafen.util.ImmutableList;

public final class FunctionArray extends SlotList
{
    public static final int FUNCTION_COUNT = 6;

    public static FunctionArray create(final int first, final ImmutableList array)
    {
        return new FunctionArray(first, array);
    }

    /**
     * Connections are sorted by decoder function number.
     */
    private static final ImmutableList DEFAULT_VALUES;

    static
    {
        final FunctionValue[] array = new FunctionValue[FUNCTION_COUNT];

        // Create unconnected function values
        for (int i = 0; i < FUNCTION_COUNT; i++)
        {
            array[i] = FunctionValue.of(i, null);
        }

        DEFAULT_VALUES = ImmutableList.copyOf(array);
    }

    /**
     * Every function starts unconnected.
     */
    public static final FunctionArray DEFAULT = new FunctionArray(FUNCTION_COUNT, DEFAULT_VALUES);


    private FunctionArray(final int first, final ImmutableList array)
    {
        super(new FunctionValue[first], array);
    }

    /**
     * Removes the given track element from function outputs
     *
     * @return a new function array instance or the same
     */
    public FunctionArray withoutItem(final RailItem item)
    {
        final ImmutableList transformed = items.transform((UnaryOperator<FunctionValue>) value -> value.withoutItem(item));
        // Identity check: transform is expected to return the same list when no element changed,
        // so unchanged arrays are kept.
        return transformed == items ? this : new FunctionArray(getSlotCount(), transformed);
    }

    /**
     * @return the number of steps, the array length; a step runs from 0 to this count minus one
     */
    public int getFunctionCount()
    {
        return getSlotCount();
    }

    /**
     * @return the function values in order
     */
    public ImmutableList getValues()
    {
        return getItems();
    }

    /**
     * @return the position of the function value for the given step, or -1
     */
    public int findIndex(final int step)
    {
        return indexOfSlot(step);
    }

    /**
     * @return the function value whose feedback is the given item, or null
     */
    public FunctionValue findByFeedback(final RailItem item)
    {
        return (FunctionValue) findByItem(item);
    }

}
