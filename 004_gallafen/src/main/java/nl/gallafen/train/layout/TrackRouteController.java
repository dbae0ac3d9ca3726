/*
 * Controls a transfer track whose step changes must wait for feedback. A new track state is sent
 * on at once, or parked as pending while a different step is requested, the scheduler holds
 * entries and a target is set. Sensor events come back through the scheduler's listener into
 * onFeedback and onTransferUpdated. A locked connection sensor dispatches its step as reached; if
 * that step matches the pending request, the pending state is cleared and a final non-flagged
 * state for the step is requested. The pending field is shared by event paths and guarded by the
 * object's lock.
 */
package nl.gallafen.train.layout;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StepState;

public final class TrackRouteController
    extends RouteControllerBase
{
    private static final Logger
        logger = Logger.getLogger(TrackRouteController.class.getName());

    /**
     * Its listener routes sensor events back into onFeedback and onTransferUpdated on this
     * controller.
     */
    private final OccupancyEventAdapter
        scheduler = new OccupancyEventAdapter(2,
            new RouteListener3(this));

    /**
     * The requested step awaiting feedback, or null; read and written only in the synchronized
     * methods.
     */
    private StepState
        pendingTrack;

    protected TrackRouteController(String description,
                                   String name,
                                   StepState state)
    {
        super(description, name, state);
    }

    @Override
    protected void applyTrack(State newTrack)
    {
        super.applyTrack(newTrack);

        StepState update = (StepState)newTrack;
        StepState currentTrack = getCurrentState();
        // Example: current step 2, update step 3, scheduler non-empty and target set, so step 3 is
        // parked; with the same step or no target, it is dispatched at once.
        if (update.getStep() != currentTrack.getStep()
            && !scheduler.isEmpty()
            && getTarget() != null)
        {
            setPendingTrack(update);
        }
        else
        {
            dispatchTrack(update);
        }
    }

    @Override
    protected void handleEvent(ObjectProperty property, Object value)
    {
        if (property == ObjectProperty.TRANSFER_TABLE_CONNECTIONS)
        {
            // The scheduler is reloaded from the new connections before they are scanned.
            ConnectionTable connections = getSession();
            scheduler.setFrom(connections, null);
            for (Connection u : (Iterable<Connection>)connections.getConnectionList())
                if (processConnection(u))
                    return;
            
        }
        super.handleEvent(property, value);
    }

    void onFeedback(Sensor track)
    {
        ConnectionTable connections = getSession();
        // A sensor with no connection is only logged, at warning level.
        Connection connection = connections.getConnectionFor(track);
        if (connection != null)
            processConnection(connection);
        else if (logger.isLoggable(Level.WARNING))
            logger.warning(
                "Feedback " + track.getName2()
                + " changed, but not in list");
    }

    private boolean processConnection(Connection connection)
    {
        Sensor track = connection.getTrack();
        if (track != null && track.isLocked())
        {
            int step = connection.getStep();
            // Reports the step as reached with the flag true, whether or not a request is pending.
            dispatchTrack(StepState.create(step, true));
            // Example: pending step 3 and a locked connection at step 3 clear the pending state
            // and request step 3 with the flag false; a different step leaves the pending state as
            // it was.
            if (clearPendingIfMatch(step))
            {
                StepState newTrack =
                    StepState.create(step, false);
                requestTrack(newTrack);
            }
            return true;
        }
        return false;
    }

    private synchronized void setPendingTrack(StepState update)
    {
        pendingTrack = update;
    }

    /**
     * The check and the reset happen under one lock, so a pending state is cleared at most once.
     */
    private synchronized boolean clearPendingIfMatch(int step)
    {
        if (pendingTrack != null
            && pendingTrack.getStep() == step)
        {
            pendingTrack = null;
            return true;
        }
        return false;
    }

    // Hands the state to the route listener, or stores it directly when none is set.
    private void dispatchTrack(StepState newTrack)
    {
        // The field is read once so the null test and the call use the same listener.
        RouteListener2 controller =
            routeListener;
        if (controller != null)
            controller.onPosition(this, newTrack, getSwitchTime());
        else
            storeTrack(newTrack);
    }

    void onTransferUpdated(Sensor track)
    {
        ConnectionTable connections = getSession();
        ConnectionTable updated = connections.withoutTrack(track);
        // A reference comparison: setConnections runs only when withoutTrack returns a different
        // table.
        if (updated != connections)
            setConnections(updated);
    }

    @Override
    public void dispose()
    {
        // Scheduler entries are cleared before the parent disposes the controller.
        scheduler.clear();
        super.dispose();
    }

    @Override
    protected void handleMessage(Property property, Object newValue)
    {
        // Every property must be an ObjectProperty, or the cast throws ClassCastException.
        handleEvent((ObjectProperty)property, newValue);
    }

}
