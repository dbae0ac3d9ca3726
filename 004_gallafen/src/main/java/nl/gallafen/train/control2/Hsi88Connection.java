package nl.gallafen.train.control2;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.StreamMessageReader;

/**
 * Async communication with the HSI-88.
 * <p>A packet is sent as its bytes followed by a carriage return. A received packet starts with
 * its type byte; module reports carry a module count and three bytes per module, a configuration
 * reply carries the module total, and any other reply is text. Each ends with a carriage return.
 */
public abstract class Hsi88Connection extends AsyncProtocol
{
	private static Logger log = Logger.getLogger(Hsi88Connection.class.getName());

	/** A request without reply is sent again after this many milliseconds. */
	private static final long RESEND_INTERVAL = 500L;

	private final Hsi88Reader reader;

	/**
	 * Constructor.
	 * @param connection The connection to the HSI-88.
	 * @param handler The listener for connection events.
	 */
	public Hsi88Connection(final Connection connection, final ConnectionListener handler)
	{
		super("HSI-88", connection, handler);
		reader=new Hsi88Reader(connection.getInputStream());
	}

	/**
	 * Starts reading the packets of the HSI-88.
	 * @exception IOException When the connection is lost.
	 */
	public void open() throws IOException
	{
		start();
	}

	/**
	 * Sends a request without data and waits for its reply.
	 * @param type The type of the request.
	 * @return The reply, or <code>null</code> on time out.
	 * @exception IOException When the connection is lost.
	 */
	public Dsi2Packet request(final MessageType type) throws IOException
	{
		return sendWithRetry(Dsi2Packet.of(type));
	}

	/**
	 * Sends a packet and waits for a reply of the same type. The packet is sent again every half
	 * second until the reply arrives or the time out has passed; packets of another type that
	 * arrive meanwhile are handled as events.
	 * @param packet The packet to send.
	 * @return The reply, or <code>null</code> on time out.
	 * @exception IOException When the connection is lost.
	 */
	public synchronized Dsi2Packet sendWithRetry(final Dsi2Packet packet) throws IOException
	{
		final MessageType type=packet.getType();
		final long until=System.currentTimeMillis()+timeoutMillis;
		while (System.currentTimeMillis()<until)
		{
			writeTagged(packet, StreamMessageReader.CARRIAGE_RETURN);
			final long resendAt=Math.min(until, System.currentTimeMillis()+RESEND_INTERVAL);
			Dsi2Packet reply;
			while ((reply=(Dsi2Packet)readWithTimeout(resendAt))!=null)
			{
				if (type.matches(reply)) return reply;
				if (log.isLoggable(Level.FINE)) log.fine("Intermediate event: "+reply);
				processMessage(reply);
			}
			if (log.isLoggable(Level.FINE)) log.fine("No reply yet on: "+packet);
		}
		log.warning("Timeout on request: "+packet);
		return null;
	}

	@Override
	protected ByteMessage parse(final ByteMessage msg) throws IOException
	{
		return sendWithRetry((Dsi2Packet)msg);
	}

	@Override
	protected ByteMessage readMessage() throws IOException
	{
		return reader.readMessage();
	}

	/**
	 * Reads the packets of the HSI-88, one per call.
	 */
	private static final class Hsi88Reader extends StreamMessageReader
	{
		private byte[] buffer=new byte[64];
		private int length;

		Hsi88Reader(final InputStream input)
		{
			super(input);
		}

		@Override
		public ByteMessage readMessage() throws IOException
		{
			int c=readByte();
			// Skip line ends left between packets
			while (c==CARRIAGE_RETURN || c==LINE_FEED)
			{
				if (available()>0) c=readByte();
				else return null;
			}
			length=0;
			append(c);
			switch (MessageType.fromCode(c))
			{
				case MODULES: case INPUT:
				{
					final int count=readByte();
					append(count);
					for (int i=0; i<3*count; i++) append(readByte());
					readEnd();
					break;
				}
				case CONFIG:
					append(readByte());
					readEnd();
					break;
				default:
					// Text up to the carriage return
					c=readByte();
					while (c!=CARRIAGE_RETURN && c!=LINE_FEED)
					{
						append(c);
						c=readByte();
					}
			}
			return Dsi2Packet.fromBytes(buffer, 0, length);
		}

		private void readEnd() throws IOException
		{
			final int c=readByte();
			if (c!=CARRIAGE_RETURN && log.isLoggable(Level.WARNING)) log.warning("Packet not ended by CR: "+c);
		}

		private void append(final int c)
		{
			if (length>=buffer.length)
			{
				final byte[] temp=new byte[2*buffer.length];
				System.arraycopy(buffer, 0, temp, 0, length);
				buffer=temp;
			}
			buffer[length++]=(byte)c;
		}
	}
}
