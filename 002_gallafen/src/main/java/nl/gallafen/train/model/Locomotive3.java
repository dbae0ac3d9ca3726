package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Element with signals, contents and a rail item.
 */
public interface Locomotive3 extends RelayMappingOwner, NodeElement, SignalAccessory, RoutableItem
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

    /**
     * The states the signal offers, with the mapping that switches them.
     */
    public default RouteCategory getSettings()
    {
        final StateMapping mapping = getStateMapping();
        return new RouteCategory()
        {
            @Override
            public ElementType getElementType()
            {
                return mapping.getType();
            }

            @Override
            public Class getValueClass()
            {
                return mapping.getStateClass();
            }

            @Override
            public StateMapping getForward()
            {
                return mapping;
            }

            @Override
            public StateMapping getBackward()
            {
                // A signal has no alternate mapping.
                return null;
            }

            @Override
            public ImmutableList getStates()
            {
                return mapping.map(State.class);
            }
        };
    }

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

    /**
     * @return the aspect of the first side, as {@link #getLeftSignal()}
     */
    public default Signal3 getFirstSignal()
    {
        return getLeftSignal();
    }

    /**
     * @return the aspect of the second side, as {@link #getRightSignal()}
     */
    public default Signal3 getSecondSignal()
    {
        return getRightSignal();
    }

    /**
     * @return the signal type, as {@link #getSignalContext()}
     */
    public default SymbolKind getSignalType()
    {
        return getSignalContext();
    }

    /**
     * Sets the signal type, as {@link #setSignalContext(SymbolKind)}.
     */
    public default void setType(SymbolKind type)
    {
        setSignalContext(type);
    }

    /**
     * Sets what the signal displays, as {@link #setContentSnapshot(ContentSnapshot)}.
     */
    public default void setAspects(ContentSnapshot aspects)
    {
        setContentSnapshot(aspects);
    }

    /**
     * @return the feedback of the signal, as {@link #getItem()}
     */
    public default RailItem getFeedback()
    {
        return getItem();
    }

    /**
     * Sets the feedback of the signal, as {@link #setItem(RailItem)}.
     */
    public default void setRouteInfo(RailItem feedback)
    {
        setItem(feedback);
    }

    /**
     * Sets the relay mappings, as {@link #setMappings(RelayMappings)}.
     */
    public default void setCount(RelayMappings mappings)
    {
        setMappings(mappings);
    }

    public default void setSignalType(SymbolKind type)
    {
        setSignalContext(type);
    }

    /**
     * @return the display configuration, as {@link #getContentSnapshot()}
     */
    public default ContentSnapshot getSignalDisplayConfig()
    {
        return getContentSnapshot();
    }

    public default void setSignalDisplayConfig(ContentSnapshot display)
    {
        setContentSnapshot(display);
    }

    /**
     * @return the display state, as {@link #getContentState()}
     */
    public default ContentState getSignalDisplay()
    {
        return getContentState();
    }

    public default void setSignalDisplay(ContentState display)
    {
        setContentState(display);
    }

    /**
     * @return whether the signal is switched on
     */
    public default boolean isEnabledState()
    {
        return isEnabledFlag();
    }

    /**
     * @return whether the signal shows its aspect, as {@link #isEnabledState()}
     */
    public default boolean isSignalActive()
    {
        return isEnabledState();
    }

    /**
     * Switches the signal on or off.
     */
    public void setSignalEnabled(boolean enabled);
}
