package nl.gallafen.train.model.layout;

/**
 * TrackListener implementation for train routes.
 * Updates the route when one of its blocks was visited.
 */
class TrainRouteTrackListener extends nl.gallafen.train.events.TrackAdapter {
    final TrainRouteAccessory accessory;

    /**
     * Constructor
     *
     * @param trainRoute the train route, {@code null} is invalid
     */
    TrainRouteTrackListener(TrainRouteAccessory trainRoute) {
        accessory = trainRoute;
    }

    @Override
    public void onRouteVisited(nl.gallafen.train.model.LayoutBlock item) {
        // Every visited item is forwarded; the accessory decides whether its route uses it.
        accessory.routeItemChanged(item);
    }

    @Override
    public void onEvent(nl.gallafen.train.model.Configurable2 item) {
        // Generic events are treated as visits. The item must be an Item or the cast throws.
        onRouteVisited((nl.gallafen.train.model.LayoutBlock) item);
    }

}
