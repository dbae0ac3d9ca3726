package nl.gallafen.xml.parse;

/**
 * Chained XML output; a start tag stays open for attributes until it is closed, and the
 * Element-named attribute methods write attributes.
 */
public interface XmlWriter {

    /**
     * Writes an empty element tag.
     * @param elementName The name of the element.
     * @return This object to chain methods.
     */
    public XmlWriter emptyTag( String elementName );

    /**
     * Writes a simple close element.
     * @param name The name of the element.
     * @param content The text content.
     * @return This object to chain methods.
     */
    public XmlWriter textElement( String name, CharSequence content );

    /**
     * Writes a simple close element.
     * @param name The name of the element.
     * @param text The text content.
     * @return This object to chain methods.
     */
    public XmlWriter intElement( String name, int text );

    /**
     * Writes a simple close element.
     * @param name The name of the element.
     * @param text The text content.
     * @return This object to chain methods.
     */
    public XmlWriter floatElement( String name, float text );

    /**
     * Writes a simple close element.
     * @param name The name of the element.
     * @param text The text content.
     * @return This object to chain methods.
     */
    public XmlWriter doubleElement( String name, double text );

    /**
     * Write an opening tag. Note: another tag or text must follow to create valid XML!
     * @param elementName The tag name.
     */
    public XmlWriter beginTag( String elementName );

    /**
     * Outputs an attribute value.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter intAttribute( String name, int value );

    /**
     * Outputs an attribute value, using its string value.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter numberElement( String name, Number value );

    /**
     * Outputs an attribute value, using its string value.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter booleanElement( String name, Boolean value );

    /**
     * Writes a simple attribute value.
     * @param name The name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter longElement( String name, long value );

    /**
     * Outputs an attribute value, using its string value. Does nothing for NaN.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter floatAttribute( String name, float value );

    /**
     * Outputs an attribute value, using its string value. Does nothing for NaN.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter doubleAttribute( String name, double value );

    /**
     * Outputs an attribute value, using its string value.
     * @param name Name of the attribute.
     * @param value The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter booleanElement( String name, boolean value );

    /**
     * Outputs an attribute value.
     * @param name Name of the attribute.
     * @param text The attribute value.
     * @return This object to chain methods.
     */
    public XmlWriter attribute( String name, CharSequence text );

    /**
     * Closes the current open tag as an empty element.
     */
    public XmlWriter closeEmptyTag();

    /**
     * Closes the current open tag for attributes and allows subtags/content.
     */
    public XmlWriter closeStartTag();

    /**
     * Writes a complete opening tag.
     * @param elementName The name of the tag.
     */
    public XmlWriter startTag( String elementName );

    /**
     * Writes an ending tag.
     * @param elementName The name of the tag.
     */
    public XmlWriter endTag( String elementName );

    /**
     * Adds an XML comment.
     * @param comment The comment text.
     */
    public XmlWriter comment( CharSequence comment );

    /**
     * Adds an int as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter intText( int value );

    /**
     * Adds a long as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter longText( long value );

    /**
     * Adds a float as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter floatText( float value );

    /**
     * Adds a double as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter doubleText( double value );

    /**
     * Adds a boolean as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter booleanText( boolean value );

    /**
     * Adds a char as text to the XML.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter charText( char value );

    /**
     * Adds an escaped CharSequence as text.
     * @param value The value to write.
     * @return This object to chain methods.
     */
    public XmlWriter text( CharSequence value );

}
