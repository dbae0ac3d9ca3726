package nl.gallafen.train.control;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.train.data.FixedBytes;

/**
 * Writes each message as it is to an output stream.
 */
public final class DefaultItemHandler implements ItemHandler {

	private final OutputStream out;

	public DefaultItemHandler(OutputStream out) {
		this.out = out;
	}

	/**
	 * Checked IOExceptions from the stream pass through undeclared.
	 */
	@SneakyThrows
	@Override
	public void handle(FixedBytes message) {
		message.writeTo(out);
		// Each message is flushed at once so it is not held in a buffer.
		out.flush();
	}
}
