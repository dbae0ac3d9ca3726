package nl.gallafen.train.extendedslx;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

/**
 * Reads and writes Extended SLX packets, switching buses when needed.
 */
public final class SlxStream extends AbstractMessageReader 
implements MessageSink
{
	private final static Logger log = Logger.getLogger(SlxStream.class.getName());
	private static final int BROADCAST_ADDRESS = SlxConnection.BROADCAST_ADDRESS;

	private final byte[] buffer;
	private final OutputStream output;

	private final int busMode;
	private final int busMask;
	private int currentBus;

	public SlxStream(final DeviceIo io, final int busMode) 
	{
		this(io.getInput(), io.getOutput(), busMode);
	}
	
	public SlxStream(final InputStream in, final OutputStream out, final int busMode)
	{
		super(in);
		this.currentBus = -1;
		// Three or more buses use 3-byte frames with an explicit bus byte. Otherwise frames are 2
		// bytes, and the bus is taken from bit 7 of the address byte.
		this.buffer = new byte[busMode > 2 ? 3 : 2];
		this.output = out;
		this.busMode = busMode;
		this.busMask = busMode > 2 ? 0x3 : 0x1;
	}
	
	/**
	 * Reads an event packet from the input stream.
	 * @param callback The receiver of a read SlxPacket instance
	 */
	@Override
	public void read(final Consumer callback)
	{
		try {		
			final var buf = this.buffer;
			var count = readFully(buf, 0, buf.length);
			// A short read raises EOFException, thrown unchecked, which ends the read loop.
			if(count != buf.length)
				throw new EOFException("Could not read enough data");

			int bus, address, data;
			if(count > 2) {
				bus = buf[0] & 127;
				address = buf[1] & 127;
				data = buf[2] & 255;
			} else {
				bus = (buf[0] >>> 7) & 1;
				address = buf[0] & 127;
				data = buf[1] & 255;
			}
			final var event = SlxPacket.newAddressed(bus, address, data);
			// A broadcast event carries the device's new bus in its value. The tracked bus is
			// updated so the next write does not send a redundant switch.
			if(this.busMode > 1 && event.getAddress() == BROADCAST_ADDRESS)
				// Change buses
				switchBus(extractBus(event));
			callback.accept(event);
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * Writes a command, preceded by a bus switch when needed.
	 * @param command The command to send
	 */
	public void write(final SlxPacket command)
	{
		try {	
			// With one bus, packets are written without any switching.
			if(this.busMode > 1) {
				// Writing to the broadcast address changes the bus itself, so only the tracked
				// state is updated.
				if(command.getAddress() == BROADCAST_ADDRESS) {
					if(command.isWrite())
						switchBus(extractBus(command));
				} else {
					final var bus = command.getBus();
					// A 0xFE byte followed by the bus number is sent only when the target bus
					// differs from the current one. The current bus starts at -1, so the first
					// write always switches.
					if(switchBus(bus)) {
						this.output.write(0xFE);
						this.output.write(bus & this.busMask);
					}
				}
			}
			command.writeTo(this.output);
			this.output.flush();
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	private boolean switchBus(final int bus) {
		if(this.currentBus != bus) {
			this.currentBus = bus;
			if(log.isLoggable(Level.FINE))
				log.fine("Changed to bus " + bus);
			return true;
		}
		return false;
	}
	
	/**
	 * @param event A packet whose value holds the bus number
	 */
	private int extractBus(final SlxPacket event) {
		final var newValue = event.getValue();
		return newValue & this.busMask;
	}

	@Override
	public void write(final ByteData data) {
		write((SlxPacket) data);
	}	

	/** Throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
