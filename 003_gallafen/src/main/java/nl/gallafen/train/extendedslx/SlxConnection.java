package nl.gallafen.train.extendedslx;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;

/**
 * Connection to an Extended SLX device that matches responses to 
 * requests by bus and address.
 */
public final class SlxConnection 
extends ThreadedReader
{
	private final static Logger log = Logger.getLogger(SlxConnection.class.getName());
	public final static int BROADCAST_ADDRESS = 0x7E;
	
	/**
	 * @param io The connected I/O
	 * @param listener Receives I/O error questions
	 * @param callback Called on received data if input is connected
	 * @param busMode The number of supported buses
	 */
	public SlxConnection(final DeviceIo io, final IoErrorListener listener,
			final BlockProcessor callback, final int busMode) 
	{
		this(io, listener, callback, new SlxStream(io, busMode));
	}
	
	protected SlxConnection(final DeviceIo io, final IoErrorListener listener,
			final BlockProcessor callback, final SlxStream stream) 
	{
		super("Extended SLX", io, listener, callback, stream, stream);
	}
	
	/**
	 * Sends a write without waiting for a response
	 * @param bus The bus to operate with
	 */
	public final void send(final int bus, final int address, final int value) {
		send(SlxPacket.newWrite(bus, address, value));
	}
	
	/**
	 * Reads the value at an address and waits for the response
	 * @param bus The bus to operate with
	 */
	public final synchronized SlxPacket request(final int bus, final int address) {
		final var readCmd = SlxPacket.newRead(bus, address);
		return enqueue(readCmd);
	}
	
	public final SlxPacket requestWrite(final int bus, final int address, final int value) {
		final var writeCmd = SlxPacket.newWrite(bus, address, value);
		return enqueue(writeCmd);
	}
		
	/**
	 * Synchronized so that responses pair with one command at a time. Packets that do not match
	 * are forwarded as events until the matching one arrives or the single deadline passes. There
	 * is no resend.
	 */
	protected final synchronized SlxPacket enqueue(final SlxPacket command) 
	{
		send(command);
		final var commitTimeout = System.currentTimeMillis() + this.responseTimeout;
		var response = (SlxPacket) poll(commitTimeout);
		while(response != null && isOtherResponse(command, response)) {
			// A packet for another bus or address is an intermediate event
			super.enqueue(response);
			if(log.isLoggable(Level.FINE) && response.getAddress() != BROADCAST_ADDRESS)
				log.fine("Intermediate event: " + response);
			response = (SlxPacket) poll(commitTimeout);
		} // Either poll timed out or got the matching response:
		if(response == null) {
			log.warning("Timeout on request: " + command);
			return null;
		}
		return response;
	}
	
	/**
	 * @param request The sent request
	 * @param response The response read
	 * @return Whether the response is for another bus or address than the request
	 */
	private static boolean isOtherResponse(final SlxPacket request, 
			final SlxPacket response) 
	{
		if(response == null)
			return false;
		else
			return !request.contentEquals(response);
	}
}
