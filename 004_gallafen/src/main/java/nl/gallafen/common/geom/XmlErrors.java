package nl.gallafen.common.geom;

import org.xml.sax.SAXException;

/**
 * Builds the exceptions thrown while reading an XML document; each message names the element
 * (tag) where the problem was found.
 */
public class XmlErrors {

    public static SAXException error(String tag, String message) {
        return new SAXException("<" + tag + ">: " + message);
    }

    public static SAXException missingAttribute(String tag, String name) {
        return error(tag, "missing attribute '" + name + "'");
    }

    /** The attribute is missing on the element at the given position. */
    public static SAXException missingAttribute(String tag, String name, Object position) {
        return error(tag, "missing attribute '" + name + "' at " + position);
    }

    public static SAXException invalidValue(String tag, String name, String value) {
        return error(tag, "invalid value '" + value + "' of attribute '" + name + "'");
    }

    public static SAXException invalidAttribute(String tag, String name, String value) {
        return error(tag, "invalid attribute " + name + "=\"" + value + "\"");
    }

    public static SAXException invalidEnumValue(String tag, String name, String value) {
        return error(tag, "unknown value '" + value + "' of attribute '" + name + "'");
    }

    public static SAXException invalidNumber(String tag, String text) {
        return error(tag, "invalid number '" + text + "'");
    }

    public static SAXException parseError(String tag, String text) {
        return error(tag, "cannot parse '" + text + "'");
    }

    public static SAXException unexpectedTag(String expected) {
        return new SAXException("unexpected element, expected <" + expected + ">");
    }

    public static SAXException unknownTag(String tag) {
        return error(tag, "unknown element");
    }

    public static SAXException unknownElement(String tag, String element) {
        return error(tag, "unknown child element <" + element + ">");
    }

    public static SAXException unsupportedElement(String tag, String element) {
        return error(tag, "child element <" + element + "> not supported here");
    }

    public static SAXException unknownBlock(String tag, String name) {
        return error(tag, "unknown block '" + name + "'");
    }

    public static SAXException unknownObject(String tag, String name) {
        return error(tag, "unknown object '" + name + "'");
    }

    public static SAXException unknownReference(String tag, String name, String value) {
        return error(tag, "unknown " + name + " '" + value + "'");
    }

    private XmlErrors() {
        // Cannot instantiate
    }
}
