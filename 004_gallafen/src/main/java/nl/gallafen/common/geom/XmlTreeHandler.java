package nl.gallafen.common.geom;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a tree of {@link XmlNode} objects.
 */
public final class XmlTreeHandler extends DefaultHandler {

    /**
     * Holds the characters seen since the last tag. It is cleared on every start and end tag, so
     * a parent keeps only the text after its last child.
     */
    private final StringBuilder textBuffer = new StringBuilder();
    private XmlElementBuilder current;
    private XmlNode root;
    
    @Override
    public void startDocument() {
        root = null;
        current = null;
    }
    
    @Override
    public void endDocument() {
        textBuffer.setLength(0);
        current = null;
    }
    
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        
        final int attributeCount = attributes.getLength();
        final String[] attr = new String[(attributeCount << 1)];
        for (int i = 0; i < attributeCount; i++) {
            final int index = i << 1;
            attr[index] = attributes.getQName(i);
            attr[index + 1] = attributes.getValue(i);
        }
        current = new XmlElementBuilder(current, qName, attr);
        textBuffer.setLength(0);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        final XmlElementBuilder p = current.getParent();
        current.setText( textBuffer.length() == 0 ? "" : textBuffer.toString() );
        textBuffer.setLength(0);
        final XmlNode node = current.build();
        if(p != null) {
            p.addChild(node);
        } else {
            root = node;
        }
        current = p;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }
    
    public XmlNode getRoot() {
        return root;
    }
    
}
