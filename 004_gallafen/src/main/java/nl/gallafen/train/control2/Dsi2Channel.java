package nl.gallafen.train.control2;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.geom.XmlNode;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.AsyncProtocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

/**
 * Async communication with the DSI.
 */
public abstract class Dsi2Channel extends AsyncProtocol
{
	private static Logger log = Logger.getLogger(Dsi2Channel.class.getName());
			
	private final Dsi2MessageReader reader;

	/**
	 * Constructor.
	 * @param connection The connection to read the messages from.
	 * @param handler The listener for connection events.
	 */
	public Dsi2Channel(final Connection connection, final ConnectionListener handler)
	{
		super("DSI 2", connection, handler);

		// The reader is bound to the connection's input stream once, when the channel is built.
		reader = Dsi2MessageReader.create(connection.getInputStream());
	}

	/**
	 * Reads one message from the DSI.
	 * @return The message read, or <code>null</code> if there are no messages left.
	 * @exception IOException When the connection is lost.
	 */
	protected synchronized Dsi2Message readMessage2() throws IOException
	{
		return reader.readMessage8();
	}
	
	/**
	 * Writes a single message object.
	 * @param msg The message to write.
	 * @exception IOException When the connection is lost.
	 */
	protected synchronized void writeMessage(Dsi2Message msg) throws IOException
	{
		writeTagged(msg, 10);
	}

	/**
	 * Sends a message and waits for a reply.
	 * @param msg The message to send.
	 * @exception IOException when the connection is lost.
	 * @return The reply, or <code>null</code> on time out
	 * or when the reply has no XML content.
	 */
	public Dsi2Response query(final Dsi2Message msg) throws IOException
	{
		// The reply is null on time out, and that null is passed on to the caller.
		final Dsi2Message reply=sendAndWait(msg);
		if (reply==null)
		{
			return null;
		}
		else
		{
			final XmlNode node=reply.getNode();
			if (node==null)
			{
				log.fine("No node in message: "+reply.getText());
				return null;
			}
			else
			{
				final int system=node.getIntAttribute(Dsi2Keywords.SYSTEM, -1);
				// A missing Errors attribute counts as 0, meaning success.
				final int Errors=node.getIntAttribute(Dsi2Keywords.ERRORS,0);
				final boolean isError=Errors>0;
				// On success the whole body is kept, and the error code is 0.
				final ImmutableList body=node.getChildren();
				if (!isError) return new Dsi2Response(system,0,"",body);
				else
				{
					// These defaults remain if the body does not start with a Message element.
					int errorCode=-1;
					String text="Unknown error";
					if (!body.isEmpty())
					{
						final XmlNode head=(XmlNode)body.first();
						if (Dsi2Keywords.MESSAGE.equals(head.getName()))
						{
							// Id and text are read from the Message child.
							errorCode=head.getIntAttribute(Dsi2Keywords.ID,errorCode);
							text=head.getText();
							// The leading Message element is dropped from the body.
							return new Dsi2Response(system,errorCode,text,body.tail());
						}
					}
					return new Dsi2Response(system,errorCode,text,body);
				}
			}
		}
	}

	/**
	 * Sends a message and waits for a reply.
	 * @param msg The message to send.
	 * @exception IOException when the connection is lost.
	 * @return The reply, or <code>null</code> on time out
	 * (the procedure will wait at most two seconds for
	 * each incoming message).
	 */
	protected synchronized Dsi2Message sendAndWait(final Dsi2Message msg) throws IOException
	{
		Dsi2Message reply=null;
		
		writeMessage(msg);
		
		// Each message received restarts the two-second window, so a stream of events can delay
		// the time out without limit.
		long until=System.currentTimeMillis()+2000L;
		while ((reply=(Dsi2Message)readWithTimeout(until))!=null)
		{
			if (reply.isResponse()) break;
			
			// Non-response messages that arrive while waiting are dispatched normally, not
			// dropped.
			processMessage(reply); // Not the response; handle it as any other message
			until=System.currentTimeMillis()+2000L;
		}
		
		return reply;
	}
	
	@Override
	protected ByteMessage parse(final ByteMessage msg) throws IOException
	{
		return sendAndWait((Dsi2Message)msg);
	}

	@Override
	protected ByteMessage readMessage() throws IOException
	{
		return readMessage2();
	}

	@Override
	protected void writeMessage(final ByteMessage msg) throws IOException
	{
		writeMessage((Dsi2Message)msg);
	}

}
