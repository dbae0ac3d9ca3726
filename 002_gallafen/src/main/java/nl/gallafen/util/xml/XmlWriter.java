package nl.gallafen.util.xml;

// Writes XML markup piece by piece. The start tag opened by startTag or startElement stays open
// for attributes until it is ended, or until content follows.
public interface XmlWriter {

    // Writes "<name>".
    XmlWriter openTag(String name);

    // Writes "<name", leaving the start tag open for attributes.
    XmlWriter startTag(String name);

    // Writes an attribute into the open start tag.
    XmlWriter attribute(String name, Object value);

    // Ends the open start tag with ">".
    XmlWriter endStartTag();

    // Ends the open start tag with "/>".
    XmlWriter endEmptyTag();

    // Writes "<name/>".
    XmlWriter emptyTag(String name);

    // Writes "</name>".
    XmlWriter closeTag(String name);

    // Writes "<name>value</name>".
    XmlWriter element(String name, Object value);

    // Writes the value as text content.
    XmlWriter text(Object value);

    // Starts an element that endElement closes; its attributes follow with writeAttribute.
    XmlWriter startElement(String name);

    // Writes an attribute of the element started last.
    XmlWriter writeAttribute(String name, Object value);

    // Closes the element started last: "/>" when nothing was written into it, else "</name>".
    XmlWriter endElement();

}
