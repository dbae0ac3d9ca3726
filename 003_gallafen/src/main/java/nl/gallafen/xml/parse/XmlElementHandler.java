package nl.gallafen.xml.parse;

import org.xml.sax.Attributes;

/**
 * Handling XML elements (callbacks from SAX-parser).
 */
public interface XmlElementHandler {

    /**
     * Retrieve identifying names; used in constructing the tag registry.
     * @return Identifying name; not null!
     */
    public String getTagName();

    /**
     * Gets the element name.
     * @return The name of this element.
     */
    public String elementName();

    /** Initialize handler (is called at the transition).
     */
    public void begin();

    /** Start element notification (handler specific action).
     * @param attrs The SAX attributes.
     */
    public void onStart( Attributes attrs );

    /** Start subelement notification.
     * @param subElementName The tag name of the new subelement.
     * @param attrs The SAX attributes.
     */
    public void onChildStart( String subElementName, Attributes attrs );

    /** End element notification.
     * @param subElementName The tag name of the ending element.
     * @param content The collected text content.
     */
    public void onChildText( String subElementName, CharSequence content );

    /**
     * Notifies the end of an subelement.
     * @param child The ending child handler.
     */
    public void onChildEnd( XmlElementHandler child );

    /**
     * Final result of this thing, if any.
     * @return Object with contents.
     */
    public Object getResult();
}
