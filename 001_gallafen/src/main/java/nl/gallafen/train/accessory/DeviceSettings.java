/*
 * Turns connection settings into the interface settings for an accessory device and builds an
 * AccessoryHandler session for a connection. It reports support for accessory and sensor controls
 * only, a fixed CV configuration, train mode and the local cell. The event interval and the track
 * protocols are kept as integer settings with defaults, and the protocols are packed as 4-bit
 * codes into one integer.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.ProtocolSettings;
import nl.gallafen.train.control.TrackProtocol;
import nl.gallafen.train.control.device.DeviceMode;
import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.model.CvConfig;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.function.FunctionSpec;
import nl.gallafen.util.ImmutableList;

/**
 * Settings of an interface to an accessory device.
 *
 */
public final class DeviceSettings extends DccInterface implements ProtocolSettings, AccessoryConfig
{
	/**
	 * Shared by every instance and returned as-is by getProtocol.
	 */
	private static final CvConfig bufferConfig = CvConfig.of(
		1024, true, new CvMode[] {CvMode.WRITE_BYTE, CvMode.WRITE_BIT, CvMode.READ_BYTE}
	);

	private final static int DEFAULT_EVENT_INTERVAL = 500;

	private final boolean enabled;

	public DeviceSettings(final ConnectionSettings settings, final boolean enabled)
	{
		super(settings);
		this.enabled = enabled;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public ImmutableList getSettingsFor(ElementType data)
	{
		return EMPTY;
	}

	@Override
	public CvConfig getProtocol()
	{
		return bufferConfig;
	}

	@Override
	public DeviceMode getMode()
	{
		return DeviceMode.TRAIN;
	}

	@Override
	public boolean supports(final ControlType type)
	{
		return type.isAccessories() || type.isSensor(); 
	}

	@Override
	public int getMaxAddress(FunctionSpec function)
	{
		return function.getMaxAddress();
	}

	public AccessoryHandler createSession(final Connection connection)
	{
		return new AccessoryHandler(connection, this);
	}

	/**
	 * Returns interval setting for events.
	 * @return interval in msec
	 */
	public int getCurrentState()
	{
		// Falls back to DEFAULT_EVENT_INTERVAL (500 msec) when no event interval has been stored.
		return getIntSetting(SettingKey.EVENT_INTERVAL, DEFAULT_EVENT_INTERVAL);
	}

	/**
	 * Sets interval for events.
	 * @param timeout interval in msec
	 */
	public void setEventInterval(final int timeout)
	{
		updateIntSetting(SettingKey.EVENT_INTERVAL, timeout, DEFAULT_EVENT_INTERVAL);
	}

	@Override
	public ImmutableList getProtocols()
	{
		// decode protocols stored as 4-bit codes
		final int data = getIntSetting(SettingKey.PROTOCOLS, 1);
		// Codes are read from the lowest nibble upward, and the nibble count follows the value's
		// size. For example 0x21 fails the 4-bit test but passes the 8-bit test, so it yields code
		// 1 and then code 2. Zero yields no protocols, and the default 1 yields a single protocol
		// with code 1.
		if (data==0) return ImmutableList.empty();
		if ((data&0xf)==data) return ImmutableList.singleton(TrackProtocol.fromCode(data));
		if ((data&0xff)==data) return ImmutableList.of(TrackProtocol.fromCode(data&0xf), TrackProtocol.fromCode((data>>>4)&0xf));
		return ImmutableList.of(TrackProtocol.fromCode(data&0xf), TrackProtocol.fromCode((data>>>4)&0xf), TrackProtocol.fromCode((data>>>8)&0xf));
	}

	@Override
	public void setProtocols(final ImmutableList cmd)
	{
		// store protocols as 4-bit codes
		int data = 0, offset = 0;
		for (final TrackProtocol protocol : (Iterable<TrackProtocol>)cmd)
		{
			// Each protocol goes 4 bits above the one before it, so codes 1 then 2 give 1 + (2<<4)
			// = 0x21. A code must fit in 4 bits, or it would add into the next slot.
			data += (protocol.getCode()<<offset);
			offset += 4;
		}
		updateIntSetting(SettingKey.PROTOCOLS, data, 1);
	}

	@Override
	public Cell getCell()
	{
		return Cell.LOCAL;
	}

	@Override
	public Device2 createHandler(final Connection connection)
	{
		// Delegates to createSession, so both entry points give the same AccessoryHandler type.
		return createSession(connection);
	}
}
