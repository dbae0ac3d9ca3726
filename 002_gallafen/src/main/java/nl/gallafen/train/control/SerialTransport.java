package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.bytes.ByteData;

/**
 * Text link to a station over a serial connection: each command goes out as one line, ended by
 * the terminator of the station, and the replies are queued for the command that waits for them.
 */
public abstract class SerialTransport extends ConnectionBase {
	private static final Logger LOG = Logger.getLogger(SerialTransport.class.getName());

	protected SerialTransport(String name, Connection connection, IoErrorCallback errorHandler,
			Terminator terminator, Source reader) {
		super(name, connection, errorHandler, SerialTransport::unexpected, reader,
				new LineWriter(connection.getOutputStream(), terminator));
	}

	/**
	 * Starts reading the replies of the station.
	 */
	public void connect() {
		start();
	}

	/**
	 * Takes the next reply, waiting until the given time of {@link System#currentTimeMillis()}.
	 *
	 * @return the reply, or null when none came in time
	 */
	protected final <M> M pollReply(long deadline) {
		return readUntil(deadline);
	}

	private static void unexpected(Object message) {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine("Unexpected: " + message);
		}
	}

	/**
	 * Writes the bytes of a message and the terminator, and flushes them.
	 */
	private static final class LineWriter implements MessageSink {
		private final OutputStream output;
		private final Terminator terminator;

		LineWriter(OutputStream output, Terminator terminator) {
			this.output = output;
			this.terminator = terminator;
		}

		@Override
		public void write(ByteData message) throws IOException {
			synchronized (output) {
				message.writeTo(output);
				terminator.writeTo(output);
				output.flush();
			}
		}
	}
}
