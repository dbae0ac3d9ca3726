package nl.gallafen.train.control.turntable;

import nl.gallafen.train.message2.CommandCode;

/**
 * A command of the DTC turntable controller, sent in the address byte of a DTC message.
 */
public interface Command extends CommandCode {

	/**
	 * @return true when the packet carries this command's code
	 */
	default boolean matches(Packet packet) {
		return packet != null && matches(packet.getMessage());
	}
}
