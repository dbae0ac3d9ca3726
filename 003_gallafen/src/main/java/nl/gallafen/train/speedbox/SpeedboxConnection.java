package nl.gallafen.train.speedbox;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.LineMessageReader;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;

/**
 * Sends Speedbox text commands and waits for their responses.
 */
public final class SpeedboxConnection extends ThreadedReader
{
	private final static Logger log = Logger.getLogger(SpeedboxConnection.class.getName());
	
	/**
	 * @param io The connected I/O
	 * @param listener Receives I/O error questions
	 * @param callback Called on received data if input is connected
	 */
	public SpeedboxConnection(final DeviceIo io, final IoErrorListener listener, 
			final BlockProcessor callback) 
	{
		// Input is split into lines at LF, and each line becomes a SpeedboxResponse.
		super("Speedbox", io, listener, callback, Terminator.LF,
				new LineMessageReader(io.getInput(), SpeedboxResponse::copyOf));
	}
	
	/**
	 * Sends a command and waits for its response with the default timeout
	 * @return Whether a response was received
	 */
	public boolean sendAndCheck(final String cmd) 
	{
		return sendWithTimeout(cmd, this.responseTimeout);
	}
	
	/**
	 * Sends a command and waits for its response
	 * @param timeout The timeout value in milliseconds
	 * @return Whether a response was received
	 */
	public boolean sendWithTimeout(final String cmd, final int timeout) 
	{
		var ack = requestWithTimeout(cmd, timeout);
		if(ack == null) {
			log.warning("No response for request: " + cmd);
			return false;
		}
		return true;
	}
	
	/**
	 * Sends a command and returns its response, or null on timeout
	 */
	public SpeedboxResponse request(final String cmd) 
	{
		return requestWithTimeout(cmd, this.responseTimeout);
	}
	
	/**
	 * Synchronized so that only one request waits for a reply at a time. The command is resent
	 * after each silent interval, until twice the timeout has passed. For example, a timeout of
	 * 1000 gives a 2000 ms deadline.
	 */
	private synchronized SpeedboxResponse requestWithTimeout(final String cmd, final int timeout) 
	{
		final var request = SpeedboxResponse.of(cmd);
		send(request);
		var now = System.currentTimeMillis();
		// Overall deadline is twice the timeout
		final var totalTimeout = now + (timeout << 1);
		while(true) {
			var data = (SpeedboxResponse) poll(now + timeout);
			if(data == null) {
				if(System.currentTimeMillis() >= totalTimeout) {
					log.warning("Total timeout (null or nack) on request " + request);
					return null;
				}
				send(request); // Resend
				now = System.currentTimeMillis();
				continue;
			}
			// Lines that do not answer this command are forwarded as events rather than dropped.
			if(matchesResponse(cmd, data.toString()))
				return data;
			enqueue(data);
			if(log.isLoggable(Level.FINE))
				log.fine("Intermediate event before response " + data);
			now = System.currentTimeMillis();
			if(now >= totalTimeout) {
				log.warning("Total timeout (event) for request " + request);
				return null;
			}
		}
	}
	
	/**
	 * Each command kind accepts a different reply. Version needs a dotted number, Scale accepts
	 * "Ok" or a dotted number, and M-commands accept "Ok" or "Not free". Everything else must
	 * start with "Ok".
	 */
	private static boolean matchesResponse(final String cmd, final String ackString) 
	{
		if(cmd.startsWith("Version"))
			return ackString.contains(".");
		else if(cmd.startsWith("Scale"))
			return ackString.equals("Ok")
				|| ackString.contains(".");
		else if(cmd.startsWith("Disconnect"))
			return ackString.startsWith("Disconnect");
		else if(cmd.startsWith("M"))
			return ackString.equals("Ok")
				|| ackString.equals("Not free");
		else
			return ackString.startsWith("Ok");
	}
}
