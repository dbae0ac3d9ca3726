/*
 * Carries one route property change to the listeners of a route container, capturing the
 * container, route, changed definition and update info when it is built.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.SwitchDecoderListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;

/**
 * Passes a definition changed event to the listeners
 */
class RouteChangeTask extends ItemTask {

	final Signal2 route;
	final SequenceProperty definition;
	final Object info;
	final TrainRouteContainer container;

	RouteChangeTask(TrainRouteContainer container, ImmutableSet trustedList, Signal2 route, SequenceProperty definition,
	                Object info) {
		super(trustedList);

		this.container = container;
		this.route = route;
		this.definition = definition;
		this.info = info;
	}

	/**
	 * Each item must be a SwitchDecoderListener, or the cast throws; each one gets the same four
	 * captured values.
	 */
	@Override
	protected void handle(Object peer) {
		((SwitchDecoderListener) peer).onSignalPropertyChanged(this.container, this.route, this.definition, this.info);
	}

}
