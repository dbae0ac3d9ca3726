package nl.gallafen.train.codec;

import java.io.IOException;
import java.util.List;

/**
 * Sends commands to an ECoS station and waits for their replies.
 */
interface EcosRequester {

	/** Start reading from the station. */
	void connect() throws IOException;

	/** Stop reading; waiting commands get no reply. */
	void disconnect();

	/**
	 * Send <tt>command(id, arguments...)</tt>.
	 * @return the reply; <code>null</code> if none arrived in time
	 */
	EcosResponse sendCommand(String command, int id, String... arguments) throws IOException;

	/**
	 * Send <tt>command(id, arguments...)</tt> with {@link RequestArgument} arguments.
	 * @return the reply; <code>null</code> if none arrived in time
	 */
	EcosResponse sendCommand(String command, int id, List commandArgs) throws IOException;
}
