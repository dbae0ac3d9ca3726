package nl.gallafen.train.control2;

import java.io.UnsupportedEncodingException;

import nl.gallafen.common.geom.XmlNode;
import nl.gallafen.io.ByteMessage;

/**
 * Message sent by the Digital System Interface System (DSI).
 */
public final class Dsi2Message extends ByteMessage
{
	/** The character set used by the DSI is always ISO-8859-1 (Latin-1). */
	public static final String CHARSET="ISO-8859-1";

	/**
	 * Creates a message from a string.
	 * @param text The text in Unicode format.
	 * @return A new message instance.
	 */
	public static Dsi2Message fromString(final String text)
	{
		// Falls back to the platform default encoding if Latin-1 is unavailable, so the bytes may
		// then differ from what the DSI expects.
		byte[] data;
		try
		{
			data = text.getBytes(CHARSET);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			data = text.getBytes();
		}
		// The message has no XML tree, so isEvent and isResponse are always false for it.
		return new Dsi2Message(data, null);
	}
	
	/**
	 * Creates a message from a fragment of a buffer.
	 * @param data The source of the message.
	 * @param pos The starting position.
	 * @param count The length of the message.
	 * @param node The xml representation, or <code>null</code>.
	 * @return A new message instance.
	 */
	public static Dsi2Message fromBytes(final byte[] data, final int pos, final int count, XmlNode node)
	{
		// Copies the bytes, because the caller's buffer, such as the reader's line buffer, is
		// reused for the next message.
		final byte[] dup=new byte[count];
		// Throws if pos plus count runs past the end of data.
		for (int i=0; i<count; i++) dup[i]=data[pos + i];
		return new Dsi2Message(dup, node);
	}
	
	private final XmlNode node;

	/**
	 * Creates a message from the specified data.
	 * @param data The source of the message...
	 * @param tree The XML interpretation, if any.
	 * The data is not duplicated.
	 */
	private Dsi2Message(final byte[] data, final XmlNode tree)
	{
		super(data);
		node=tree;
	}

	public XmlNode getNode()
	{
		return node;
	}
	
	/**
	 * Gets the whole message as a string.
	 * @return A text representation. Never <code>null</code>.
	 */
	public String getText()
	{
		return decodeString(0, length(), CHARSET);
	}

	/**
	 * A message without a parsed node is never an event.
	 */
	public boolean isEvent()
	{
		return node!=null ? Dsi2Keywords.EVENT.equals(node.getName()) : false;
	}
	
	/**
	 * Only the root element name decides this; sendAndWait relies on it to tell replies apart from
	 * other traffic.
	 */
	public boolean isResponse()
	{
		return node!=null ? Dsi2Keywords.RESPONSE.equals(node.getName()) : false;
	}

	/**
	 * Returns a description of the message.
	 * @param msgName The (human friendly) name of the message.
	 * @param detail The level of detail.
	 */
	@Override
	public String describe(final String msgName, final int detail)
	{
		return super.describe(msgName, detail);
	}

	@Override
	public String toString()
	{
		return describe("DSI", 0);
	}
}
