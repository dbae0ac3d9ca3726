/*
 * Track element that forwards train events to its container. Entering detaches the train, entering
 * at an offset splits it, swapping joins the two trains, and leaving attaches it. Every handler
 * does nothing when the element has no container.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;

public final class NotifyingItem extends TrackElement
{
    public NotifyingItem (String name, String address)
    {
        super (name, address);
    }

    @Override
    public void enterTrain (Train2 state)
    {
        // A null container is allowed, but a container of any other type than JunctionController
        // makes the cast throw ClassCastException; the same holds in each handler below.
        JunctionController junction = (JunctionController) getContainer ();
        if (junction != null)
        {
            junction.detach (this, state);
        }
    }

    @Override
    public void enterTrainAt (Train2 state, int offset)
    {
        JunctionController junction = (JunctionController) getContainer ();
        if (junction != null)
        {
            junction.splitAt (this, state, offset);
        }
    }

    @Override
    public void swapTrains (Train2 first, Train2 second)
    {
        JunctionController junction = (JunctionController) getContainer ();
        if (junction != null)
        {
            junction.join (this, first, second);
        }
    }

    @Override
    public void leaveTrain (Train2 state)
    {
        JunctionController junction = (JunctionController) getContainer ();
        if (junction != null)
        {
            junction.attach (this, state);
        }
    }
}
