package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Decoder settings
 */
public interface ShiftTableSettings extends StationSettings
{
    /**
     * The get-methods forward to the decoder-specific accessors; the two states are the upper and
     * lower bounds.
     */
    @Override
    public default Connections getConnections()
    {
        return connections();
    }

    @Override
    public default TrainOptions getDecoderOptions()
    {
        return options();
    }

    @Override
    public default Limits getUpperBounds()
    {
        return upperBounds();
    }

    @Override
    public default Limits getLowerBounds() {
        return lowerBounds();
    }

    public DirectionStep lowerBounds();

    /**
     * The function outputs of the table, one for each of its connections, in order.
     */
    @SuppressWarnings("unchecked")
    public default ImmutableList<FunctionValue> getFunctionValues()
    {
        return connections().getItems();
    }

    /**
     * The second state is the upper bound and the first state is the lower bound.
     */
    @Override
    public default State getSecondState()
    {
        return upperBounds();
    }

    @Override
    public default State getFirstState()
    {
        return lowerBounds();
    }

    public DirectionStep upperBounds();

    /**
     * The current step is the lower bound, the first state, as port A is for train ports.
     */
    public default DirectionStep getStep()
    {
        return lowerBounds();
    }

    /**
     * The step the function table is positioned at is the upper bound.
     */
    public default DirectionStep getDirectionStep()
    {
        return upperBounds();
    }

    public default int getStepIndex()
    {
        return getStep().getValue();
    }

    public default ImmutableList getFunctions()
    {
        return connections().getItems();
    }

    /**
     * Moves the table to the connection with the index.
     */
    public default void setIndex(int index)
    {
        switchTo(DirectionStep.activeStep(index));
    }

    /**
     * Turns the table on by one connection.
     */
    public default void rotate()
    {
        ActionRunner.cycleDecoder(this, false);
    }

    public DecoderType options();

    public void setOptions(DecoderType decoderType);

    public FunctionArray connections();

    public void setConnections(FunctionArray v);
}
