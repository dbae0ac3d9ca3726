/*
 * Turns section callbacks into four abstract handler calls, each run on the Swing event dispatch
 * thread. A callback made on that thread calls its handler at once; a callback from any other
 * thread queues the same call with invokeLater. Subclasses implement only the handlers. Only the
 * wagon and property reach them, never the event's value.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

public abstract class AbstractInterlockingListener extends SectionAdapter {

    @Override
    public void onSectionOpen(final WagonFactory factory, final TrainVehicle wagon) {
        // On the dispatch thread the handler finishes before onSectionOpen returns. A queued call
        // runs later, so by then the wagon may have changed again.
        if (SwingUtilities.isEventDispatchThread()) {
            handleWagonAdded(factory, wagon);
        } else {
            SwingUtilities.invokeLater(() -> handleWagonAdded(factory, wagon));
        }
    }

    /**
     * The attach callback is routed to handleWagonRemoved.
     */
    @Override
    public void onSectionAttach(final WagonFactory factory, final TrainVehicle wagon) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleWagonRemoved(factory, wagon);
        } else {
            SwingUtilities.invokeLater(() -> handleWagonRemoved(factory, wagon));
        }
    }

    /**
     * The list-wide callback passes only the factory, so the handler must re-read whatever it
     * shows from the factory.
     */
    @Override
    public void onSection(final WagonFactory factory) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleWagonsChanged(factory);
        } else {
            SwingUtilities.invokeLater(() -> handleWagonsChanged(factory));
        }
    }

    /**
     * The new value is dropped. The handler gets the property that changed and must read the
     * current value from the wagon itself.
     */
    @Override
    public void onSectionDetail(final WagonFactory factory,
            final TrainVehicle wagon,
            final WagonProperty event, final Object value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleWagonChanged(factory, wagon, event);
        } else {
            SwingUtilities.invokeLater(() -> handleWagonChanged(factory, wagon, event));
        }
    }

    protected abstract void handleWagonAdded(WagonFactory factory,
            TrainVehicle wagon);

    protected abstract void handleWagonRemoved(WagonFactory factory,
            TrainVehicle wagon);

    protected abstract void handleWagonsChanged(WagonFactory factory);

    protected abstract void handleWagonChanged(WagonFactory factory,
            TrainVehicle wagon,
            WagonProperty property);

}
