/*
 * Relays added, removed and closed notifications to its owner, passing itself first so the
 * TrainListener can tell which handler reported. A null owner drops the event.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Item2;

public final class TrainHandler extends RouteOptions
{
    public TrainHandler(String label, String name, boolean flag)
    {
        super(label, name, flag);
    }

    @Override
    public void handleAdded(Item2 action)
    {
        // The cast precedes the null check. A null owner casts fine, but a non-null owner that is
        // not a TrainListener throws ClassCastException.
        TrainListener listener = (TrainListener) getOwner();
        if (listener != null)
        {
            listener.handleAdded(this, action);
        }
    }

    @Override
    public void handleRemoved(Item2 action)
    {
        TrainListener listener = (TrainListener) getOwner();
        if (listener != null)
        {
            listener.handleRemoved(this, action);
        }
    }
    
    @Override
    public void handleClosed()
    {
        TrainListener listener = (TrainListener) getOwner();
        if (listener != null)
        {
            listener.handleClosed(this);
        }
    }
    
}
