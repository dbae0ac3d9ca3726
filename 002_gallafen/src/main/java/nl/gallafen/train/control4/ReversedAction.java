package nl.gallafen.train.control4;

import nl.gallafen.train.model.Countable;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.Turnout;

/**
 * Reverses the action on add/remove: on add, perform the "removed" action; on remove, perform the "added" action.
 */
public final class ReversedAction extends ListenerSet
{
    /**
     * The given action is passed to the listener set; add and remove callbacks below swap its
     * effect.
     */
    public ReversedAction(LaneListener action)
    {
        super(action);
    }
    /**
     * Follows exactly the lanes of the given set; the callback, when not null, hears of each lane
     * that joins or leaves.
     *
     * @return Whether the followed lanes changed.
     */
    public boolean update(Countable lanes, Listener callback)
    {
        return setNodes(lanes, callback);
    }

    /**
     * Lets go of every followed lane.
     */
    public void reset()
    {
        clearListeners();
    }

    public void enter(Turnout lane, LaneListener listener)
    {
        lane.addListener(listener);
    }
    public void exit(Turnout lane, LaneListener listener)
    {
        lane.removeListener(listener);
    }
    @Override
    public void onAdded(Object item, Object function)
    {
        // Adding an item removes the listener from that turnout, the reverse of a normal listener
        // set.
        exit((Turnout) item, (LaneListener) function);
    }
    @Override
    public void onRemoved(Object item, Object function)
    {
        enter((Turnout) item, (LaneListener) function);
    }
}
