/*
 * Binds a LocationObserver to TrainType2 objects as a ListenerSet. attach and detach register or
 * unregister the observer on a route type, and the set's add and remove callbacks cast their
 * untyped arguments and hand them to these two methods.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.LocationObserver;
import nl.gallafen.train.model.TrainType2;

public final class LocationAttributeSetter extends ListenerSet
{
    public LocationAttributeSetter(LocationObserver o)
    {
        super(o);
    }

    // ==========================================================================
    public void attach(TrainType2 k, LocationObserver o)
    {
        k.addListener(o);
    }

    public void detach(TrainType2 k, LocationObserver o)
    {
        k.removeListener(o);
    }

    // ==========================================================================
    @Override
    public void onAdded(Object k, Object o)
    {
        // Keys must be TrainType2 and values LocationObserver, or these casts throw
        // ClassCastException.
        detach((TrainType2)k, (LocationObserver)o);
    }

    @Override
    public void onRemoved(Object k, Object o)
    {
        attach((TrainType2)k, (LocationObserver)o);
    }
}
