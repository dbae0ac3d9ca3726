package nl.gallafen.train.message3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.BufferedDevice;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackPart;

/**
 * Reads the messages of the device on a thread of its own and reports what they tell: the version
 * the device announces and the states of the inputs of its modules. The device drives no parts.
 */
final class MessageController extends BufferedDevice {

	private static final Logger log = Logger.getLogger(MessageController.class.getName());

	/** The number of inputs of a module, two bytes of state. */
	private static final int INPUTS_PER_MODULE = 16;

	private final Connection connection;
	private final ReaderFactory factory;
	private volatile Thread thread;

	MessageController(final Connection connection, final ReaderFactory factory) {
		super(factory, factory.getBufferSize(), factory.getBufferSize());
		this.connection = connection;
		this.factory = factory;
	}

	@Override
	protected void onOpen() {
		final MessageReader reader = new MessageReader(this.connection.getInputStream());
		final Thread t = new Thread(() -> this.readMessages(reader), this.factory.getLabel() + " reader");
		t.setDaemon(true);
		this.thread = t;
		t.start();
	}

	@Override
	protected void onClose() {
		final Thread t = this.thread;
		this.thread = null;
		if (t != null) {
			t.interrupt();
		}
	}

	@Override
	public void itemChanged(final Item item) {
		// the device drives no items
	}

	@Override
	public void trackChanged(final TrackPart track) {
		// the device drives no parts
	}

	@Override
	protected boolean sendSpeed(final LocSpeedInfo trainSpeed, final int stateMask) {
		return false;
	}

	@Override
	protected boolean sendTarget(final LocationTarget service, final int eventMask, final int stateMask) {
		return false;
	}

	private void readMessages(final MessageReader reader) {
		try {
			while (this.thread == Thread.currentThread()) {
				reader.read(message -> this.handleMessage((Message) message));
			}
		} catch (final Exception e) {
			// The reader rethrows the errors of the stream unchecked.
			if (this.thread == Thread.currentThread()) {
				this.thread = null;
				this.handleError(e instanceof IOException ? (IOException) e : new IOException(e));
			}
		}
	}

	private void handleMessage(final Message message) {
		switch (message.unsignedByteAt(0)) {
		case 'V':
		case 'v':
			this.reportVersion(new String(message.copyBytes(), 1, message.size() - 1, StandardCharsets.US_ASCII).trim());
			break;
		case 'm':
		case 'i':
			this.handleInputs(message);
			break;
		default:
			if (log.isLoggable(Level.FINE)) {
				log.fine("Message: " + message);
			}
			break;
		}
	}

	/**
	 * A count byte follows the type, then three bytes per module: its number and the states of
	 * its inputs, high byte first.
	 */
	private void handleInputs(final Message message) {
		final int count = message.unsignedByteAt(1);
		for (int i = 0; i < count && 4 + 3 * i < message.size(); i++) {
			final int offset = 2 + 3 * i;
			final int module = message.unsignedByteAt(offset);
			final int states = (message.unsignedByteAt(offset + 1) << 8) | message.unsignedByteAt(offset + 2);
			for (int input = 0; input < INPUTS_PER_MODULE; input++) {
				this.factory.fireFlag(DeviceAddress.of(module, input), (states & (1 << input)) != 0);
			}
		}
	}
}
