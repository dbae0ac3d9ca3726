/*
 * Carries one sensor definition change to route listeners. FeedbackController builds it with the
 * listener set handed to ItemTask, and handle casts each item it receives to RouteEventListener
 * and calls onRouteUpdated with the controller, sensor, key and value.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

class FeedbackDefinitionEvent extends ItemTask {
	final Sensor feedback;
	final PropertyKey property;
	final Object value;
	final FeedbackController controller;
	
	

	FeedbackDefinitionEvent(final FeedbackController controller, final ImmutableSet listeners, final Sensor feedback, 
		final PropertyKey key, final Object value) {
		super(listeners);
		this.controller = controller;
		this.feedback = feedback;
		this.property = key;
		this.value = value;
	}

	protected void notifyListener(final RouteEventListener listener) {
		listener.onRouteUpdated(this.controller, this.feedback, this.property, this.value);
	}

	/**
	 * {@inheritDoc}
	 * @see nl.gallafen.train.model.ItemTask#handle(java.lang.Object)
	 */
	@Override
	protected void handle(final Object item) {
		notifyListener((RouteEventListener)item);
	}
}
