/*
 * Base decoder that keeps a maximum queue count and a channel as settings through the inherited
 * getInt and setInt, with each getter and setter pair using the same default.
 */
package nl.gallafen.train.dinamo;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.SettingKey;

public abstract class BaseDecoder extends Configurable
{
	public BaseDecoder(ControllerContext context)
	{
		// The public constructor uses a version code offset of 20; subclasses choose their own
		// offset through the protected constructor.
		this(context, 20);
	}

	protected BaseDecoder(ControllerContext context, int versionCodeOffset)
	{
		super(context, versionCodeOffset);
	}

	public final int getMaximumQueueCount()
	{
		return getInt(SettingKey.MAXIMUM_QUEUE_COUNT, 0);
	}

	public final void setMaximumQueueCount(int ports)
	{
		setInt(SettingKey.MAXIMUM_QUEUE_COUNT, ports, 0);
	}

	public final int getChannel()
	{
		return getInt(SettingKey.CHANNEL, -1);
	}

	public final void setChannel(int number)
	{
		setInt(SettingKey.CHANNEL, number, -1);
	}
}
