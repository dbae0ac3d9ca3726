package nl.gallafen.train.route;

import nl.gallafen.common.Messages;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.util.Value;

/**
 * The labels are resolved through Messages once, when the enum class initialises.
 */
public enum RouteState implements Value, nl.gallafen.train.model.Marker
{
    NONE(Messages.get("route.state.none")),
    ACTIVE(Messages.get("route.state.active")),
    FINISHING(Messages.get("route.state.finishing"));

    private final String label;

    private RouteState(final String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * FINISHING counts as active, just as ACTIVE does.
     */
    public boolean isActive()
    {
        return this != NONE;
    }

    /**
     * Only ACTIVE runs on; a finishing car is let go block by block.
     */
    /**
     * @return true when there is no route: the state is NONE
     */
    public boolean isEmpty()
    {
        return this == NONE;
    }

    /**
     * Whether a route is on: running or finishing.
     */
    public boolean isOn()
    {
        return this != NONE;
    }

    /**
     * Whether the route only runs on to its next signal: it has been released and is finishing.
     */
    public boolean isSignal()
    {
        return this == FINISHING;
    }

    public boolean isRunning()
    {
        return this == ACTIVE;
    }

    /**
     * Whether a car has a route set up, running or finishing.
     */
    public boolean isReady()
    {
        return this != NONE;
    }

    /**
     * The level of the state as a message: plain information, as none of the states waits or
     * warns.
     */
    public MessageLevel getKind()
    {
        return MessageLevel.INFO;
    }

    /**
     * The same as {@link #getKind()}.
     */
    public MessageLevel getState()
    {
        return getKind();
    }

    /**
     * Whether there is nothing to tell: there is no route.
     */
    public boolean isBlank()
    {
        return this == NONE;
    }

    /**
     * The same as {@link #isBlank()}.
     */
    public boolean isUnknown()
    {
        return isBlank();
    }

    /**
     * The text the route info shows for the state: its label.
     */
    public String getText()
    {
        return label;
    }

    /**
     * The same as {@link #getText()}.
     */
    public String getMessage()
    {
        return getText();
    }

    @Override
    public String toString()
    {
        return label;
    }
}
