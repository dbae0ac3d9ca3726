/*
 * Holds the Extended SLX settings and builds the driver from them. createDriver makes one
 * channel-address entry per bus, up to the higher of the accessory and feedback bus numbers, and
 * derives the device address and the button count from those entries.
 */
package nl.gallafen.train.extendedslx;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.serial.BusConfiguration;

public class ExtendedSlxDriverFactory 
extends BusConfiguration
{
	public ExtendedSlxDriverFactory(final ControllerContext context) {
		super(context);
	}

	public final boolean isExtraChannels() {
		return getBoolean(SettingKey.EXTRA_CHANNELS, false);
	}
	
	public final void setExtraChannels(final boolean value) {
		setBoolean(SettingKey.EXTRA_CHANNELS, value, false);
	}
		
	/**
	 * The first address is 0x70 with extra channels, else 0x68;
	 * all others are 0x70.
	 */
	protected final int[] createChannelAddresses(final int count)
	{
		int[] addresses = new int[count];
		addresses[0] = isExtraChannels() ? 0x70 : 0x68;
		for(var i=1;i<count;i++)
			addresses[i] = 0x70;
		return addresses;
	}
	
	@Override
	public ModelListener createDriver(final DeviceIo io) 
	{
		final var accessoryBus = getAccessoryBus();
		// Example: accessory bus 0, feedback bus 1, no extra channels gives count 2 and addresses
		// [0x68, 0x70], so the device address is 0x67 and busButtons is (0x68 - 1) * 8 = 824.
		final var numFirstAddr = Math.max(accessoryBus, getFeedbackBus()) + 1;
		final var extraPort = createChannelAddresses(numFirstAddr);
		final var deviceAddr = extraPort[0] - 1;
		final var busButtons = (extraPort[accessoryBus] - 1) * 8;
		return new ExtendedSlxDriver(io, this, deviceAddr, busButtons, extraPort);
	}		
}
