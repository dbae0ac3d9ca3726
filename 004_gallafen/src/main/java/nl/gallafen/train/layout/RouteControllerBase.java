package nl.gallafen.train.layout;

import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;

/**
 * A transfer table driven by a controller: a requested step goes through applyTrack, and the
 * route listener set on the table, if any, moves it there.
 */
public abstract class RouteControllerBase
    extends TransferTable
{
    /**
     * The listener set with setListener; state changes are handed to it.
     */
    protected volatile RouteListener2
        routeListener;

    /**
     * The step last requested, or null when none was.
     */
    private volatile State
        target;

    protected RouteControllerBase(String description,
                                  String name,
                                  StepState state)
    {
        super(name, description, state);
    }

    @Override
    public void setListener(RouteListener2 listener)
    {
        super.setListener(listener);
        routeListener = listener;
    }

    /**
     * A requested state goes through applyTrack.
     */
    @Override
    public void setRequestedState(State state)
    {
        applyTrack(state);
    }

    /**
     * Records the state as the requested one.
     */
    protected void applyTrack(State newTrack)
    {
        target = newTrack;
    }

    protected State getTarget()
    {
        return target;
    }

    protected StepState getCurrentState()
    {
        return getTransferState();
    }

    protected ConnectionTable getSession()
    {
        return getConnections();
    }

    protected void requestTrack(StepState newTrack)
    {
        setRequestedState(newTrack);
    }

    protected void storeTrack(StepState newTrack)
    {
        applyState(newTrack);
    }

    protected void handleEvent(ObjectProperty property, Object value)
    {
        super.setValue(property, value);
    }

    protected void handleMessage(Property property, Object newValue)
    {
        super.notifyPropertyChanged(property, newValue);
    }

    @Override
    protected void setValue(ObjectProperty property, Object value)
    {
        handleEvent(property, value);
    }

    @Override
    protected void notifyPropertyChanged(Property property, Object value)
    {
        handleMessage(property, value);
    }

    /**
     * Drops the route listener.
     */
    public void dispose()
    {
        setListener(null);
    }
}
