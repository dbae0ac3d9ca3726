package nl.gallafen.train.control;

import nl.gallafen.train.handlers.ElementModel;
import nl.gallafen.train.model.handlers.SwitchStates;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Location;

/**
 * Lookups and updates of signals, switch states and accessories driven by incoming events.
 */
public interface DeviceListener {

	ElementModel getSignals();

	SwitchStates getSwitchStates();

	ElementModel findAccessory(DeviceAddress part);

	void setSignal(ElementModel signal, int address, Attribute attribute);

	void setSignalAspect(ElementModel signal, int value);

	void handleEvent(Location location);

}
