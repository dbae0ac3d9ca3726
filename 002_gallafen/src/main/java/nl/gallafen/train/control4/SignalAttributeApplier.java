/*
 * Binds a JunctionObserver to TrainVehicle objects as a ListenerSet. attach and detach register or
 * unregister the observer on a vehicle, and the set's add and remove callbacks cast their untyped
 * arguments and hand them to these two methods.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.model.TrainVehicle;

public final class SignalAttributeApplier extends ListenerSet
{
    public SignalAttributeApplier(JunctionObserver o)
    {
        super(o);
    }

    // ==========================================================================
    public void attach(TrainVehicle k, JunctionObserver o)
    {
        k.addListener(o);
    }

    public void detach(TrainVehicle k, JunctionObserver o)
    {
        k.removeListener(o);
    }

    // ==========================================================================
    @Override
    public void onAdded(Object k, Object o)
    {
        // Keys must be TrainVehicle and values JunctionObserver, or these casts throw
        // ClassCastException.
        detach((TrainVehicle)k, (JunctionObserver)o);
    }

    @Override
    public void onRemoved(Object k, Object o)
    {
        attach((TrainVehicle)k, (JunctionObserver)o);
    }
}
