package nl.gallafen.train.control;

import nl.gallafen.train.data.ByteMessage;

/**
 * One output of a module: its channel, whether it switches inverted, and the messages that turn
 * it on and off.
 */
public abstract class OutputBase
{
	private final int channel;
	private final boolean inverted;

	protected OutputBase(int channel, boolean inverted)
	{
		this.channel = channel;
		this.inverted = inverted;
	}

	public final int getChannel()
	{
		return channel;
	}

	public final boolean isInverted()
	{
		return inverted;
	}

	/**
	 * The message that turns the output on or off; an inverted output gets the opposite message.
	 */
	public final ByteMessage createMessage(boolean turnOn, Object parm)
	{
		return buildMessage(turnOn != inverted, parm);
	}

	/**
	 * Builds the message that turns the output on or off, with the given values.
	 */
	protected abstract ByteMessage buildMessage(boolean turnOn, Object parm);
}
