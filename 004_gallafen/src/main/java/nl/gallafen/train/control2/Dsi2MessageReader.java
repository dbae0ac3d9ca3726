package nl.gallafen.train.control2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.common.geom.XmlTreeHandler;
import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.StreamMessageReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads messages from an input stream.
 * <p>Each message is a single line of XML text, which is read
 * line by line and parsed into a tree.
 */
public final class Dsi2MessageReader extends StreamMessageReader
{
	private static Logger log = Logger.getLogger(Dsi2MessageReader.class.getName());

	/**
	 * Creates a new reader.
	 * @param input The stream to read the messages from.
	 * @return A reader instance.
	 */
	public static Dsi2MessageReader create(final InputStream input)
	{
		// Namespaces and validation are off, because each message is a single plain XML line.
		final SAXParserFactory factory=SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		try
		{
			// Never resolve external entities or DTDs of received messages
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature is specific to the Apache parser, hence the catch below.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (Exception e)
		{
			// Feature not supported by this parser
		}
		XMLReader xmlReader=null;
		try
		{
			// If parser creation fails, xmlReader stays null and messages come back without a
			// tree.
			xmlReader=factory.newSAXParser().getXMLReader();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		return new Dsi2MessageReader(input, xmlReader);
	}

	private final XMLReader xmlReader;
	private final XmlTreeHandler handler;
	private final InputSource source;
	/**
	 * Holds one line and is shared across reads; it doubles whenever a line does not fit.
	 */
	private byte[] buffer=new byte[4096]; // Grows when a longer line arrives
	/**
	 * A byte read after a lone CR on a stream without mark support, or -1 if none.
	 */
	private int pending=-1;

	/**
	 * Constructor.
	 * @param input The stream to read the messages from.
	 */
	public Dsi2MessageReader(final InputStream input, XMLReader xmlReader)
	{
		super(input);
		
		source=new InputSource();
		source.setEncoding(Dsi2Message.CHARSET);
		handler=new XmlTreeHandler();
		this.xmlReader=xmlReader;
		
		if (this.xmlReader!=null) this.xmlReader.setContentHandler(handler);
	}

	/**
	 * Reads the next message.
	 * @return A valid message, or <code>null</code> if there are no messages left.
	 * @exception IOException If the connection was lost.
	 */
	public Dsi2Message readMessage8() throws IOException
	{
		// A negative value means the stream is closed.
		int c=pending>=0 ? pending : readByte();
		pending=-1;
			
		// Skip empty lines
		while (c==10 || c==13)
		{
			// Returns null rather than block when only line ends are waiting.
			if (available()>0) c=readByte();
			else return null;
		}
		if (c<0) return null; // Closed
		
		buffer[0]=(byte)c;
		int len=1;
		
		// Scan for an end of line character
		c=readByte();
		while (c!=10 && c!=13 && c>=0)
		{
			if (len>=buffer.length)
			{
				// Doubling keeps copying amortized: 4096, then 8192, then 16384.
				final byte[] temp=new byte[2*buffer.length];
				System.arraycopy(buffer,0,temp,0,len);
				buffer=temp;
				if (log.isLoggable(Level.FINE)) log.fine("Input buffer resized to "+buffer.length+"bytes");
			}
			buffer[len++]=(byte)c;
			c=readByte();
		}
		
		// Let's skip any other end of line characters
		if (available()>0)
		{
			// Consumes one more LF or CR, so a CRLF pair does not show up as an extra empty line.
			if (input.markSupported())
			{
				input.mark(1);
				final int d=readByte();
				if (d!=10 && d!=13) input.reset();
			}
			else
			{
				// Without mark support, a byte after a CR that is not a line end is kept for the next read.
				if (c==13)
				{
					final int d=readByte();
					if (d!=10 && d!=13) pending=d;
				}
			}
		}

		boolean parsed=false;
		if (xmlReader!=null)
		{
			try
			{
				source.setByteStream(new ByteArrayInputStream(buffer,0,len));
				// Parse errors are only printed, and the message is still returned.
				xmlReader.parse(source);
				parsed=true;
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
		}

		// A failed parse returns the message without a node.
		return Dsi2Message.fromBytes(buffer,0,len,parsed ? handler.getRoot() : null);
	}

	/**
	 * Reads the next message.
	 * @return A valid message, or <code>null</code> if there are no messages left.
	 * @exception IOException If the connection was lost.
	 */
	@Override
	public ByteMessage readMessage() throws IOException
	{
		return readMessage8();
	}
}
