/*
 * SAX handler that builds an XmlNode tree. startElement pushes a NodeBuilder whose parent is the
 * previous current one, characters buffers text, and endElement freezes the builder, attaches the
 * node to its parent or makes it the root, then steps back to the parent. After parsing, getRoot
 * returns the outermost element, or null before any has ended.
 */
package nl.gallafen.xml.parse;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class XmlTreeParser extends DefaultHandler {

    /**
     * Collects character data of the current element; it is cleared at each start and end tag, so a
     * parent keeps only text after its last child's end.
     */
    private final StringBuilder text = new StringBuilder();
    private NodeBuilder current;
    private XmlNode root;
 
    @Override
    public void startDocument() {
        root = null;
        current = null;
    }
 
    @Override
    public void endDocument() {
        text.setLength(0);
        current = null;
    }
 
    @Override
    public final void startElement(String nsURI, String localName, String qName, Attributes atts) {
        int n = atts.getLength();
        // Each attribute takes two slots, qualified name then value, the layout XmlNode reads.
        String[] attributes = new String[n << 1];
        for (int i = 0; i < n; i++) {
            int j = i << 1;
            attributes[j] = atts.getQName(i);
            attributes[j + 1] = atts.getValue(i);
        }
        current = new NodeBuilder(current, qName, attributes);
        text.setLength(0);
    }
 
    @Override
    public final void endElement(String nsURI, String localName, String qName) {
        NodeBuilder parent = current.getParent();
        // An empty buffer becomes "" rather than null, which XmlNode.write relies on when it reads
        // text.length().
        current.setText(text.length() == 0 ? "" : text.toString());
        text.setLength(0);
        XmlNode node = current.build();
        // Only the outermost element has no parent builder, so it alone becomes the root.
        if (parent != null) {
            parent.addChild(node);
        } else {
            root = node;
        }
        current = parent;
    }
 
    @Override
    public final void characters(char ch[], int start, int length) {
        text.append(ch, start, length);
    }
 
    public XmlNode getRoot() {
        return root;
    }
}
