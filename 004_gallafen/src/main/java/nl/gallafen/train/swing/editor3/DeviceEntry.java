/*
 * Pairs one device record with the values measured for it, so a row can show a device together
 * with its channel readings. ObjectListBase creates one entry per device and fills it through
 * addMeasurement.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Map;

import nl.gallafen.common.MapFactory;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.devices.MeasurementChannel;

public final class DeviceEntry
{
	private final DeviceRecord device;
	// measured values, keyed by channel id
	private final Map measurements;
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public DeviceEntry(DeviceRecord device)
	{
		this.device = device;
		measurements = MapFactory.create();
	}
	
	public DeviceRecord getDevice()
	{
		return device;
	}
	
	/**
	 * Looks up by the channel's id and returns null when no value is stored under that key.
	 */
	public ChannelValue getMeasurement(MeasurementChannel channel)
	{
		return (ChannelValue)measurements.get(channel.getId());
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	void addMeasurement(ChannelValue measurement)
	{
		// Stored under whatever getChannel returns, so a later value with an equal key replaces
		// the earlier one.
		measurements.put(measurement.getChannel(), measurement);
	}
}
