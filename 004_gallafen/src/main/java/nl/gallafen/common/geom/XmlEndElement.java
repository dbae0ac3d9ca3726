package nl.gallafen.common.geom;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for one XML element and its content: it is started with the element's attributes and
 * told of the elements nested in it; its parent learns when it has ended.
 */
public interface XmlEndElement {

    /**
     * The name of the element this handler reads.
     */
    String getTagName();

    /**
     * Clears the values of an earlier element, before a new document is read.
     */
    void reset();

    /**
     * Starts reading the element with the given attributes.
     */
    void start(Attributes attributes) throws SAXException;

    /**
     * Starts an element named as given, nested in the element being read or the element itself.
     */
    void startElement(String name, Attributes attributes) throws SAXException;

}
