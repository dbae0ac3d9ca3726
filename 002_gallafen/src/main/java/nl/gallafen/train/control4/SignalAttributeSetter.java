package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainObserver;
import nl.gallafen.train.model.Train;

/**
 * onAdded detaches the observer and onRemoved attaches it, the opposite of the method names.
 */
public final class SignalAttributeSetter extends ListenerSet
{
    public SignalAttributeSetter(TrainObserver o)
    {
        super(o);
    }

    // ==========================================================================
    public void attach(Train k, TrainObserver o)
    {
        k.setComponent(o);
    }

    public void detach(Train k, TrainObserver o)
    {
        k.clearComponent(o);
    }

    // ==========================================================================
    @Override
    public void onAdded(Object k, Object o)
    {
        detach((Train)k, (TrainObserver)o);
    }

    @Override
    public void onRemoved(Object k, Object o)
    {
        attach((Train)k, (TrainObserver)o);
    }
}
