/*
 * Binds a ChangeListener2 to Train objects as a ListenerSet. attach and detach register or
 * unregister the listener on a train, and the set's add and remove callbacks cast their untyped
 * arguments and hand them to these two methods.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.Train;

public final class SignalAttributeSetter extends ListenerSet
{
    public SignalAttributeSetter(ChangeListener2 o)
    {
        super(o);
    }

    // ==========================================================================
    public void attach(Train k, ChangeListener2 o)
    {
        k.addListener(o);
    }

    public void detach(Train k, ChangeListener2 o)
    {
        k.removeListener(o);
    }

    // ==========================================================================
    @Override
    public void onAdded(Object k, Object o)
    {
        // Keys must be Train and values ChangeListener2, or these casts throw ClassCastException.
        detach((Train)k, (ChangeListener2)o);
    }

    @Override
    public void onRemoved(Object k, Object o)
    {
        attach((Train)k, (ChangeListener2)o);
    }
}
