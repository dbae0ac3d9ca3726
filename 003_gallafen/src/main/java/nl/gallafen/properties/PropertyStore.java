package nl.gallafen.properties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.text.Encoding;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.IndentingXmlWriter;
import nl.gallafen.xml.parse.XmlWriter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A property store is a kind of name value permanent store that maintains a tree structure.
 * The document root has a name "properties".
 * Use setValue and getValue on a dotted path to set or retrieve the value of an entry
 * within the tree.
 * The children below a specific node can be retrieved with getChildren.
 * Nodes will only be stored if they contain a value, or children entries.
 */
public final class PropertyStore {

	private static final Logger LOGGER = Logger.getLogger(PropertyStore.class.getName());

	private static final String ROOT_TAG = "properties";
	private static final String VALUE_ATTR = "value";

	/**
	 * Replaced whole on clear and load; callers holding the old root keep a tree that no longer
	 * belongs to the store.
	 */
	private Node root = new Node(ROOT_TAG);

	public synchronized void clear() {
		root = new Node(ROOT_TAG);
	}

	synchronized Node getRoot() {
		return root;
	}

	synchronized void setRoot(final Node root) {
		this.root = root;
	}

	/**
	 * The root is read once under the lock, but the lookup itself runs outside it, relying on the
	 * per-node synchronisation.
	 */
	public Node getNode(final String key, final boolean create) {
		return getRoot().findOrCreate(key, create);
	}

	public String getValue(final String key) {
		final Node node = getNode(key, false);
		return (node != null) ? node.getValue() : null;
	}

	/**
	 * Store a new node value with the specified key.
	 * Create the node if it does not exist.
	 * @param key The key of the node to get.
	 * @param value The value to set.
	 */
	public void setValue(final String key, final String value) {
		final Node node = getNode(key, true);
		node.setValue(value);
	}

	public void load(final File file) throws IOException {
		Node newRoot = null;
		if (file.exists()) {
			// A missing file is not an error: the store is just emptied.
			try (Reader reader = new InputStreamReader(new FileInputStream(file), Encoding.UTF8.getCharset())) {
				PropertiesHandler handler = new PropertiesHandler();
				final SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(false);
				factory.setValidating(false);
				try {
					// Do not resolve external entities.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					final javax.xml.parsers.SAXParser saxParser = factory.newSAXParser();
					XMLReader parser = saxParser.getXMLReader();
					InputSource source = new InputSource(reader);
					parser.setContentHandler(handler);
					parser.parse(source);
					newRoot = handler.getRoot();
				} catch (SAXException ex) {
					LOGGER.warning(ex.toString());
					// Both parse errors become IOException, so callers handle one exception type;
					// only the message survives and the cause is dropped.
					throw new IOException(ex.getMessage());
				} catch (ParserConfigurationException ex) {
					LOGGER.warning(ex.toString());
					throw new IOException(ex.getMessage());
				}
			}
		}
		// The root is replaced only after a successful parse; on a parse failure the exception
		// propagates and the current tree stays as it was.
		if (newRoot != null) {
			setRoot(newRoot);
		} else {
			clear();
		}
	}

	public void save(final File file) throws IOException {
		// The output stream creates or truncates the file as well, so this call only affects a
		// file that did not yet exist.
		file.createNewFile();
		final Encoding encoding = Encoding.UTF8;
		final Node root = getRoot();
		try (
			FileOutputStream stream = new FileOutputStream(file);
			Writer writer = new BufferedWriter(new OutputStreamWriter(stream, encoding.getCharset()));
		) {
			final XmlWriter xml = new IndentingXmlWriter(writer, encoding.charsetName());
			writeNode(xml, root);
		}
	}

	// Nodes without a value and without children are skipped.
	private void writeNode(final XmlWriter xml, final Node node) {
		final String key = node.getKey();
		final String value = node.getValue();
		final ImmutableList<Node> children = node.getChildren();
		// Empty branches are left out, so a node created only by a lookup with create set and
		// never given a value disappears on save.
		if ((value != null) || !children.isEmpty()) {
			xml.beginTag(key);
			// Written for childless nodes as well, since a node reaching this point with no
			// children must have a value.
			xml.attribute(VALUE_ATTR, value);
			if (children.isEmpty()) {
				xml.closeEmptyTag();
			} else {
				xml.closeStartTag();
				for (Node child : children) {
					writeNode(xml, child);
				}
				xml.endTag(key);
			}
		}
	}

	@Override
	public String toString() {
		try (Writer writer = new StringWriter(512)) {
			// A null encoding is passed because the text stays in memory and no encoding
			// declaration is needed.
			final XmlWriter xml = new IndentingXmlWriter(writer, null);
			writeNode(xml, getRoot());
			return writer.toString();
		} catch (final IOException ex) {
			LOGGER.warning(ex.toString());
			return "";
		}
	}

}
