/*
 * Represents one channel of an output module. It keeps the channel's descriptive data and builds
 * the packets that switch it. Plain on and off packets are built once in the constructor and
 * reused; packets with values are built on each call. The volatile fields let a change made on one
 * thread be seen on others; version stays null until setVersion is called.
 */
package nl.gallafen.train.output;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.OutputBase;
import nl.gallafen.train.data.ByteMessage;

/**
 * A single output channel of an output module.
 */
public final class OutputChannel extends OutputBase
{
	/**
	 * The module address written into every packet; a negative value makes Packet use the channel
	 * as the module number.
	 */
	private final int address;

	// Cached on and off messages without values
	private final Packet offMessage;
	private final Packet onMessage;

	private volatile String name = "";
	private volatile int state = 0;
	private volatile Version version;
	private volatile String firmware = "";
	private volatile String description = "";


	public OutputChannel(int address, int channel, boolean inverted)
	{
		super(channel, inverted);
		this.address = address;
		this.offMessage = Packet.createChannel(address, channel, false);
		this.onMessage = Packet.createChannel(address, channel, true);
	}

	/**
	 * With null values the cached instance is returned; otherwise a new packet is built, where
	 * more than 15 values throw IllegalArgumentException.
	 */
	protected Packet buildMessage(boolean turnOn, int[] values)
	{
		if (values == null)
		{
			return (turnOn) ? onMessage : offMessage;
		}
		return Packet.createChannel(address, getChannel(), turnOn, values);
	}

	public int getAddress()
	{
		return address;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public Version getVersion()
	{
		return version;
	}

	public String getFirmware()
	{
		return firmware;
	}

	public void setVersion(Version version, String firmware)
	{
		this.version = version;
		this.firmware = firmware;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	protected ByteMessage buildMessage(boolean turnOn, Object parm)
	{
		// The parameter must be null or an int array; anything else fails the cast with
		// ClassCastException.
		return buildMessage(turnOn, (int[]) parm);
	}
}
