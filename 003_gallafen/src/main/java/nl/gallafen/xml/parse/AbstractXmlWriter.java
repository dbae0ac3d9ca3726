/*
 * Turns chained XmlWriter calls into XML text through five abstract hooks: writeChar and writeRaw
 * put text out unchanged, newline runs before each opening tag, and beginAttribute and
 * beginContent run before each attribute or text value so a subclass can check or close the open
 * tag. Text, attribute values and comment bodies all pass through one escaping routine, while the
 * numeric and boolean text methods write their values raw. A start tag is built by beginTag, then
 * attributes, then closeStartTag or closeEmptyTag.
 */
package nl.gallafen.xml.parse;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractXmlWriter implements XmlWriter {

    /** Logger. */
    private static final Logger logger = Logger.getLogger( AbstractXmlWriter.class.getName() );

    /** Print a character to the out. */
    protected abstract void writeChar( char c );

    /** Print a sequence to the out. */
    protected abstract void writeRaw( CharSequence s );

    /**
     * Outputs a newline.
     */
    protected abstract void newline();

    /**
     * Starts content writing.
     */
    protected abstract void beginContent();

    /**
     * Starts attribute writing.
     */
    protected abstract void beginAttribute();

    @Override
    public final XmlWriter startTag( String elementName ) {
        beginTag( elementName );
        // The tag is closed at once, so no attributes can follow; startTag("a") gives a newline
        // and then "<a>".
        return closeStartTag();
    }

    @Override
    public XmlWriter beginTag( String name ) {
        // In the string writer this outputs nothing; the indenting writer prints a line break and
        // the current indent.
        newline();
        writeChar( '<' );
        writeRaw( name );
        return this;
    }

    @Override
    public XmlWriter closeStartTag() {
        writeChar( '>' );
        return this;
    }

    @Override
    public XmlWriter closeEmptyTag() {
        writeRaw( "/>" );
        return this;
    }

    @Override
    public XmlWriter endTag( String name ) {
        writeRaw( "</" );
        writeRaw( name );
        // The final '>' comes from closeStartTag, so an override of closeStartTag also decides how
        // end tags are finished.
        return closeStartTag();
    }

    @Override
    public final XmlWriter emptyTag( String name ) {
        beginTag( name );
        return closeEmptyTag();
    }

    @Override
    public XmlWriter textElement( String name, CharSequence content ) {
        // Null content writes nothing, not even the tag; empty content gives one packed tag such
        // as "<a/>".
        if( content != null ) {
            newline();
            writeChar( '<' );
            writeRaw( name );

            if( content.length() > 0 ) {
                writeChar( '>' );
                // Content is escaped, so textElement("a", "x<y") yields "<a>x&lt;y</a>".
                escapeText( content );
                writeRaw( "</" );
                writeRaw( name );
                writeChar( '>' );
            }
            else
                writeRaw( "/>" ); // empty packed tag
        }
        return this;
    }

    @Override
    public final XmlWriter intElement( String name, int value ) {
        return textElement( name, Integer.toString( value ) );
    }

    @Override
    public final XmlWriter floatElement( String name, float value ) {
        return textElement( name, Float.toString( value ) );
    }

    @Override
    public final XmlWriter doubleElement( String name, double value ) {
        return textElement( name, Double.toString( value ) );
    }

    @Override
    public final XmlWriter intAttribute( String name, int value ) {
        return attribute( name, Integer.toString( value ) );
    }

    @Override
    public final XmlWriter numberElement( String name, Number value ) {
        // The value goes out through attribute, so numberElement("n", 5) appends ' n="5"' to the
        // open tag.
        if( value != null )
            attribute( name, value.toString() );
        else
            beginAttribute(); // just explain error
        return this;
    }

    @Override
    public final XmlWriter booleanElement( String name, Boolean value ) {
        if( value != null )
            attribute( name, value.toString() );
        else
            beginAttribute(); // just explain error
        return this;
    }

    @Override
    public final XmlWriter longElement( String name, long value ) {
        return attribute( name, Long.toString( value ) );
    }

    @Override
    public final XmlWriter floatAttribute( String name, float value ) {
        // NaN skips the attribute entirely, including the beginAttribute check; infinities are
        // written as "Infinity" or "-Infinity".
        if( !Float.isNaN( value ) ) {
            String strValue = Float.toString( value );
            attribute( name, strValue );
        }
        return this;
    }

    @Override
    public final XmlWriter doubleAttribute( String name, double value ) {
        if( !Double.isNaN( value ) ) {
            String strValue = Double.toString( value );
            attribute( name, strValue );
        }
        return this;
    }

    @Override
    public final XmlWriter booleanElement( String name, boolean value ) {
        String strValue = Boolean.toString( value );
        return attribute( name, strValue );
    }

    @Override
    public final XmlWriter attribute( String name, CharSequence value ) {
        // beginAttribute runs before the null test, so a subclass can reject an attribute outside
        // an open tag even when the value is null.
        beginAttribute();
        if( value != null ) {
            writeChar( ' ' );
            writeRaw( name );
            writeRaw( "=\"" );
            // The value uses the same escaping as text, so a '"' becomes "&quot;" and cannot end
            // the quoted value.
            escapeText( value );
            writeChar( '"' );
        }
        return this;
    }

    @Override
    public final XmlWriter comment( CharSequence comment ) {
        writeRaw( "<!-- " );
        // The body is escaped like text, so comment("a<b") writes "<!-- a&lt;b -->".
        escapeText( comment );
        writeRaw( " -->" );
        return this;
    }

    @Override
    public final XmlWriter intText( int text ) {
        beginContent();
        String strText = Integer.toString( text );
        // Decimal digits and a minus sign need no escaping, so the value is written raw.
        writeRaw( strText );
        return this;
    }

    @Override
    public final XmlWriter longText( long text ) {
        beginContent();
        String strText = Long.toString( text );
        writeRaw( strText );
        return this;
    }

    @Override
    public final XmlWriter floatText( float text ) {
        beginContent();
        // NaN writes no text, but beginContent has already run, so a subclass still closes any
        // open start tag.
        if( !Float.isNaN( text ) ) {
            String strText = Float.toString( text );
            writeRaw( strText );
        }
        return this;
    }

    @Override
    public final XmlWriter doubleText( double text ) {
        beginContent();
        if( !Double.isNaN( text ) ) {
            String strText = Double.toString( text );
            writeRaw( strText );
        }

        return this;
    }

    @Override
    public final XmlWriter booleanText( boolean text ) {
        beginContent();
        String strText = Boolean.toString( text );
        writeRaw( strText );
        return this;
    }

    @Override
    public final XmlWriter charText( char text ) {
        beginContent();
        // A single char uses the same escaping, so charText('&') writes "&amp;".
        escapeChar( text );
        return this;
    }

    @Override
    public final XmlWriter text( CharSequence text ) {
        beginContent();
        escapeText( text );
        return this;
    }

    private void escapeText( CharSequence s ) {
        // Escapes one char at a time; a null sequence throws NullPointerException on length().
        for( int i = 0, count = s.length(); i < count; ++i )
            escapeChar( s.charAt( i ) );
    }

    private void escapeChar( char c ) {
        // Both quote kinds are always escaped, so one routine serves text, attribute values and
        // comments alike; CR, LF and tab become numeric references instead of raw whitespace.
        switch( c ) {
            case '&': writeRaw( "&amp;" ); break;
            case '<': writeRaw( "&lt;" ); break;
            case '>': writeRaw( "&gt;" ); break;
            case '"': writeRaw( "&quot;" ); break;
            case '\'': writeRaw( "&apos;" ); break;
            case '\r': writeRaw( "&#13;" ); break;
            case '\n': writeRaw( "&#10;" ); break;
            case '\t': writeRaw( "&#9;" ); break;
            default: {
                // Everything above '~' becomes a decimal character reference, e.g. 'é' (233) gives
                // "&#233;"; surrogate pairs are written as two separate references.
                if( c > '~' ) {
                    writeRaw( "&#" );
                    writeRaw( Integer.toString( c ) );
                    writeChar( ';' );
                }
                else if( c >= 32 )
                    writeChar( c );
                else if( logger.isLoggable( Level.CONFIG ) )
                    logger.config( "Invisible character #" + Integer.toString( c ) + " in XML skipped" );
                // Control characters below 32 other than tab, CR and LF are dropped and only
                // logged at CONFIG level.
                break;
            }
        }
    }
}
