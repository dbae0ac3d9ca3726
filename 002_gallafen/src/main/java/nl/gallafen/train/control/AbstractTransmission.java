package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.export.ExportItem;
import nl.gallafen.train.export.Exporter;

/**
 * Connection to a station that a subclass drives from a thread of its own: it writes each request
 * itself and takes the answers from the queue of the connection, passing those it accepts on to
 * the exporter.
 */
public abstract class AbstractTransmission extends ConnectionBase {
	private final Connection connection;
	private final IoErrorCallback errorHandler;
	private volatile boolean stopped = true;

	protected AbstractTransmission(String name, Connection connection, IoErrorCallback errorHandler, Exporter exporter,
			Source reader) {
		super(name, connection, errorHandler, exporter, reader);
		this.connection = connection;
		this.errorHandler = errorHandler;
	}

	/**
	 * Starts reading the input, then runs {@link #onStart()}.
	 */
	@Override
	public void start() {
		super.start();
		onStart();
	}

	/**
	 * Runs {@link #onStop()}, then stops reading the input; the answers not taken are dropped.
	 */
	@Override
	public void stop() {
		onStop();
		super.stop();
	}

	/**
	 * Marks the transmission running; a subclass starts its own thread here.
	 */
	public void onStart() {
		stopped = false;
	}

	/**
	 * Marks the transmission stopped; a subclass ends its own thread here.
	 */
	public void onStop() {
		stopped = true;
	}

	public final boolean isStopped() {
		return stopped;
	}

	/**
	 * Passes an I/O error on to the error handler of the connection.
	 */
	protected final void handleError(IOException error) {
		errorHandler.onIoError(error);
	}

	/**
	 * Writes the message to the output at once.
	 */
	protected final void writeMessage(Object message) throws IOException {
		OutputStream output = connection.getOutputStream();
		synchronized (output) {
			if (message instanceof ByteMessage) {
				((ByteMessage) message).writeTo(output);
			} else {
				((ByteData) message).writeTo(output);
			}
			output.flush();
		}
	}

	/**
	 * Takes the next answer, waiting until the given time of {@link System#currentTimeMillis()}.
	 *
	 * @return the answer, or null when none came in time
	 */
	protected final <M> M receive(long deadline) {
		return readUntil(deadline);
	}

	/**
	 * Passes the message on to the exporter when the subclass accepts it.
	 */
	protected final void transmit(ExportItem message) {
		if (accepts(message)) {
			dispatch(message);
		}
	}

	/**
	 * @return true when the message goes to the exporter; by default every message does
	 */
	protected boolean accepts(ExportItem message) {
		return true;
	}
}
