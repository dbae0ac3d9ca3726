package nl.gallafen.train.control2;

import nl.gallafen.train.control.CommandStationContext;

/**
 * Base for interfaces whose accessory commands go out as pulses through a queue of a fixed size.
 * Their settings hold a transmission interval, as the editor and the layout file take it.
 */
public abstract class AbstractPulseInterface extends DecoderBase {

	private final int queueSize;

	protected AbstractPulseInterface(CommandStationContext commandStation, int queueSize) {
		super(commandStation);
		this.queueSize = queueSize;
	}

	/**
	 * Number of commands the queue of this interface holds.
	 */
	public final int getQueueSize() {
		return queueSize;
	}

}
