package nl.gallafen.util.xml;

import org.xml.sax.Attributes;

// Takes the SAX events of one element while it is the current handler of its HandlerContext.
public interface XmlHandler {

    // The name of the element this handler reads.
    String getElementName();

    // Clears the state left from the previous element.
    void reset();

    // The element starts: its attributes are read.
    void begin(Attributes attributes);

    // A child element starts inside this handler's element.
    void startChild(String name, Attributes attributes);

    // An element ends with the text collected in it; name is the name of the ending element.
    void endChild(String name, CharSequence text);

    // A child handler pushed by this one has read its element.
    void endChild(XmlHandler child);

    // The value read from the last element, or null.
    Object getResult();

}
