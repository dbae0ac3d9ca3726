package nl.gallafen.xml.parse;

import org.xml.sax.SAXException;

/**
 * Factory for exceptions.
 */
public class XmlExceptions {

    /**
     * Used for reporting wrong tag structure.
     * @param tagName The name of the enclosing tag.
     * @param subName The offending tag name.
     * @return The new exception.
     */
    public static SAXException noSubtagAllowed( String tagName, String subName ) {
        // Message example: tag "a", sub "b" gives No subtag 'b' allowed in tag 'a'.
        return new SAXException( new StringBuilder().append( "No subtag '" )
                .append( subName )
                .append( "' allowed in tag '" )
                .append( tagName )
                .append( "'." )
                .toString() );
    }

    /**
     * Used for reporting wrong tag structure.
     * @param subName The name of the tag that is missed.
     * @return The new exception.
     */
    public static SAXException noRequiredTag( String subName ) {
        return new SAXException( new StringBuilder()
                .append( "No required tag '" )
                .append( subName ).append( "' specified." )
                .toString() );
    }

    /**
     * Complains about missing required attribute.
     * @param tagName Name of the tag where the exception occurred.
     * @param attrName Name of the missing attribute.
     * @return The new exception.
     */
    public static SAXException noRequiredAttribute( String tagName, String attrName ) {
        return new SAXException( new StringBuilder()
                .append( "No required attribute '" )
                .append( attrName )
                .append( "' specified in tag '" )
                .append( tagName )
                .append( "'." )
                .toString() );
    }

    /**
     * Used for reporting wrong tag structure.
     * @param tagName The name of the faulty tag.
     * @return The new exception.
     */
    public static SAXException noNeededAttributes( String tagName ) {
        return new SAXException( ( new StringBuilder() ).append( "No needed attributes specified in tag '" )
                .append( tagName ).append( "'." ).toString() );
    }

    /**
     * Used for reporting wrong attribute values in tags.
     * @param tagName Name of the faulty tag.
     * @param attrName Name of the faulty attribute.
     * @param value The wrong attribute value.
     * @return The new exception.
     */
    public static SAXException wrongAttributeValue( String tagName, String attrName, String value ) {
        return new SAXException( ( new StringBuilder() ).append( "Wrong attribute value '" )
                .append( value ).append( "' specified in attribute '" )
                .append( attrName ).append( "' in tag '" )
                .append( tagName ).append( "'." ).toString() );
    }

    /**
     * Used for reporting wrong tag structure.
     * @param tagName The name of the faulty tag.
     * @param message The reason why the value is wrong.
     * @return The new exception.
     */
    public static SAXException wrongAttributeValueIn( String tagName, String message ) {
        return new SAXException( ( new StringBuilder() ).append( "Wrong attribute value in tag '" )
                .append( tagName ).append( "' : " )
                .append( message ).toString() );
    }

    /**
     * Used for reporting wrong tag contents.
     * @param tagName The name of the faulty tag.
     * @param contents The wrong contents.
     * @return The new exception.
     */
    public static SAXException wrongContents( String tagName, String contents ) {
        return new SAXException( new StringBuilder()
            .append( "Wrong contents '" )
            .append( contents ).append( "' in tag '" )
            .append( tagName ).append( "'." )
            .toString() );
    }

    /**
     * Used for reporting wrong tag structure.
     * @param tagName The name of the faulty tag.
     * @return The new exception.
     */
    public static SAXException noSubHandler( String tagName ) {
        return new SAXException( ( new StringBuilder() ).append( "No sub handler used in tag '" )
                .append( tagName ).append( "'." ).toString() );
    }
}
