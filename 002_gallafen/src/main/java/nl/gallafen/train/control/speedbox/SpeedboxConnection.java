package nl.gallafen.train.control.speedbox;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.control.StreamReader;
import nl.gallafen.train.export.Exporter;

/**
 * Sends the text commands of the Speedbox, one line each, and waits for their replies. Lines that
 * answer no command, such as speeds and events, go to the exporter.
 */
public final class SpeedboxConnection extends ConnectionBase {
	private static final Logger LOG = Logger.getLogger(SpeedboxConnection.class.getName());

	public SpeedboxConnection(Connection connection, IoErrorCallback errorHandler, Exporter events) {
		super("Speedbox", connection, errorHandler, events, new LineReader(connection.getInputStream()));
	}

	public void open() {
		start();
	}

	/**
	 * Sends a command and waits for its reply.
	 *
	 * @return whether the reply came
	 */
	public boolean send(String command) {
		return sendAndWait(command, defaultTimeout);
	}

	/**
	 * Sends a command and waits the given milliseconds for its reply.
	 *
	 * @return whether the reply came
	 */
	public boolean sendAndWait(String command, int timeout) {
		if (request(command, timeout) == null) {
			LOG.warning("No response for request: " + command);
			return false;
		}
		return true;
	}

	/**
	 * @return the reply to the command, or null when none came
	 */
	public SpeedboxMessage request(String command) {
		return request(command, defaultTimeout);
	}

	/**
	 * The command is sent again after each timeout without a reply, until twice the timeout has
	 * passed.
	 */
	private synchronized SpeedboxMessage request(String command, int timeout) {
		SpeedboxMessage request = SpeedboxMessage.of(command);
		write(request);
		long now = System.currentTimeMillis();
		long deadline = now + 2L * timeout;
		while (true) {
			SpeedboxMessage reply = readUntil(Math.min(now + timeout, deadline));
			if (reply == null) {
				if (System.currentTimeMillis() >= deadline) {
					LOG.warning("Total timeout on request " + command);
					return null;
				}
				write(request);
				now = System.currentTimeMillis();
				continue;
			}
			if (isReply(command, reply.getEvent())) {
				return reply;
			}
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Event before response " + reply);
			}
			dispatch(reply);
			now = System.currentTimeMillis();
			if (now >= deadline) {
				LOG.warning("Total timeout (event) on request " + command);
				return null;
			}
		}
	}

	/**
	 * Version is answered by a dotted number, Scale by "Ok" or a dotted number, Disconnect by
	 * "Disconnect", the M commands by "Ok" or "Not free", and every other command by "Ok".
	 */
	private static boolean isReply(String command, String reply) {
		if (command.startsWith("Version")) {
			return reply.contains(".");
		} else if (command.startsWith("Scale")) {
			return reply.equals("Ok") || reply.contains(".");
		} else if (command.startsWith("Disconnect")) {
			return reply.startsWith("Disconnect");
		} else if (command.startsWith("M")) {
			return reply.equals("Ok") || reply.equals("Not free");
		} else {
			return reply.startsWith("Ok");
		}
	}

	/**
	 * Reads the lines of the Speedbox, each ended by a line feed; a carriage return before it is
	 * dropped, and empty lines are skipped.
	 */
	private static final class LineReader extends StreamReader {
		private final ByteArrayOutputStream line = new ByteArrayOutputStream(64);

		LineReader(InputStream stream) {
			super(stream);
		}

		@Override
		public void read(Consumer consumer) {
			line.reset();
			int value = readByte();
			while (value != LF) {
				if (value != CR) {
					line.write(value);
				}
				value = readByte();
			}
			if (line.size() > 0) {
				byte[] data = line.toByteArray();
				consumer.accept(SpeedboxMessage.copyOf(data, 0, data.length));
			}
		}
	}
}
