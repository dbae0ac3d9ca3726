package nl.gallafen.train.model.layout;

/**
 * Anonymous implementation of an {@code AccessoryListener}.<br>
 * Handles station changes of the route destination.
 */
class TrainRouteAccessoryListener extends nl.gallafen.train.events.AbstractAccessoryListener {
	final TrainRouteAccessory accessory;
	
	/**
	 * Constructor
	 * 
	 * @param trainRoute the train route, not {@code null}
	 */
	TrainRouteAccessoryListener(TrainRouteAccessory trainRoute) {
		accessory = trainRoute;
	}

    @Override
    public void onStationChanged(nl.gallafen.train.model.BlockController2 controller) {
    	// Every controller change is forwarded; the accessory checks whether its route ends at
    	// that controller.
    	accessory.routeControllerChanged(controller);
	}

    @Override
    public void onEvent(nl.gallafen.train.model.Configurable2 item) {
        // Generic events are treated as controller changes. The item must be a BlockController or
        // the cast throws.
        onStationChanged((nl.gallafen.train.model.BlockController2) item);
    }
}
