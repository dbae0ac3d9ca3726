/*
 * Adapts an output module to ModuleTransmitter. It supplies the output array size, builds each
 * channel output and its on/off packets with the module address given at construction, and
 * forwards step settings and bulk values to the base class send methods.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ModuleTransmitter;
import nl.gallafen.train.control.OutputBase;
import nl.gallafen.train.data.ByteMessage;
import nl.gallafen.train.data.Settings;

/**
 * An OC32 output module. For every output two messages are available, ON and OFF.
 */
public final class OutputModule extends ModuleTransmitter implements PathMode
{
	private final int moduleAddress;

	public OutputModule(Connection connection, BusConfig busConfig, Settings settings, int minDelay, int startAddress)
	{
		super("OC32", connection, busConfig, settings
			, new PacketParser(connection.getProtocol()), createOutputs(startAddress), minDelay);
		this.moduleAddress = startAddress;
	}

	private static OutputChannel[] createOutputs(int startAddress)
	{
		// Only the array length is chosen here and its slots start null: 16 when startAddress is
		// negative, otherwise 96.
		return new OutputChannel[startAddress < 0 ? 16 : 96];
	}

	@Override
	public void applySteps(StepList steps)
	{
		// Payload order is a leading 0, then mode, start and end, sent to the step's channel.
		int[] states = new int[]{0, steps.getMode(), steps.getStart(), steps.getEnd()};
		sendToModule(steps.getChannel(), states);
	}

	public final void setValues(int... states)
	{
		sendToAll(states);
	}

	protected Packet buildMessage(int channel, boolean turnOn)
	{
		// With a negative moduleAddress the channel becomes the packet's module number, so only
		// channels 0 to 15 can be built, matching the 16-slot array.
		return Packet.createChannel(moduleAddress, channel, turnOn);
	}

	protected OutputChannel buildOutput(int channel, boolean inverted)
	{
		return new OutputChannel(moduleAddress, channel, inverted);
	}

	@Override
	protected OutputBase newOutput(int address, boolean inverted)
	{
		return buildOutput(address, inverted);
	}

	@Override
	protected ByteMessage newMessage(int channel, boolean turnOn)
	{
		return buildMessage(channel, turnOn);
	}
}
