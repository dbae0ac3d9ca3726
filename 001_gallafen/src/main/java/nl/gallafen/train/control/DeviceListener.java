/*
 * Declares lookups of feedback grids and the switch-state registry, setters for a grid's signal
 * attribute and aspect, and a handler for location events.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.FeedbackRegistry;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Location;

public interface DeviceListener {

	FeedbackGrid getSignals();

	FeedbackRegistry getSwitchStates();

	/**
	 * Finds the feedback grid that belongs to the given device address.
	 */
	FeedbackGrid findAccessory(DeviceAddress part);

	void setSignal(FeedbackGrid signal, int address, Attribute attribute);

	void setSignalAspect(FeedbackGrid signal, int value);

	void handleEvent(Location location);

}
