/*
 * Static helpers that turn SAX attribute values and element text into typed values (strings,
 * booleans, numbers, enums, ids and path names), reporting bad input through XmlExceptions tagged
 * with the element and attribute name. The boolean and numeric getters come in pairs: the required
 * form throws when the attribute is absent, the optional form returns the caller's default, and
 * both throw when the text is present but does not parse. The parseXxx methods apply the same
 * checks to element contents. Enum attributes are matched through toConstantName, and
 * nameOf/nameOfEnum give lower-case names that map back through it.
 */
package nl.gallafen.xml.parse;

import java.io.File;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.io.FilePath;
import nl.gallafen.io.PathName;
import nl.gallafen.train.model.Address2;
import nl.gallafen.util.NamedOrdinal;

import org.xml.sax.Attributes;

public class AttributeReader {
	
	/**
	 * Used only by getEnum, which logs an unknown value instead of throwing.
	 */
	private static final Logger	log = Logger.getLogger(AttributeReader.class.getName());

	public static Address2 readId(String elementName, Attributes attributes) {
		// A missing id attribute reaches Address2.parse as null.
		String id = attributes.getValue("id");
		return Address2.parse(id);
	}
	
	public static String readName(String elementName, Attributes attributes) {
		String s = attributes.getValue("name");
		// A missing name becomes the empty string, so callers never see null; a present but empty
		// name is returned as is.
		return s == null ? "" : asName(s);
	}

	public static String readRequiredName(String elementName, Attributes attributes) {
		// Throws when the name is absent or empty, so the result always has at least one
		// character.
		String name = getRequiredString(elementName, attributes, "name");
		return asName(name);
	}

	//	name values are used as they are read
	private static String asName(String value) {
		return value;
	}

	public static String readDescription(String elementName, Attributes attributes) {
		// Because the default is empty, getString also accepts description="" here.
		return getString(elementName, attributes, "description", "");
	}

	//	required attribute
	
	@SneakyThrows
	public static String getRequiredString(
			String elementName, Attributes attributes, String attributeName)
	{
		String value = attributes.getValue(attributeName);
		// Absent and empty are reported with different exceptions, so the returned value is never
		// null or empty.
		if (value == null)
			throw XmlExceptions.noRequiredAttribute(elementName, attributeName);
		if (value.length() == 0)
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, value);
		return value;
	}
	
	//	string attribute

	@SneakyThrows
	public static String getString(
			String elementName, Attributes attributes, String attributeName, String defValue) {
		String value = attributes.getValue(attributeName);
		if (value == null)
			return defValue;
		// An empty value is rejected only when the caller's default is non-empty: with default
		// "red", color="" throws, but with default "" it returns "".
		if (value.isEmpty() && !defValue.isEmpty())
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, value);
		return value;
	}

	//	boolean attributes

	@SneakyThrows
	public static boolean getBoolean(
			String elementName, Attributes attributes, String attributeName, boolean defValue) {
		String s = attributes.getValue(attributeName);
		if (s == null) return defValue;
		// Matching ignores case, so "TRUE" and "False" are accepted, while "yes", "1" and "" all
		// throw.
		if (s.equalsIgnoreCase("true")) return true;
		if (s.equalsIgnoreCase("false")) return false;
		throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
	}
	
	@SneakyThrows
	public static Boolean getBooleanObject(
			String elementName, Attributes attributes, String attributeName, Boolean defValue) {
		// Same rules as getBoolean, but the default may be null, which lets a caller tell an
		// absent attribute from an explicit true or false.
		String s = attributes.getValue(attributeName);
		if (s == null) return defValue;
		if (s.equalsIgnoreCase("true")) return Boolean.TRUE;
		if (s.equalsIgnoreCase("false")) return Boolean.FALSE;
		throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
	}
	
	//	int attributes

	@SneakyThrows
	public static int getRequiredInt(
			String elementName, Attributes attributes, String attributeName)
	{
		String s = attributes.getValue(attributeName);
		if (s == null) throw XmlExceptions.noRequiredAttribute(elementName, attributeName);
		
		try {
			// Integer.parseInt does not skip whitespace, so " 5" throws; "+5" is accepted, and an
			// out-of-range value such as "3000000000" also lands in the catch.
			return Integer.parseInt(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}
	
	@SneakyThrows
	public static int getInt(
			String elementName, Attributes attributes, String attributeName, int defValue) {
		String s = attributes.getValue(attributeName);
		// Only absence yields the default; a present but malformed value throws rather than
		// falling back.
		if (s == null) return defValue;
		
		try {
			return Integer.parseInt(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}	
	
	//	float attributes

	@SneakyThrows
	public static float getRequiredFloat(
			String elementName, Attributes attributes, String attributeName)
	{
		String s = attributes.getValue(attributeName);
		if (s == null) 	throw XmlExceptions.noRequiredAttribute(elementName, attributeName);
		
		try {
			// Float.parseFloat ignores surrounding whitespace and accepts "NaN" and "Infinity", so
			// a required float can come back as either.
			return Float.parseFloat(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}
	
	@SneakyThrows
	public static float getFloat(
			String elementName, Attributes attributes, String attributeName, float defValue) {
		String s = attributes.getValue(attributeName);
		if (s == null) return defValue;
		
		try {
			return Float.parseFloat(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}
	
	//	double attributes

	@SneakyThrows
	public static double getRequiredDouble(
			String elementName, Attributes attributes, String attributeName)
	{
		String s = attributes.getValue(attributeName);
		if (s == null) throw XmlExceptions.noRequiredAttribute(elementName, attributeName);
		
		try {
			// Same whitespace, NaN and Infinity rules as the float readers.
			return Double.parseDouble(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}
	
	@SneakyThrows
	public static double getDouble(
			String elementName, Attributes attributes, String attributeName, double defValue) {
		String s = attributes.getValue(attributeName);
		if (s == null) return defValue;
		
		try {
			return Double.parseDouble(s);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, s);
		}
	}
	
	//	contents elements

	public static Address2 parseId(String elementName, CharSequence contents) {
		// Trimming lets an id written on its own indented line still parse.
		String id = contents.toString().trim();
		return Address2.parse(id);
	}
	
	@SneakyThrows
	public static boolean parseBoolean(String elementName, CharSequence contents) {
		String content = contents.toString().trim();
		try {
			// Boolean.parseBoolean never throws, so any text other than "true" or "false" in any
			// case is rejected here first and reported by the catch below.
			if (!content.equalsIgnoreCase("true") && !content.equalsIgnoreCase("false"))
				throw new NumberFormatException(content);
			return Boolean.parseBoolean(content);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongContents(elementName, content);
		}
	}
	
	@SneakyThrows
	public static int parseInt(String elementName, CharSequence contents) {
		// Like parseId and parseBoolean, the contents are trimmed, so surrounding whitespace
		// is ignored.
		String content = contents.toString().trim();
		try {
			return Integer.parseInt(content);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongContents(elementName, content);
		}
	}
	
	@SneakyThrows
	public static float parseFloat(String elementName, CharSequence contents) {
		// The contents are not trimmed here, but Float.parseFloat itself ignores surrounding
		// whitespace, so "\n  1.5 \n" gives 1.5; an error reports the untrimmed text.
		String content = contents.toString();
		try {
			return Float.parseFloat(content);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongContents(elementName, content);
		}
	}
	
	@SneakyThrows
	public static double parseDouble(String elementName, CharSequence contents) {
		// As in parseFloat, surrounding whitespace is skipped by Double.parseDouble, not by this
		// method.
		String content = contents.toString();
		try {
			return Double.parseDouble(content);
		}
		catch (NumberFormatException ex) {
			throw XmlExceptions.wrongContents(elementName, content);
		}
	}
	
	public static String text(String elementName, CharSequence contents) {
		// Returns the contents unchanged, whitespace included.
		return contents.toString();
	}
	
	public static String asText(String elementName, CharSequence contents) {
		return text(elementName, contents);
	}
	
	@SneakyThrows
	public static Enum parseEnum(Class<? extends Enum> enumClass, String elementName, CharSequence contents) {
		String content = text(elementName, contents);
		
		try {
			// Only upper-cases, with the root locale: unlike toConstantName, it neither replaces
			// separators nor trims, so "slow-down" or " slow" fail here, while the attribute
			// readers map "slow-down" to SLOW_DOWN.
			return Enum.valueOf(enumClass, content.toUpperCase(java.util.Locale.ROOT));
		}
		catch (IllegalArgumentException ex) {
			throw XmlExceptions.wrongContents(elementName, content);
		}
	}
	
	//	enum attribute
	
	@SneakyThrows
	public static Enum getRequiredEnum(Class<? extends Enum> enumClass, String elementName, 
			Attributes attributes, String attributeName){
		String value = attributes.getValue(attributeName);
		// A missing attribute throws; a present one throws from parseEnumValue if no constant
		// matches.
		if (value == null)
			throw XmlExceptions.noRequiredAttribute(elementName, attributeName);
		return parseEnumValue(enumClass, elementName, attributeName, value);
	}
	
	public static <E extends Enum> E getEnum(String elementName, Attributes attributes, String attributeName, E defValue) {
		String value = attributes.getValue(attributeName);
		if (value == null)
			return defValue;
		
		// The enum class comes from the default, so defValue must not be null whenever the
		// attribute is present.
		Class<? extends Enum> enumClass = defValue.getDeclaringClass();
		String  constantName	=	toConstantName(value);
		try {
			// The cast holds because the class was taken from defValue, whose type is E.
			return (E) Enum.valueOf(enumClass, constantName);
		}
		catch (IllegalArgumentException ex) {
			// Unlike getRequiredEnum, an unknown value is only logged and the default is returned.
			log.warning("Illegal value '" + value + "' for enum " + enumClass.getName());
			return defValue;
		}
	}
	
	//	parse an enum from a string
	
	@SneakyThrows
	public static Enum parseEnumValue(Class<? extends Enum> enumClass, String elementName, 
			String attributeName, String value) {
		try {
			// For example, "slow-down" becomes "SLOW_DOWN" before lookup.
			String constantName = toConstantName(value);
			return Enum.valueOf(enumClass, constantName);
		}
		catch (IllegalArgumentException ex) {
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, value);
		}
	}
	
	/**
	 * Maps each character separately, keeping the length: anything that is not a letter or digit
	 * becomes '_', lower-case letters are upper-cased, others are kept, so "left turn 2" gives
	 * "LEFT_TURN_2"; an empty name is returned as is.
	 */
	public static String toConstantName(String name) {
		int count;
		if ((count = name.length()) == 0)
			return name;

		StringBuilder	buffer	=	new StringBuilder(count);
		for (int index = 0; index < count; index++) {
			char ch = name.charAt(index);
			if (!Character.isLetterOrDigit(ch))
				buffer.append('_');
			else if (Character.isLowerCase(ch))
				buffer.append(Character.toUpperCase(ch));
			else
				buffer.append(ch);
		}
		return buffer.toString();
	}
	
	//	FileName attributes

	@SneakyThrows
	public static PathName getOptionalFile(
			String elementName, Attributes attributes, String attributeName)
	{
		String	fileName	=	attributes.getValue(attributeName);
		
		FilePath	path;
		// Absence yields PathName.EMPTY, while an explicitly empty attribute is an error.
		if (fileName == null)
			return PathName.EMPTY;
		if (fileName.isEmpty()){
			throw XmlExceptions.wrongAttributeValue(elementName, attributeName, fileName);
		} else {
			char c = fileName.charAt(0);
			// A leading '~' or the platform separator marks an absolute or home-based name; on
			// Windows the separator is '\\', so "/maps/a.xml" is treated as relative there.
			if (c == '~' || c == File.separatorChar)
				// absolute or home based file name
				path = FilePath.fromFile(new File(fileName));
			else
				// relative file name
				path = FilePath.appendPath(FilePath.EMPTY, fileName);
		}
		// Both branches end here, wrapping the chosen FilePath as a PathName.
		return PathName.fromParent(path);
	}
	
	//	names for different enumerated types
	
	public static String nameOf(NamedOrdinal value){
		// Uses the default locale; underscores are kept, so SLOW_DOWN gives "slow_down", which
		// toConstantName turns back into SLOW_DOWN.
		return value.name().toLowerCase();
	}

	public static String nameOfEnum(Enum value){
		// Same lower-casing as nameOf, for plain enums.
		return value.name().toLowerCase();
	}
	
	//	constructors

	private AttributeReader(){}
}
