/*
 * Read-only view of one parsed element: its name, flat attribute array, text and child nodes.
 * Attributes are found by position or by name, with int and boolean conversions that fall back to
 * a default. write serializes the node and its subtree through an XmlWriter, and describe and
 * toString render that output after a prefix.
 */
package nl.gallafen.xml.parse;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SafeParsers;

public final class XmlNode {
    private final String name;
    /**
     * Names and values alternate: attribute i has its name at 2i and its value at 2i+1, so
     * {"id","7","name","a"} holds 2 attributes and getAttributeValue(1) is "a".
     */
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
        // Halving the array length gives the pair count; an empty array gives 0.
        return attributes.length >> 1;
    }
 
    public String getAttributeName(int index) {
        return attributes[index << 1];
    }
 
    public String getAttributeValue(int index) {
        return attributes[(index << 1) + 1];
    }
 
    public String getAttribute(String name) {
        // Steps over names only; with duplicate names the first wins, and an absent name gives
        // null.
        for (int i = 0; i < attributes.length; i += 2) {
            if (name.equals(attributes[i])) {
                return attributes[i + 1];
            }
        }
        return null;
    }
 
    public String getAttributeOr(String name, String defaultValue) {
        String value = getAttribute(name);
        return value != null ? value : defaultValue;
    }
 
    public int getIntAttribute(String name, int defaultValue) {
        String value = getAttribute(name);
        return value != null ? SafeParsers.parseInt((CharSequence) value, defaultValue) : defaultValue;
    }
 
    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name);
        return value != null ? SafeParsers.parseBoolean(value, defaultValue) : defaultValue;
    }
 
    public String getText() {
        return text;
    }
 
    public int parseTextInt(int defaultValue) {
        return SafeParsers.parseInt((CharSequence) text, defaultValue);
    }
 
    public ImmutableList getChildren() {
        return children;
    }
 
    public XmlNode getChild(String name) {
        // Returns the first child with that name; later ones with the same name are not reached,
        // and null means none matched.
        for (XmlNode child : (Iterable<XmlNode>) children) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }
 
    public void write(XmlWriter writer) {
        writer.beginTag(name);
        for (int i = 0; i < attributes.length; i += 2) {
            writer.attribute(attributes[i], attributes[i + 1]);
        }
 
        // Both children and text must be non-null here; the tree parser supplies an empty list and
        // "" when there are none.
        int childCount = children.size();
        int textLength = text.length();
        // A node with no children and no text is written as a self-closing tag, such as <a
        // x="1"/>.
        if (childCount == 0 && textLength == 0) {
            writer.closeEmptyTag();
        } else {
            writer.closeStartTag();
            
            // Children are written before the text, matching XmlTreeParser, which keeps only the
            // text after the last child.
            if (childCount > 0) {
                for (XmlNode child : (Iterable<XmlNode>) children) {
                    child.write(writer);
                }
            }
            if (textLength > 0) {
                writer.text(text);
            }
            writer.endTag(name);
        }
    }
 
    public void write(StringBuilder sb) {
        write(new StringXmlWriter(sb));
    }

    public String describe(String prefix){
        // Only a size estimate: 32 characters per child plus the prefix.
        int initialCapacity = prefix.length() + 32 + 32 * children.size();
        StringBuilder sb = new StringBuilder(initialCapacity);
        sb.append(prefix);
        write(sb);
        return sb.toString();
    }
    @Override
    public String toString() {
        return describe("Xml Node: ");
    }
}
