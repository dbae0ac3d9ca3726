package nl.gallafen.train.accessory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ProtocolStation;
import nl.gallafen.train.control.firmware.FirmwareCodecs;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.train.data.EventHandler;
import nl.gallafen.train.protocol.operator.Opcode;
import nl.gallafen.train.protocol.operator.PacketType;
import nl.gallafen.util.Sleeper;
import nl.gallafen.util.text.StringCodec;

/**
 * Sends requests to an accessory device and waits for the matching response.
 * 
 */
public final class RequestClient extends ProtocolStation
{
	private static final Logger logger = Logger.getLogger(RequestClient.class.getName());
	private static final StringCodec stringCodec = FirmwareCodecs.stringCodec();
	final private int timeout;
	private final AtomicInteger sequence = new AtomicInteger(0);

	/**
	 * Open request client.
	 * @param timeout timeout (msec) to wait for response
	 */
	public RequestClient(final Connection connection, final BusConfig config, final EventHandler responseHandler, final int timeout, final boolean withValue)
	{
		super("LoDi", connection, config, responseHandler, new MessageWriter(connection.getOutputStream(), withValue), new PacketReader(connection.getInputStream()));
		this.timeout = timeout;
	}

	/**
	 * Starts reading responses from the device.
	 */
	public final void open()
	{
		start();
	}

	/**
	 * Stops reading responses from the device.
	 */
	public final void close()
	{
		stop();
	}

	private final int nextSequence()
	{
		return sequence.getAndIncrement();
	}

	/**
	 * Sends request containing text to be encoded and waits for response. Intermediate event packets will be forwarded and skipped.
	 * @return response packet, or {@code null} if aborted
	 */
	public final Packet sendWithText(final Opcode opcode, final String text, final int... args)
	{
		return exchange(Packet.createWithString(PacketType.REQ, opcode, nextSequence(), text, stringCodec, args));
	}

	/**
	 * Sends track packet request and waits for response. Intermediate event packets will be forwarded and skipped.
	 * @return response packet, or {@code null} if aborted
	 */
	public final Packet sendCommand(final Signal track)
	{
		final Packet request = Packet.createTrackPacket(nextSequence(), track);
		return exchange(request);
	}

	/**
	 * Sends simple request and waits for response. Intermediate event packets will be forwarded and skipped.
	 * @return response packet, or {@code null} if aborted
	 */
	public final Packet sendRequest(final Opcode opcode, final int... values)
	{
		return exchange(Packet.createWithData(PacketType.REQ, opcode, nextSequence(), values));
	}

	/**
	 * Synchronized so that only one request waits for a response at a time; concurrent callers
	 * queue.
	 */
	private synchronized Packet exchange(final Packet request)
	{
		// send request
		send(request);
		// read response
		long start = System.currentTimeMillis(), end = start+(timeout<<2);
		while(true)
		{
			final Packet response = (Packet)receive(start+timeout);
			if (response==null)
			{
				final long now = System.currentTimeMillis();
				// Each silent attempt resends the request until the total deadline passes.
				if (now < end)
				{
					// resend
					send(request);
					start = System.currentTimeMillis();
					continue;
				}
				logger.warning("Total timeout (null) on request "+request);
				return null;
			}
			final PacketType direction = response.getDirection();
			if (direction.isEvent())
			{
				// forward event (not waiting for event here)
				dispatch((FixedBytes)response); 
				if (logger.isLoggable(Level.FINE)) logger.fine("Intermediate event before response "+response);
				// Each event restarts the per-attempt wait but not the total deadline.
				start = System.currentTimeMillis();
				if (start>=end)
				{
					logger.warning("Total timeout (event) for request "+request);
					return null;
				}
			}
			else if (response.matchesRequest(request))
			{
				if (direction.isResponse())
				{
					return response;
				}
				if (direction.isBusy())
				{
					// resend
					if (logger.isLoggable(Level.FINE)) logger.warning("Busy, resend request "+request);
					// Waits briefly before resending after a busy reply; the resend keeps the same
					// sequence value.
					Sleeper.sleepMillis(25);
					send(request);
					start = System.currentTimeMillis();
					continue;
				}
				// unexpected other direction
				logger.warning("Wrong request "+request);
				return null;
			}
			else
			{
				// response for other request (which may have timed out)
				start = System.currentTimeMillis();
				// A stale response for an earlier request is skipped while the total deadline
				// still applies.
				if (start>=end)
				{
					logger.warning("Total timeout (other) for request "+request);
					return null;
				}
			}
		}
	}
}
