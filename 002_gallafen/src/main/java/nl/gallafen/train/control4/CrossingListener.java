/*
 * Passes feedback events from the signal adapter to its CrossingController: a filtered state
 * change is handled as a feedback addition and a signal as a removal. The ResourceItem overload
 * casts to RailItem and reuses the RailItem path.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SignalAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

class CrossingListener extends SignalAdapter
{
    final CrossingController controller;

    CrossingListener(final CrossingController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onFilteredStateChanged(final RailItem item, final TimedState timedState)
    {
        controller.onFeedbackAdded(item);
    }

    @Override
    public void onSignal(final RailItem item)
    {
        controller.onFeedbackRemoved(item);
    }

    @Override
    public void onSignal(final ResourceItem item)
    {
        onSignal((RailItem) item);
    }
}
