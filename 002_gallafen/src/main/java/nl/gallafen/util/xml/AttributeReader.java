/*
 * Reads typed values from SAX attribute sets and from element text, and turns missing or malformed
 * input into XmlErrors exceptions that carry the element path and the attribute name. The read*
 * methods take Attributes: the Required variants throw when the attribute is absent, and the
 * others return the given default only when it is absent, still throwing on a malformed value. The
 * parse* methods take accumulated character content instead. @SneakyThrows lets any checked
 * exception from the XmlErrors results escape without throws clauses. Enum lookups that go through
 * toEnumConstantName let text such as "left-side" match a constant LEFT_SIDE.
 */
package nl.gallafen.util.xml;

import java.io.File;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.io.FilePath;
import nl.gallafen.io.PathName;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.NamedOrdinal;

import org.xml.sax.Attributes;

public class AttributeReader {

    private static final Logger LOG = Logger.getLogger(AttributeReader.class.getName());

    private static final String ATTR_ID = "id";

    private static final String ATTR_NAME = "name";

    private static final String ATTR_DESCRIPTION = "description";

    public static Identifier readId(String path, Attributes attrs) {
        // The path is not used; the raw attribute value, null when absent, goes straight to
        // Identifier.parse.
        return Identifier.parse(attrs.getValue(ATTR_ID));
    }

    public static String readNameOrEmpty(String path, Attributes attrs) {
        String value = attrs.getValue(ATTR_NAME);
        // Both an absent attribute and an empty one give "".
        return value == null ? "" : asName(value);
    }

    public static String readName(String path, Attributes attrs) {
        return asName(readRequiredString(path, attrs, ATTR_NAME));
    }

    private static String asName(String value) {
        return value;
    }

    public static String readDescription(String path, Attributes attrs) {
        return readString(path, attrs, ATTR_DESCRIPTION, "");
    }

    @SneakyThrows
    public static String readRequiredString(String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        // An absent attribute is reported as missing, while a present but empty one is reported as
        // invalid.
        if (value == null) {
            throw XmlErrors.missingAttribute(path, attrName);
        }
        if (value.length() == 0) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
        return value;
    }

    @SneakyThrows
    public static String readString(String path, Attributes attrs, String attrName, String defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        // An empty value is accepted only when the default is itself empty: with a default of "x",
        // an empty attribute throws, while with "" it returns "". The default must be non-null
        // whenever the attribute can be empty.
        if (value.isEmpty() && !defaultValue.isEmpty()) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
        return value;
    }

    @SneakyThrows
    public static boolean readBoolean(String path, Attributes attrs, String attrName, boolean defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        // The match ignores case, unlike ValueParser.parseBoolean; "yes" or "1" throw here.
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        throw XmlErrors.invalidAttribute(path, attrName, value);
    }

    @SneakyThrows
    public static Boolean readBooleanObject(String path, Attributes attrs, String attrName, Boolean defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        if (value.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (value.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        throw XmlErrors.invalidAttribute(path, attrName, value);
    }

    @SneakyThrows
    public static int readRequiredInt(String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            throw XmlErrors.missingAttribute(path, attrName);
        }
        try {
            // The value is not trimmed, so " 5" is rejected as invalid.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    @SneakyThrows
    public static int readInt(String path, Attributes attrs, String attrName, int defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        try {
            // A present but malformed value throws instead of falling back, unlike
            // XmlNode.getIntAttribute, which returns the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    @SneakyThrows
    public static float readRequiredFloat(String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            throw XmlErrors.missingAttribute(path, attrName);
        }
        try {
            // Float.parseFloat ignores surrounding whitespace and accepts "NaN" and "Infinity".
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    @SneakyThrows
    public static float readFloat(String path, Attributes attrs, String attrName, float defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    @SneakyThrows
    public static double readRequiredDouble(String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            throw XmlErrors.missingAttribute(path, attrName);
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    @SneakyThrows
    public static double readDouble(String path, Attributes attrs, String attrName, double defaultValue) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
    }

    public static Identifier parseId(String path, CharSequence chars) {
        // Element text often carries surrounding whitespace and line breaks, so it is trimmed
        // before parsing.
        String value = chars.toString().trim();
        return Identifier.parse(value);
    }

    @SneakyThrows
    public static boolean parseBoolean(String path, CharSequence chars) {
        String value = chars.toString().trim();
        // Boolean.parseBoolean turns any text other than "true" into false, so the accepted words
        // are checked first, and "yes" raises a parse error instead of giving false.
        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
            throw XmlErrors.parseError(path, value);
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.parseError(path, value);
        }
    }

    @SneakyThrows
    public static int parseInt(String path, CharSequence chars) {
        String value = chars.toString().trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.parseError(path, value);
        }
    }

    @SneakyThrows
    public static float parseFloat(String path, CharSequence chars) {
        // The text is not trimmed here, but Float.parseFloat skips leading and trailing whitespace
        // itself.
        String value = chars.toString();
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.parseError(path, value);
        }
    }

    @SneakyThrows
    public static double parseDouble(String path, CharSequence chars) {
        String value = chars.toString();
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw XmlErrors.parseError(path, value);
        }
    }

    public static String toText(String path, CharSequence chars) {
        return chars.toString();
    }

    public static String asText(String path, CharSequence chars) {
        return toText(path, chars);
    }

    @SneakyThrows
    public static <E extends Enum> E parseEnum(Class<E> enumClass, String path, CharSequence chars) {
        String value = toText(path, chars);
        try {
            // Only upper-casing is applied, without toEnumConstantName, so "left_side" matches
            // LEFT_SIDE here but "left-side" does not. Locale.ROOT keeps locale rules such as the
            // Turkish dotted i from changing the name.
            return (E) Enum.valueOf(enumClass, value.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw XmlErrors.parseError(path, value);
        }
    }

    @SneakyThrows
    public static <E extends Enum> E readRequiredEnum(Class<E> enumClass, String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            throw XmlErrors.missingAttribute(path, attrName);
        }
        return (E) parseEnumValue(enumClass, path, attrName, value);
    }

    public static <E extends Enum> E readEnum(String path, Attributes attrs, String attrName, E defaultValue) {
        String value = attrs.getValue(attrName);
        if (value != null) {
            // The default must be non-null, because its class decides which enum is searched;
            // getDeclaringClass also works for constants that have their own bodies.
            Class enumClass = defaultValue.getDeclaringClass();
            String text = toEnumConstantName(value);
            try {
                return (E) Enum.valueOf(enumClass, text);
            } catch (IllegalArgumentException e) {
                // An unknown value is logged and replaced by the default, whereas readRequiredEnum
                // throws for the same input.
                LOG.warning("Illegal value '" + value + "' for enum " + enumClass.getName());
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @SneakyThrows
    public static Enum parseEnumValue(Class enumClass, String path, String attrName, String text) {
        String value = toEnumConstantName(text);
        try {
            return Enum.valueOf(enumClass, value);
        } catch (IllegalArgumentException e) {
            // The error reports the text as written, not its normalised form.
            throw XmlErrors.invalidAttribute(path, attrName, text);
        }
    }

    // Upper-cases letters and replaces every other non-alphanumeric character by '_'.
    public static String toEnumConstantName(String value) {
        int len = value.length();
        if (len == 0) {
            // Empty text is returned unchanged, so Enum.valueOf then fails on it.
            return value;
        }
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            // Example: "left-side 2" becomes "LEFT_SIDE_2"; the hyphen and the space each become
            // '_'.
            if (!Character.isLetterOrDigit(c)) {
                sb.append('_');
            } else if (Character.isLowerCase(c)) {
                sb.append(Character.toUpperCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Values starting with '~' or the file separator are taken as file paths, others as relative to the base location.
    @SneakyThrows
    public static PathName readPath(String path, Attributes attrs, String attrName) {
        String value = attrs.getValue(attrName);
        if (value == null) {
            // An absent attribute gives PathName.EMPTY, while an empty one is an error.
            return PathName.EMPTY;
        }
        if (value.isEmpty()) {
            throw XmlErrors.invalidAttribute(path, attrName, value);
        }
        FilePath location;
        char ch = value.charAt(0);
        // The '~' is not expanded here; File receives the text exactly as written.
        if (ch == '~' || ch == File.separatorChar) {
            location = FilePath.fromFile(new File(value));
        } else {
            location = FilePath.appendPath(FilePath.EMPTY, value);
        }
        return PathName.fromParent(location);
    }

    public static String lowerCaseName(NamedOrdinal choice) {
        // toLowerCase without a locale uses the default locale, unlike the Locale.ROOT used in
        // parseEnum.
        return choice.name().toLowerCase();
    }

    public static String lowerCaseName(Enum c) {
        return c.name().toLowerCase();
    }

    /**
     * Static helpers only, so no instances are created.
     */
    private AttributeReader() {
    }

}
