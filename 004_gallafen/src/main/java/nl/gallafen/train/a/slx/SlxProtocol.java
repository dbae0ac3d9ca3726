/*
 * Exchanges SLX packets over a connection while tracking the device's selected bus: reads tag
 * packets with the current bus, and writes for another bus are preceded by a bus-select. Requests
 * return the first unflagged reply within two seconds, handing flagged packets in between to
 * processMessage.
 */
package nl.gallafen.train.a.slx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.extslx.AbstractExtendedSlxChannel;

public abstract class SlxProtocol extends AsyncProtocol {
	
	private static Logger log = Logger.getLogger(AbstractExtendedSlxChannel.class.getName());

	/**
	 * A packet at this address carries a bus number as its value.
	 */
	protected static final int MULTI_BUS_MARKER = 126;
	protected static final int BUS_BASE_CODE = 240;
	
	private final SlxPacketReader parser;
	private final int busCount;
	private int currentBus;
	
	public SlxProtocol(Connection connection, ConnectionListener listener, int busCount) {
		super("M\u00fct SLX", connection, listener);
		this.busCount = busCount;
		this.parser = new SlxPacketReader(connection.getInputStream());
		this.currentBus = 0;
	}

	@Override
	public void start() throws IOException {
		// Sends the select for the stored bus so the device starts on the same bus as currentBus.
		super.start();

		// Select the current bus
		writeBusSelect(getCurrentBus());
	}

	public int getBusCount() {
		return busCount;
	}
	
	public synchronized int getCurrentBus() {
		return currentBus;		
	}
	
	/**
	 * Returns true only on an actual change, so callers send a bus select once.
	 */
	private synchronized boolean switchBus(int bus) {
		if (currentBus != bus) {
			this.currentBus = bus;

			if (log.isLoggable(Level.FINE)) {
				log.fine("Changed to bus " + bus);
			}
			
			return true;
		}
		else {
			return false;
		}
	}
	
	protected synchronized SlxPacket readPacket() throws IOException {
		int originBus = getCurrentBus();

		SlxPacket packet = parser.readPacket(originBus);
		
		// The marker packet keeps the bus it arrived on; only the packets after it are tagged with
		// the new bus.
		if (busCount > 1 && packet.getAddress() == MULTI_BUS_MARKER) {
			// Switch to the new bus
			switchBus(packet.getValue());
		}

		return packet;
	}
	
	public synchronized void handlePacket(SlxPacket packet)
			throws IOException {

		if (busCount > 1) {
			// Switch the active bus as required
			if (packet.getAddress() == MULTI_BUS_MARKER) {
				// Writing the marker changes the device's bus itself, so only the stored bus is
				// updated; a read of it changes nothing.
				if (packet.isWrite()) {
					switchBus(packet.getValue());
				}
			}
			else {
				// If not writing the multi-bus address that will already change the bus,
				// then explicitly switch bus
				int bus = packet.getBus();
				// E.g. current bus 0 and a packet for bus 2: the select byte 242 goes out before
				// the packet.
				if (switchBus(bus)) {
					writeBusSelect(bus);					
				}
			}
		}

		// Calls the superclass directly, since this class's writeMessage routes back here.
		super.writeMessage(packet);
	}

	private synchronized void writeBusSelect(int bus) throws IOException {
		// Bus 3 is sent as 243; bus 12 as 254 followed by 12.
		if (bus < 10) {
			output.write(BUS_BASE_CODE + bus);
		}
		else {
			output.write(MULTI_BUS_MARKER + 128);
			output.write(bus);
		}		
	}

	public void sendWrite(int bus, int address, int value)
			throws IOException {
		SlxPacket packet = SlxPacket.ofEncoded(bus, address, value);
		handlePacket(packet);
	}

	public SlxPacket request(int bus, int address)
			throws IOException {
		return sendAndWait(SlxPacket.ofAddress(bus, address));
	}
	
	/**
	 * Reads and handles the packets that arrive before the deadline.
	 */
	public synchronized void readUntil(long deadline) throws IOException {
		for (ByteMessage message = readWithTimeout(deadline); message != null; message = readWithTimeout(deadline)) {
			processMessage(message);
		}
	}

	protected synchronized SlxPacket sendAndWait(SlxPacket request)
			throws IOException {
		SlxPacket result;

		// Write the packet
		handlePacket(request);
		
		// Read back
		long timeout = System.currentTimeMillis() + 2000;
		// Flagged packets are processed as events; the loop waits on for the first unflagged one
		// or a null.
		for (;;) {
			// Read from the input
			result = (SlxPacket) readWithTimeout(timeout);
			
			// Handle null result
			if (result == null) {
				break;
			}

			// Handle result here if it has a flag bit set
			if (result.hasFlag()) {
				processMessage(result);
			}
			else {
				// The result carries relevant information.
				break;
			}
		}

		// Handle timeout
		if (result == null) {
			log.warning("Timeout on request: " + request);
		}

		return result;
	}
	
	@Override
	protected ByteMessage parse(ByteMessage request)
			throws IOException {
		return sendAndWait((SlxPacket) request);
	}

	@Override
	protected ByteMessage readMessage() throws IOException {
		return readPacket();
	}

	@Override
	public void writeMessage(ByteMessage message) throws IOException {
		handlePacket((SlxPacket) message);
	}
	
}
