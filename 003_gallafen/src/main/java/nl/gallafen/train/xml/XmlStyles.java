/*
 * Static helpers that write align, color and font as single empty tags through XmlWriter, and read
 * colors and fonts back from SAX attributes. The writers emit nothing for a null color or font, or
 * for an alignment that is centred on both axes.
 */
package nl.gallafen.train.xml;

import java.util.EnumSet;

import nl.gallafen.text.Alignment;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.FontStyle;
import nl.gallafen.util.SafeParsers;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlWriter;

import org.xml.sax.Attributes;

public class XmlStyles {
    private XmlStyles() {
    }


    public static void writeAlign( XmlWriter writer, Alignment horizontal, Alignment vertical ) {
        // With both axes centred, no tag is written. Otherwise only the non-centred axis gets an
        // attribute, so an off-centre horizontal with a centred vertical yields a tag holding just
        // horizontal.
        if( (!horizontal.isCenter()) || (!vertical.isCenter()) ) {
            writer.beginTag( XmlTags.ALIGN );

            if( !horizontal.isCenter() ) {
                writer.attribute( "horizontal", AttributeReader.nameOfEnum( horizontal ) );
            }

            if( !vertical.isCenter() ) {
                writer.attribute( "vertical", AttributeReader.nameOfEnum( vertical ) );
            }

            writer.closeEmptyTag();
        }
    }


    public static void writeColor( XmlWriter writer, Color2 color ) {
        if( color != null ) {
            // Translucent colors use %08x, so the hex always has eight digits: alpha 0x05 over red
            // gives #05ff0000, whose length of 9 makes readColor pick fromArgb. Opaque colors use
            // toHexString without padding, so an RGB of 0xff is written as #ff.
            int argb = color.isTranslucent() ? color.getArgb() : color.getRgb();

            writer.beginTag( XmlTags.COLOR );
            writer.attribute( "value", "#" + ( color.isTranslucent() ? String.format( "%08x", argb ) : Integer.toHexString( argb ) ) );
            writer.closeEmptyTag();
        }
    }


    public static Color2 readColor( String tagName, Attributes attributes ) {
        String value = AttributeReader.getRequiredString( tagName, attributes, "value" );

        int rgb;
        if( value.startsWith( "#" ) ) {
            rgb = SafeParsers.parseAltIntRange( value, 1, -1 );

            // Only strings longer than '#' plus six digits are read as ARGB; '#ff' and '#ff0000'
            // fall through to fromRgb.
            if( value.length() > 7 ) {
                // Length of "#xxxxxx".
                return Color2.fromArgb( rgb );
            }
        }
        else {
            // Without '#', the whole value goes to SafeParsers.parseInt and is taken as RGB.
            rgb = SafeParsers.parseInt( (CharSequence) value, -1 );
        }

        return Color2.fromRgb( rgb );
    }


    public static void writeFont( XmlWriter writer, Font2 font ) {
        if( font != null ) {
            writer.beginTag( XmlTags.FONT );
            writer.attribute( "name", font.getFamily() );
            writer.intAttribute( "size", font.getSize() );

            if( font.isBold() ) {
                writer.booleanElement( "bold", true );
            }

            if( font.isItalic() ) {
                writer.booleanElement( "italic", true );
            }

            writer.closeEmptyTag();
        }
    }


    public static Font2 readFont( String tagName, Attributes attributes ) {
        String name = AttributeReader.readRequiredName( tagName, attributes );
        // Size falls back to 12. Bold and italic each default to false, so an empty style set is
        // passed when neither is given.
        int size = AttributeReader.getInt( tagName, attributes, "size", 12 );

        EnumSet<FontStyle> style = EnumSet.noneOf( FontStyle.class );
        if( AttributeReader.getBoolean( tagName, attributes, "bold", false ) ) {
            style.add( FontStyle.BOLD );
        }
        if( AttributeReader.getBoolean( tagName, attributes, "italic", false ) ) {
            style.add( FontStyle.ITALIC );
        }

        return Font2.of( name, size, style );
    }
}
