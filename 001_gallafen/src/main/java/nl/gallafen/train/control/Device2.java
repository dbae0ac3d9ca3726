/*
 * Declares what a train-system device must handle: connection and lifecycle steps (connect, start,
 * stop, load, unload, reset, close), accessory, route, speed, position, function, CV and signal
 * changes, sensor input and block group moves. isReady and accept are the only members that return
 * a value to the caller; every other member is a void notification.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.TrackPart;

/**
 * Callbacks for lifecycle and model changes of a train system.
 */
public interface Device2 {

	void onConnect();

	boolean isReady();

	void onStart();

	void onStop();

	void onLoad();

	void onUnload();

	void onReset();


	/**
	 * Reports the new on or off state of the accessory at this address.
	 */
	void onAccessoryChange(DeviceAddress address, boolean state);

	void onEvent(Accessory event, ControlAction state);

	void onRouteSet(Item route);


	void onSignalChange(TrackPart part);

	/**
	 * Besides the route item, passes the TrainSystem and DeviceAddress it was added on, so a
	 * handler need not look them up.
	 */
	void onRouteAdded(Item symbol, TrainSystem cab, DeviceAddress address);

	void onRouteRemoved(Item symbol);

	void onSpeedChange(Item symbol, int speed, Direction direction);

	void onPositionChange(Item symbol, int position);

	void onStateChange(Item symbol, Direction state);

	void onFlagChange(Item symbol, int mask, boolean clear);

	void onMode(Item symbol, FunctionMask mode);

	void onValue(Item symbol, DeviceAddress address, Object value);

	void onDataChange(Item symbol, DeviceAddress address, Register register, CvAction value);

	void onSignalAspect(TrackPart part, Reservation reservation);

	/**
	 * Supplies the old State next to the new int index, so a handler can compare both.
	 */
	void onSignalIndex(TrackPart part, State old, int newValue);


	void onSensor(Address address, boolean value);


	void onGroup(int move, Block entry);

	void onSignalData(TrackPart part, DeviceAddress address, Register register, CvAction value);


	void onClose();

	/**
	 * Returns whether this device takes the given sink.
	 */
	boolean accept(DataSink sink);
}
