package nl.gallafen.train.model.layout;

/**
 * TrackListener implementation for trains, watches the passing of blocks.
 * Which in turn eliminate these blocks from the permissions.
 */
class TrainTrackListener extends nl.gallafen.train.events.TrackAdapter {
    /**
     * This listener holds a strong reference back to the train it updates.
     */
    final Train train;

    TrainTrackListener(Train train) {
        this.train = train;
    }

    /**
     * Invoked when a route for the specified {@code item} was reached..
     *
     * @param item the item for which the route was reached, not {@code null}
     */
    @Override
    public void onRouteVisited(nl.gallafen.train.model.LayoutBlock item) {
        // Each visited block removes exactly that block from the train's permissions.
        train.removeBlock(item); // remove the visited block from the train
    }

    @Override
    public void onEvent(nl.gallafen.train.model.Configurable2 item) {
        // Generic events are treated as visits. The item must be an Item or the cast throws.
        onRouteVisited((nl.gallafen.train.model.LayoutBlock) item);
    }
}
