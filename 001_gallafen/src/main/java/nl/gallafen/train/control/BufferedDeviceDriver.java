package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * Lets a device with buffers of its own follow the connection as a driver: the lifecycle calls
 * open and close the device, and the changes of items and parts reach it.
 */
public final class BufferedDeviceDriver implements Device2
{
	private final BufferedDevice device;

	public BufferedDeviceDriver(final BufferedDevice device)
	{
		this.device = device;
	}

	/**
	 * The device this driver hands the calls on to.
	 */
	public BufferedDevice getDevice()
	{
		return device;
	}

	@Override
	public void onConnect()
	{
		device.open();
	}

	@Override
	public boolean isReady()
	{
		return device.isOpen();
	}

	@Override
	public void onStart()
	{
		// open starts the device
	}

	@Override
	public void onStop()
	{
		// close stops the device
	}

	@Override
	public void onLoad()
	{
		device.refresh();
	}

	@Override
	public void onUnload()
	{
	}

	@Override
	public void onReset()
	{
		device.onReset();
	}

	@Override
	public void onAccessoryChange(final DeviceAddress address, final boolean state)
	{
	}

	@Override
	public void onEvent(final Accessory event, final ControlAction state)
	{
	}

	@Override
	public void onRouteSet(final Item route)
	{
		device.itemChanged(route);
	}

	@Override
	public void onSignalChange(final TrackPart part)
	{
		device.trackChanged(part);
		device.handleEvent(part, part.getState(), 0);
	}

	@Override
	public void onRouteAdded(final Item symbol, final TrainSystem cab, final DeviceAddress address)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onRouteRemoved(final Item symbol)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onSpeedChange(final Item symbol, final int speed, final Direction direction)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onPositionChange(final Item symbol, final int position)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onStateChange(final Item symbol, final Direction state)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onFlagChange(final Item symbol, final int mask, final boolean clear)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onMode(final Item symbol, final FunctionMask mode)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onValue(final Item symbol, final DeviceAddress address, final Object value)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onDataChange(final Item symbol, final DeviceAddress address, final Register register, final CvAction value)
	{
		device.itemChanged(symbol);
	}

	@Override
	public void onSignalAspect(final TrackPart part, final Reservation reservation)
	{
		device.trackChanged(part);
	}

	@Override
	public void onSignalIndex(final TrackPart part, final State old, final int newValue)
	{
		device.trackChanged(part);
	}

	@Override
	public void onSensor(final Address address, final boolean value)
	{
	}

	@Override
	public void onGroup(final int move, final Block entry)
	{
	}

	@Override
	public void onSignalData(final TrackPart part, final DeviceAddress address, final Register register, final CvAction value)
	{
		device.trackChanged(part);
	}

	@Override
	public void onClose()
	{
		device.close();
	}

	@Override
	public boolean accept(final DataSink sink)
	{
		return false;
	}
}
