/*
 * Turns the bytes of a stream into NceMessage frames and writes outgoing messages to an output
 * stream. Messages read from the input are stamped with the bus last selected. When the version is
 * above 1, an escape message (0x7E) switches that bus. For an outgoing message to another bus, a
 * bus-select prefix is written first. With version 1 every message is handled without bus
 * tracking.
 */
package nl.gallafen.train.nce.bus;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.train.data.FixedBytes;

public final class NceSerialAdapter extends StreamReader2 implements ItemHandler {
	private static final Logger LOG = Logger.getLogger(NceSerialAdapter.class.getName());
	private static final int ESCAPE_CODE = 0x7E, BUS_ADDRESS_BASE = 0xF0;
	
	private final OutputStream output;
	/**
	 * A scratch buffer shared by every read; the 0x72 replies it holds are at most four bytes
	 * long.
	 */
	private final byte[] buffer;
	private final int version;
	private int currentBus;
	
	public NceSerialAdapter(final Connection connection, final int version) {
		this(connection.getInputStream(), connection.getOutputStream(), version);
	}
	
	public NceSerialAdapter(final InputStream stream, final OutputStream output, final int version) {
		super(stream);
		currentBus = 0;
		buffer = new byte[8];
		this.output = output;
		this.version = version;
	}

	@Override public void reset() {
		// Sends the current bus selection again so the device matches currentBus.
		if(version > 1) writeBus(currentBus);
	}

	@Override public void read(final Consumer consumer) {
		final NceMessage m = readMessage(currentBus);
		// The escape message keeps the bus it was read on. Only the messages that follow it get
		// the new bus.
		if(version > 1 && m.getCommand() == ESCAPE_CODE) changeBus(m.getData());
		consumer.accept(m);
	}
	
	private NceMessage readMessage(final int initialBus) {
		final int ack = readUnsignedByte();
		// A first byte from 0x80 to 0x9F starts a three-byte feedback frame whose low seven bits
		// are kept, so 0x85 gives 0x05.
		if(ack >= 0x80 && ack < 0xA0) {
			return(NceMessage.feedback(ack & 0x7F, readUnsignedByte(), readUnsignedByte()));
		}
		
		final int opcode = ack, id = readUnsignedByte();
		if(opcode == 0x72) {
			int extra;
			switch(id) {
				// Each 0x72 reply id has a fixed number of extra bytes: 2 for 0x03, 0x05 and 0x09,
				// and 1 for 0x04 and 0x06. The frame is therefore 3 or 4 bytes long.
				case 0x05: case 0x09: case 0x03: extra = 2; break;
				case 0x06: case 0x04: extra = 1; break;
				
				default: extra = 0;
			}
			if(extra > 0) {
				buffer[0] = (byte) opcode;
				buffer[1] = (byte) id;
				readFully(buffer, 2, extra);
				return(NceMessage.of(initialBus, buffer, 0, 2 + extra));
			}
		}

		// Every other byte pair becomes a plain two-byte command.
		return(NceMessage.command(initialBus, opcode, id));
	}
	
	@SneakyThrows
	public void handle(final NceMessage m) {
		if(version > 1) {
			if(m.getCommand() == ESCAPE_CODE) {
				// An outgoing escape message only updates the tracked bus when it is valid, and it
				// never gets a bus prefix.
				if(m.isValid()) changeBus(m.getData());
			} else {
				final int bus = m.getBus();
				// The prefix is written only when the bus differs from the last one, so a run of
				// messages to bus 3 gets 0xF3 once.
				if(changeBus(bus)) writeBus(bus);
			}
		}
		m.writeTo(output);
		output.flush();
	}
	
	private boolean changeBus(final int bus) {
		if(currentBus != bus) {
			currentBus = bus;
			if(LOG.isLoggable(Level.FINE)) LOG.fine("Changed to bus " + bus);
			return(true);
		} else return(false);
	}
	
	@SneakyThrows
	private void writeBus(final int bus) {
		if(bus < 10) output.write(BUS_ADDRESS_BASE + bus);
		else {
			//	Higher bus numbers are sent as a prefix byte followed by the number.
			output.write(0xFE);
			output.write(bus);
		}
	}

	/**
	 * Any FixedBytes that is not an NceMessage fails the cast with ClassCastException.
	 */
	@Override public void handle(final FixedBytes bytes) {
		handle((NceMessage) bytes);
	}
}
