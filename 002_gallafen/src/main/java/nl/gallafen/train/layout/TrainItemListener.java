/*
 * Forwards station events to one TrainItem. Route start and disposal unlink the station through
 * the tile's post, which runs at once when the tile has no owner. Route end only notifies the
 * owner.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StationData;

class TrainItemListener extends RouteListenerAdapter {

    final TrainItem owner;

    TrainItemListener(final TrainItem owner) {
        this.owner = owner;
    }

    @Override
    public void onRouteStart(StationData train) {
        owner.post(() -> {
            owner.onTrainRemoved(train);
        });
    }

    @Override
    public void onRouteEnd(StationData train) {
        owner.notifyAttached();
    }

    @Override
    public void disposed(Configurable item) {
        // Casts, so the disposed item must be a StationData.
        onRouteStart((StationData) item);
    }

}
