package nl.gallafen.train.control3;

import nl.gallafen.util.xml.XmlNode;
import nl.gallafen.util.xml.XmlTextParser;

/**
 * An XML message to or from the station: its text and the root node read from it.
 */
public final class Message {

	private final String text;
	private final XmlNode root;

	private Message( final String text, final XmlNode root ) {
		this.text = text;
		this.root = root;
	}

	/**
	 * The root is null when the text is no well-formed XML.
	 */
	public static Message parse( final String text ) {
		return new Message( text, XmlTextParser.parse( text ) );
	}

	public String getText() {
		return text;
	}

	public XmlNode getRoot() {
		return root;
	}

	@Override
	public String toString() {
		return text;
	}
}
