package nl.gallafen.train.z21;

import nl.gallafen.train.decoder.Opcode;

/**
 * Builds the request messages of a controller, with the framing its link expects.
 */
@FunctionalInterface
public interface MessageFactory
{

	/**
	 * Creates a message of the specified type.
	 *
	 * @param type The XpressNet operation code.
	 * @param parameters The data bytes that follow the operation code.
	 * @return The message, with its checksum.
	 */
	Message create(Opcode type, int... parameters);

}
