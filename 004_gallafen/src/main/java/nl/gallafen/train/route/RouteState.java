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
     * @return true when there is no route: the state is NONE
     */
    public boolean isEmpty()
    {
        return this == NONE;
    }

    /**
     * Whether the route only runs on to its next signal: it has been released and is finishing.
     */
    public boolean isSignal()
    {
        return this == FINISHING;
    }

    /**
     * Only ACTIVE runs on; a finishing car is let go block by block.
     */
    public boolean isRunning()
    {
        return this == ACTIVE;
    }

    /**
     * The level of the state as a message: plain information, as none of the states waits or
     * warns.
     */
    public MessageLevel getKind()
    {
        return MessageLevel.INFO;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
