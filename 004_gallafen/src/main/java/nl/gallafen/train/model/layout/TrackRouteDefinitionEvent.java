/*
 * Holds one route property change for listeners. VehicleRegistry's twin,
 * TrackRouteRegistry.fireRouteDefinitionChanged, builds it from applyProperty over the current
 * event queue and passes it to EventExecutor.executeIfNotEmpty. Each item the task handles is cast
 * to RouteListener and gets the registry, route, property and value through
 * onSequencePropertyChanged.
 */
package nl.gallafen.train.model.layout;

/**
 * Task to perform notification to listeners of the a
 * {@code RouteListener.onSequencePropertyChanged} event.
 */
class TrackRouteDefinitionEvent extends nl.gallafen.train.model.ItemTask {
    final nl.gallafen.train.model.ActionSequence route;
    final nl.gallafen.train.model.ActionSequenceProperty property;
    /**
     * Passed on unchanged and unchecked; its type depends on the property.
     */
    final Object value;
    /**
     * Sent first to the listener so it knows which registry changed.
     */
    final TrackRouteRegistry owner;

    TrackRouteDefinitionEvent(
            TrackRouteRegistry owner,
            nl.gallafen.common.ImmutableSet listeners,
            nl.gallafen.train.model.ActionSequence route,
            nl.gallafen.train.model.ActionSequenceProperty property,
            Object value) {
        super(listeners);
        this.owner = owner;
        this.route = route;
        this.property = property;
        this.value = value;
    }

    protected void notifyListener(nl.gallafen.train.events.RouteListener listener) {
        listener.onSequencePropertyChanged(owner, this.route, this.property, this.value);
    }

    @Override
    protected void handle(Object item) {
        notifyListener((nl.gallafen.train.events.RouteListener) item);
    }

}
