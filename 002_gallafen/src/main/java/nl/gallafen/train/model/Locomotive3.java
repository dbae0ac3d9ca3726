package nl.gallafen.train.model;

/**
 * Element with signals, contents and a rail item.
 */
public interface Locomotive3 extends RelayMappingOwner, NodeElement
{

    /**
     * The first and second states are the left and right signals, in that order.
     */
    @Override
    public default State getSecondState()
    {
        return getRightSignal();
    }

    @Override
    public default State getFirstState()
    {
        return getLeftSignal();
    }

    public Signal3 getLeftSignal();

    public Signal3 getRightSignal();

    /**
     * The aspect the signal shows now: its current state.
     */
    public default Signal3 getSignal()
    {
        return (Signal3) getCurrentState();
    }

    /**
     * Asks the signal to show the aspect, as any state request goes.
     */
    public default void setSignal(Signal3 signal)
    {
        switchTo(signal);
    }

    public StateMapping getStateMapping();

    public SymbolKind getSignalContext();

    public void setSignalContext(SymbolKind signalContext);

    public ContentSnapshot getContentSnapshot();

    public void setContentSnapshot(ContentSnapshot contentSnapshot);

    public ContentState getContentState();

    public void setContentState(ContentState contentState);

    public RailItem getItem();

    public void setItem(RailItem item);

    /**
     * @return the feedback that reports the signal has reached its state, or null
     */
    public RailItem getEndStateFeedback();

    public void setEndStateFeedback(RailItem feedback);

    public boolean isFlagged();

    public boolean isBlocked();

    public void setFlagged(boolean flagged);
}
