/*
 * Reads and writes style settings (color, font and alignment) as small XML elements with
 * attributes. Each writer emits nothing for a null value, and the alignment writer emits nothing
 * when both axes are centered.
 */
package nl.gallafen.train.parser;

import java.util.EnumSet;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.graphics.FontStyle;
import nl.gallafen.text.Alignment;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

import org.xml.sax.Attributes;

/**
 * Helper functions for I/O of Style settings.
 */
public class StyleXml
{

    public static void writeColor(XmlWriter writer, Color2 color)
    {
        if (color != null) {
            // Translucent colors are written as eight zero-padded hex digits of ARGB; opaque
            // colors are written as RGB by toHexString without padding, so 0x00FF00 becomes
            // "#ff00".
            int alpha = color.isTranslucent() ? color.getArgb() : color.getRgb();
            writer.startElement("color");
            writer.attribute("value", "#" + (color.isTranslucent() ? String.format("%08x", alpha) : Integer.toHexString(alpha)));
            writer.endElement();
        }
    }

    public static Color2 readColor(String tag, Attributes attributes)
    {
        String value = AttributeReader.readRequiredString(tag, attributes, "value");
        int argb = -1;
        // A leading # means hex, and anything else is parsed as decimal; a value that fails to
        // parse gives -1, which goes to fromRgb.
        if (value.startsWith("#")) {
            value = value.substring(1);
            argb = ValueParser.parseHexInt(value, -1);
            // more than six hex digits means an alpha channel is present
            if (value.length() > 6) {
                return Color2.fromArgb(argb);
            }
        }
        else {
            argb = ValueParser.parseInt(value, -1);
        }
        return Color2.fromRgb(argb);
    }

    public static void writeFont(XmlWriter writer, Font2 font)
    {
        if (font != null) {
            writer.startElement("font");
            writer.attribute("name", font.getFamily());
            writer.attribute("size", font.getSize());
            if (font.isBold()) {
                writer.attribute("bold", true);
            }
            if (font.isItalic()) {
                writer.attribute("italic", true);
            }
            writer.endElement();
        }
    }

    public static Font2 readFont(String tag, Attributes attributes)
    {
        final String name = AttributeReader.readName(tag, attributes);
        // A missing size gives 12 and missing bold or italic flags leave the style empty, so a
        // plain font round-trips from writeFont's output.
        final int size = AttributeReader.readInt(tag, attributes, "size", 12);

        EnumSet<FontStyle> style = EnumSet.noneOf(FontStyle.class);
        if (AttributeReader.readBoolean(tag, attributes, "bold", false)) {
            style.add(FontStyle.BOLD);
        }
        if (AttributeReader.readBoolean(tag, attributes, "italic", false)) {
            style.add(FontStyle.ITALIC);
        }
        return Font2.of(name, size, style);
    }

    public static void writeAlignment(XmlWriter writer, Alignment hori, Alignment vert)
    {
        // Only the axes that are not centered are written, and nothing at all is written when both
        // are centered.
        if (hori.isCenter() && vert.isCenter()) {
            return;
        }
        writer.startElement("align");
        if (!hori.isCenter()) {
            writer.attribute("horizontal", AttributeReader.lowerCaseName(hori));
        }
        if (!vert.isCenter()) {
            writer.attribute("vertical", AttributeReader.lowerCaseName(vert));
        }
        writer.endElement();
    }

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private StyleXml()
    {
    }

}
