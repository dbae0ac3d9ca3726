/*
 * Holds one parsed XML element as a tree node: its name, a flat array of attribute names and
 * values, its text and its child nodes. Attribute and child lookups by name scan linearly and
 * return the first match. The typed accessors go through ValueParser, so malformed values fall
 * back to the given default. writeTo serialises the node recursively through an XmlWriter, and
 * appendTo, describe and toString render it into a string through StringXmlWriter. The
 * package-private constructor is used by XmlNodeBuilder.
 */
package nl.gallafen.util.xml;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueParser;
import nl.gallafen.xml.parse.StringXmlWriter;
import nl.gallafen.xml.parse.XmlWriter;

public final class XmlNode {

    private final String name;

    // Alternating attribute names and values.
    private final String[] attributes;

    private final String text;

    private final ImmutableList children;

    XmlNode(String name, String[] attributes, String text, ImmutableList children) {
        this.name = name;
        this.attributes = attributes;
        this.text = text;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public int getAttributeCount() {
        // Each attribute takes two slots, so 6 entries give 3 attributes.
        return attributes.length >> 1;
    }

    public String getAttributeName(int index) {
        // Attribute index 2 maps to slot 4 for its name and slot 5 for its value.
        return attributes[index << 1];
    }

    public String getAttributeValue(int index) {
        return attributes[(index << 1) + 1];
    }

    public String getAttribute(String attrName) {
        for (int i = 0; i < attributes.length; i += 2) {
            // attrName must be non-null; when names repeat, the first one wins.
            if (attrName.equals(attributes[i])) {
                return attributes[i + 1];
            }
        }
        return null;
    }

    public String getAttributeOrDefault(String attrName, String defaultAttrValue) {
        String attrValue = getAttribute(attrName);
        return (attrValue != null) ? attrValue : defaultAttrValue;
    }

    public int getIntAttribute(String attrName, int defaultAttrValue) {
        String attrValue = getAttribute(attrName);
        return (attrValue != null) ? ValueParser.parseInt(attrValue, defaultAttrValue) : defaultAttrValue;
    }

    public boolean getBooleanAttribute(String attrName, boolean defaultAttrValue) {
        String attrValue = getAttribute(attrName);
        return (attrValue != null) ? ValueParser.parseBoolean(attrValue, defaultAttrValue) : defaultAttrValue;
    }

    public String getText() {
        return text;
    }

    public int getIntText(int defaultValue) {
        // text must be non-null here; empty text gives the default, "12" gives 12 and "x" gives
        // the default.
        return text.length() > 0 ? ValueParser.parseInt(text, defaultValue) : defaultValue;
    }

    public ImmutableList getChildren() {
        return children;
    }

    public XmlNode getChild(String name) {
        for (XmlNode child : (Iterable<XmlNode>) children) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public void writeTo(XmlWriter writer) {
        writer.beginTag(name);
        for (int i = 0; i < attributes.length; i += 2) {
            writer.attribute(attributes[i], attributes[i + 1]);
        }

        int childCount = children.size();
        int textLength = text.length();
        // An element with no children and no text is written in self-closing form.
        if (childCount == 0 && textLength == 0) {
            writer.closeEmptyTag();
        } else {
            writer.closeStartTag();
            // Children are written before the text, so text that was mixed between children comes
            // out after all of them.
            if (childCount > 0) {
                for (XmlNode child : (Iterable<XmlNode>) children) {
                    child.writeTo(writer);
                }
            }
            if (textLength > 0) {
                writer.text((CharSequence) text);
            }
            writer.endTag(name);
        }
    }

    public void appendTo(StringBuilder sb) {
        writeTo(new StringXmlWriter(sb));
    }

    public String describe(String description) {
        // The initial size is an estimate that the builder can grow past; "Xml Node: " (10
        // characters) with 2 children gives 10 + 32 + 64 = 106.
        int capacity = description.length() + 32 + (children.size() * 32);
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(description);
        appendTo(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe("Xml Node: ");
    }
}
