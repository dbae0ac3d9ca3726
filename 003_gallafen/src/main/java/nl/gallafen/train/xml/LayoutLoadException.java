package nl.gallafen.train.xml;

import nl.gallafen.util.Messages;

import org.xml.sax.SAXException;

/**
 * The exception that is thrown when a layout file cannot be loaded.
 */
public class LayoutLoadException extends SAXException
{
	/** Serial UID. */
	private static final long serialVersionUID = 5808183887072082839L;

	/**
	 * Creates an instance of {@code LayoutLoadException}.
	 * @param file The file that cannot be read into a {@code Layout}.
	 */
	public LayoutLoadException(final Object file)
	{
		// The message comes from a message key formatted with the file, so any object that prints
		// usefully can be passed.
		this(Messages.getFormatted("main.error.load.file.license", file));
	}

	/**
	 * Constructs a new {@code LayoutLoadException} instance.
	 * @param message Message for the exception.
	 */
	public LayoutLoadException(final String message)
	{
		super(message);
	}

}
