package nl.gallafen.train.model.handlers;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.control.TrainSystem;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;

/**
 * Receives what a station's interfaces report: property changes, the system state, text
 * messages, the supported settings, read values, identified addresses and numbers.
 */
public interface StateListener
{
	void fire(TrainSystem station, DeviceProperty property, Object data);

	void command(TrainSystem station, ControlAction state);

	void message(TrainSystem station, String text);

	void properties(TrainSystem station, ImmutableList settings);

	void value(TrainSystem station, LinkStatus value);

	/**
	 * The flag tells whether the address was set or cleared.
	 */
	void flag(TrainSystem station, DeviceAddress address, boolean set);

	void number(TrainSystem station, int value);
}
