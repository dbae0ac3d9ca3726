/*
 * Drives a level crossing from track occupancy: block events go into a CrossingOccupancy tracker,
 * and updateCrossing turns its result into a crossing state and a reservation request. While the
 * tracker reports occupied, a railroad-type crossing is set OPEN and requestReservation(SINGLE,
 * EMPTY) is called; once it is free, requestReservation(EMPTY, SINGLE) must succeed before a
 * railroad crossing is set CLOSED. Feedback changes come back through a CrossingListener
 * registered on a RouteEventAdapter, whose nodes follow the STATE_FEEDBACKS field.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;

public final class CrossingController extends Crossing
{
    private final CrossingOccupancy timer = new CrossingOccupancy();
    private final RouteEventAdapter scheduler = new RouteEventAdapter(new CrossingListener(this));

    public CrossingController(final String elementName, final String label, final CrossingState currentState,
                              final CrossingType crossingType)
    {
        super(elementName, label, currentState, crossingType);
    }

    @Override
    protected void onFieldChanged(final ConfigField field, final Object value)
    {
        if (field == ConfigField.CROSSING_TYPE)
        {
            updateCrossing();
        }
        else if (field == ConfigField.STATE_FEEDBACKS)
        {
            final FeedbackSlots newFeedbacks = getDataStore();
            // The adapter is pointed at the new feedback set first, so later events come from it,
            // and then the crossing is brought in line with that set right away.
            scheduler.setNodes(newFeedbacks, null);
            updateFromFeedback(newFeedbacks);
        }
        // Local reactions run before the superclass sees the change.
        super.onFieldChanged(field, value);
    }

    @Override
    protected void notifyReservation(final Reservation state)
    {
        // The conditions short-circuit in order: the reservation is only requested when the state
        // is OPEN and the tracker is free, and the railroad check comes after it, so a
        // non-railroad crossing can still take the reservation without changing state.
        if (state.isState(CrossingState.OPEN) && !timer.isOccupied() && requestReservation(Reservation.EMPTY,
                Reservation.SINGLE) && findCrossingType().isRailroad())
        {
            setCrossingState(CrossingState.CLOSED);
        }
        super.notifyReservation(state);
    }

    // listener methods

    public void onBlockChanged(final Block2 block)
    {
        // The crossing is recomputed only when the tracker reports that adding the block changed
        // something.
        if (timer.addBlock(block))
            updateCrossing();
    }

    public void onBlockActiveChanged(final Block2 block, final boolean active)
    {
        if (timer.setBlockOccupied(block, active))
        {
            updateCrossing();
        }
    }

    // helper methods

    void updateCrossing()
    {
        final CrossingType crossingType = findCrossingType();
        if (timer.isOccupied())
        {
            if (crossingType.isRailroad())
                setCrossingState(CrossingState.OPEN);

            requestReservation(Reservation.SINGLE, Reservation.EMPTY);
        }
        else if (requestReservation(Reservation.EMPTY, Reservation.SINGLE) && crossingType.isRailroad())
        {
            setCrossingState(CrossingState.CLOSED);
        }
    }

    /**
     * updateState is skipped when the state is unchanged, so repeated updates send no event.
     */
    private void setCrossingState(final CrossingState state)
    {
        final CrossingState crossingState = (CrossingState) getCurrentState();
        if (!state.equals(crossingState))
        {
            updateState(state);
        }
    }

    void onFeedbackAdded(final RailItem item)
    {
        final FeedbackSlots dataStore = getDataStore();
        if (dataStore.contains(item))
        {
            updateFromFeedback(dataStore);
        }
    }

    void onFeedbackRemoved(final RailItem item)
    {
        final FeedbackSlots dataStore = getDataStore();
        final FeedbackSlots newStore = dataStore.without(item);
        // An identity comparison: the store is rewritten only when without returns a new instance,
        // so removing an item that is not there leaves it untouched.
        if (newStore != dataStore)
        {
            setDataStore(newStore);
        }
    }

    // inherited methods

    @Override
    public void dispose()
    {
        // Listeners are detached first, so no feedback event reaches the controller while the
        // tracker is cleared and the superclass disposes.
        scheduler.clearListeners();
        timer.clear();
        super.dispose();
    }
}
