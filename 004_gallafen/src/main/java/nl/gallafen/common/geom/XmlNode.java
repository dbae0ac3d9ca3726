/*
 * Immutable element produced by the tree builder. Attributes are held in one flat array of
 * alternating names and values, and children are XmlNode instances in document order. Lookups scan
 * linearly and return the first match. writeTo serialises the node and its subtree through an
 * XmlWriter, and appendTo and toString drive it with a StringXmlWriter.
 */
package nl.gallafen.common.geom;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.xml.parse.StringXmlWriter;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * An immutable XML element with its name, attributes, text and child nodes.
 * 
 */
public final class XmlNode { 

	private final String name;
	/**
	 * Even-length array: the name of attribute i is at 2i and its value at 2i+1.
	 */
	private final String[] attributes;
	private final String text;
	private final ImmutableList children;

	XmlNode(String name,
			String[] attributes,
			String text,
			ImmutableList children) {
		this.name = name;
		this.attributes = attributes;
		this.text = text;
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public int getAttributeCount() {
		// Halves the array length: ["id","3","x","5"] gives 2, and index 1 maps to name "x" at
		// slot 2 and value "5" at slot 3.
		return attributes.length >> 1;
	}

	public String getAttributeName(int index) {
		return attributes[index << 1];
	}

	public String getAttributeValue(int index) {
		return attributes[(index << 1) + 1];
	}

	public String getAttribute(String attributeName) {		
		// Returns the first value whose name matches exactly, or null when the attribute is
		// absent.
		for (int i = 0; i < attributes.length; i += 2) {
			if(attributeName.equals(attributes[i])) {
				return attributes[i + 1];
			}
		}
		return null;
	}
	
	public String getAttributeOr(String attributeName, String defaultValue) {
		String value = getAttribute(attributeName);
		return value != null ? value : defaultValue;
	}

	/**
	 * ValueParser falls back to the default on bad text instead of throwing, unlike XmlAttributes.
	 */
	public int getIntAttribute(String attributeName, int defaultValue) {
		String value = getAttribute(attributeName);
		return value != null ? ValueParser.parseInt(value, defaultValue) : defaultValue;
	}	

	public boolean getBooleanAttribute(String attributeName, boolean defaultValue) {
		String value = getAttribute(attributeName);
		return value != null ? ValueParser.parseBoolean(value, defaultValue) : defaultValue;
	}	

	
	public String getText() {
		return text;
	}
	
	public int getIntText(int defaultValue) {
		// Empty text gives the default without parsing.
		return text.length() > 0 ? ValueParser.parseInt(text, defaultValue) : defaultValue;
	}

	public ImmutableList getChildren() {
		return children;
	}

	public XmlNode getChild(String childName) {
		// Children are treated as XmlNode; the first one with the given name wins, and null is
		// returned if none matches.
		for (XmlNode node : (Iterable<XmlNode>) children) {
			if( childName.equals( node.getName() ) ) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Appends the xml data to a string builder.
	 * 
	 * @param b
	 *            the string builder to append to
	 */
	public void appendTo(StringBuilder b) {
		final XmlWriter writer = new StringXmlWriter(b);
		writeTo(writer);
	}

	public void writeTo(XmlWriter writer) {

		writer.beginTag(name);

		for (int i = 0; i < attributes.length; i += 2) {
			writer.attribute(attributes[i], attributes[i + 1]);
		}
		final int size = children.size();
		final int textLength = text.length();
		// An element with neither children nor text is closed as an empty tag. Otherwise the
		// children are written before the text, so the text always comes after them in the output.
		if(size == 0 && textLength == 0) {
			writer.closeEmptyTag();
		} else {
			writer.closeStartTag();
			if(size > 0) {
				for (XmlNode child : (Iterable<XmlNode>) children) {
					child.writeTo(writer);						
				}
			}
			if(textLength > 0) {
				writer.text(text);
			}
			writer.endTag(name);
		}
	}

	/**
	 * The prefix is written before the node.
	 */
	public String toStringWithPrefix(String prefix) {
		// Sizes the builder with a guess of 32 chars for the node and 32 per child; the builder
		// grows if needed.
		final int capacity = prefix.length() + 32 + children.size() * 32;
		final StringBuilder b = new StringBuilder(capacity);
		b.append(prefix);
		appendTo(b);
		return b.toString();
	}

	@Override
	public String toString() {
		return toStringWithPrefix("Xml Node: ");        
	}

}
