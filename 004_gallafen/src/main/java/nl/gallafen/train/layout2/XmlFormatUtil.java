/*
 * Static helpers that write and read the colour, font and alignment child elements of the layout
 * XML, through XmlWriter and SAX attributes. Colour and font each have a matching write and read
 * method, so a value written by one is read back by the other. A null colour or font writes no
 * element.
 */
package nl.gallafen.train.layout2;

import static nl.gallafen.common.geom.XmlAttributes.enumName;
import static nl.gallafen.common.geom.XmlAttributes.getBoolean;
import static nl.gallafen.common.geom.XmlAttributes.getInt;
import static nl.gallafen.common.geom.XmlAttributes.getRequiredString;

import java.awt.Color;
import java.awt.Font;

import nl.gallafen.util.ValueParser;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.textstyle.TextAlignment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlFormatUtil {

  public static void writeColor(XmlWriter writer, Color color) {
    if (color != null) {
      // Masking off the alpha byte keeps only RGB. Integer.toHexString writes lowercase without
      // zero padding, so pure blue becomes "#ff".
      int value = color.getRGB() & 0xFFFFFF;
      writer.startElement("color");
      writer.attribute(XmlNames.VALUE, "#" + Integer.toHexString(value));
      writer.endElement();
    }
  }

  public static Color readColor(String location, Attributes attributes) throws SAXException {
    String hexText = getRequiredString(location, attributes, XmlNames.VALUE);
    int intValue;
    // A leading # means hexadecimal and anything else means decimal, so "#ff" and "255" give the
    // same colour. Color(int) ignores bits above the low 24, so the result is always opaque.
    if (hexText.startsWith("#")) {
      intValue = ValueParser.parseHexInt(hexText.substring(1), -1);
    } else {
      intValue = ValueParser.parseInt(hexText, -1);
    }
    return new Color(intValue);
  }

  public static void writeFont(XmlWriter writer, Font font) {
    if (font != null) {
      writer.startElement("font");
      writer.attribute(XmlNames.NAME, font.getName());
      writer.attribute(XmlNames.SIZE, font.getSize());
      if (font.isBold()) {
        writer.attribute(XmlNames.BOLD, true);
      }
      if (font.isItalic()) {
        writer.attribute(XmlNames.ITALIC, true);
      }
      writer.endElement();
    }
  }

  public static Font readFont(String location, Attributes attributes) throws SAXException {
    String name = getRequiredString(location, attributes, XmlNames.NAME);
    // Size defaults to 12 and the style flags are OR-ed, so bold and italic together give
    // Font.BOLD | Font.ITALIC. This matches writeFont, which emits each flag only when it is true.
    int size = getInt(location, attributes, XmlNames.SIZE, 12);

    int style = 0;
    if (getBoolean(location, attributes, XmlNames.BOLD, false)) {
      style |= Font.BOLD;
    }
    if (getBoolean(location, attributes, XmlNames.ITALIC, false)) {
      style |= Font.ITALIC;
    }
    return new Font(name, style, size);
  }

  public static void writeAlign(XmlWriter writer, TextAlignment horizontal,
      TextAlignment vertical) {
    // The align element is written even when both alignments are null, and then it has no
    // attributes.
    writer.startElement("align");
    if (horizontal != null) {
      writer.attribute(XmlNames.HORIZONTAL, enumName(horizontal));
    }
    if (vertical != null) {
      writer.attribute(XmlNames.VERTICAL, enumName(vertical));
    }
    writer.endElement();
  }

  private XmlFormatUtil() {}
}
