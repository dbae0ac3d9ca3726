/*
 * Forwards a cleared signal from the loco listener callbacks to the owning RoutePath, which then
 * retries reserving its items.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.AbstractLocoListener;
import nl.gallafen.train.model.Signal;

class PathListener extends AbstractLocoListener {

    final RoutePath path;

    PathListener(final RoutePath path)
    {
        this.path = path;
    }

    @Override
    public void onCleared(final Signal signal)
    {
        path.onItemChanged(signal);
    }
}
