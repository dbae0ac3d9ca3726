package nl.gallafen.properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads properties in XML format and constructs a root node.
 * To use it, instantiate a new instance, parse the file with a SAX parser
 * and retrieve the result with getRoot.
 */
public final class PropertiesHandler extends DefaultHandler {

	private static final String ROOT_TAG = "properties";
	private static final String VALUE_ATTR = "value";

	private Node current;
	private Node root;

	public PropertiesHandler() {
		super();
	}

	public Node getRoot() {
		return root;
	}

	@Override
	public void startDocument() {
		// A fresh root per document lets one handler instance parse several documents in turn.
		root = new Node(ROOT_TAG);
		current = null;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qname, final Attributes attrs) throws SAXException {
		// The first element must be "properties"; it maps to the root instead of becoming a child.
		if ((current == null) && ROOT_TAG.equals(qname)) {
			current = root;
		} else if (current == null) {
			throw new SAXException("No root element '" + ROOT_TAG + "' specified first");
		} else {
			// A missing value attribute gives a node with a null value, which is how pure grouping
			// nodes are read.
			final String value = attrs.getValue(VALUE_ATTR);
			final Node child = new Node(qname, value);
			current.addChild(child);
			current = child;
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qname) throws SAXException {
		// Closing the root sets current back to null, because the root has no parent; endDocument
		// depends on that.
		if (current.getKey().equals(qname)) {
			current = current.getParent();
		} else {
			throw new SAXException("Wrong closing element '" + qname + "' specified");
		}
	}

	/**
	 * Receive notification that the end of the document was parsed.
	 * Verifies that all the nodes have had a close element
	 * @throws SAXException If the current node isn't null.
	 */
	@Override
	public void endDocument() throws SAXException {
		// A parser normally reports unclosed tags first, so this mainly catches a document whose
		// root was never closed.
		if (current != null) {
			throw new SAXException("Not all nodes processes at the end");
		}
	}

}
