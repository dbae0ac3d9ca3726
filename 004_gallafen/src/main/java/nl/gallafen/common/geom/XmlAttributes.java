/*
 * Reads typed values from SAX attribute lists and from element text, and turns each failure into a
 * SAXException built by XmlErrors. The getRequiredX methods throw a missing-attribute error when
 * the attribute is absent, while the getX methods return the caller's default instead; both report
 * unparsable text as an invalid value. The parseX methods work on collected character data and
 * report a parse error. Enum attributes go through toConstantName, so the XML spelling does not
 * have to match the constant exactly.
 */
package nl.gallafen.common.geom;

import nl.gallafen.train.layout2.XmlNames;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A set of static utility methods to read and parse XML values.
 * 
 */
public class XmlAttributes {

    /**
     * An absent attribute and an empty one are told apart: null gives a missing-attribute error,
     * and "" gives an invalid-value error.
     */
    public static String getRequiredString(String tag, Attributes attributes, String name) throws SAXException {
        final String value = attributes.getValue(name);
        if(value == null) {
            throw XmlErrors.missingAttribute(tag, name);
        } else if(value.length() == 0) {
            throw XmlErrors.invalidValue(tag, name, value);
        }
        return value;
    }    
    
    /**
     * An empty value is accepted only when the default is itself empty: with def "none" the text
     * "" is rejected, and with def "" it is returned as is.
     */
    public static String getString(String tag, Attributes attributes, String name, String def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value == null) {
            return def;
        } else if(value.length() == 0 && def.length() > 0) {
            throw XmlErrors.invalidValue(tag, name, value);
        }
        return value;
    }
    
    /**
     * Matching ignores case, so "TRUE" and "False" are read; any other text, such as "yes" or "1",
     * throws rather than falling back to def.
     */
    public static boolean getBoolean(String tag, Attributes attributes, String name, boolean def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value == null) {
            return def;
        } 
        if(value.equalsIgnoreCase("true")) {
            return true;
        } 
        if(value.equalsIgnoreCase("false")) {
            return false;
        } 
        throw XmlErrors.invalidValue(tag, name, value);
    }
    
    /**
     * Same rules as getBoolean, but it returns the shared Boolean constants, and def is passed
     * back unchanged (null included) when the attribute is absent.
     */
    public static Boolean getBooleanObject(String tag, Attributes attributes, String name, Boolean def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value == null) {
            return def;
        } 
        if(value.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        } 
        if(value.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        } 
        throw XmlErrors.invalidValue(tag, name, value);
    }    
    
    /**
     * The text is not trimmed, so " 5" fails here while parseInt accepts it; values outside the
     * int range also fail as invalid.
     */
    public static int getRequiredInt(String tag, Attributes attributes, String name) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	try {
        		return Integer.parseInt(value);
        	} catch(NumberFormatException e) {
        		throw XmlErrors.invalidValue(tag, name, value);
        	}
        } else {
        	throw XmlErrors.missingAttribute(tag, name);
        }
    }
    
    /**
     * A present but malformed value throws; the default is used only when the attribute is absent.
     */
    public static int getInt(String tag, Attributes attributes, String name, int def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	try {
        		return Integer.parseInt(value);
        	} catch(NumberFormatException e) {
        		throw XmlErrors.invalidValue(tag, name, value);
        	}
        } else {
        	return def;
        }
    }

    /**
     * Float.parseFloat accepts forms such as "1e3" and "NaN" as well as plain decimals.
     */
    public static float getRequiredFloat(String tag, Attributes attributes, String name) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	try {
        		return Float.parseFloat(value);
        	} catch(NumberFormatException e) {
        		throw XmlErrors.invalidValue(tag, name, value);
        	}
        } else {
        	throw XmlErrors.missingAttribute(tag, name);
        }
    }
    
    public static float getFloat(String tag, Attributes attributes, String name, float def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	try {
        		return Float.parseFloat(value);
        	} catch(NumberFormatException e) {
        		throw XmlErrors.invalidValue(tag, name, value);
        	}
        } else {
        	return def;
        }
    }


    public static double getRequiredDouble(String tag, Attributes attributes, String name) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	try {
        		return Double.parseDouble(value);
        	} catch(NumberFormatException e) {
        		throw XmlErrors.invalidValue(tag, name, value);
        	}
        } else {
        	throw XmlErrors.missingAttribute(tag, name);
        }
    }
    
    
    /**
     * Boolean.parseBoolean never rejects text: after trimming, anything other than "true" in any
     * case yields false.
     */
    public static boolean parseBoolean(String tag, CharSequence value) throws SAXException {
    	final String str = value.toString().trim();
    	try {    	
    		return Boolean.parseBoolean(str);
    	} catch(NumberFormatException e) {
    		throw XmlErrors.parseError(tag, str);
    	}
    }
    
    /**
     * The text is trimmed, so whitespace around the number is ignored.
     */
    public static int parseInt(String tag, CharSequence value) throws SAXException {
    	final String str = value.toString().trim();
    	try {    	
    		return Integer.parseInt(str);
    	} catch(NumberFormatException e) {
    		throw XmlErrors.parseError(tag, str);
    	}
    }

    public static float parseFloat(String tag, CharSequence value) throws SAXException {
    	final String str = value.toString();
    	try {    	
    		return Float.parseFloat(str);
    	} catch(NumberFormatException e) {
    		throw XmlErrors.parseError(tag, str);
    	}
    }

    public static double parseDouble(String tag, CharSequence value) throws SAXException {
    	final String str = value.toString();
    	try {    	
    		return Double.parseDouble(str);
    	} catch(NumberFormatException e) {
    		throw XmlErrors.parseError(tag, str);
    	}
    }

    
    public static String toText(String tag, CharSequence value) {
    	return value.toString();
    }    

    public static String toStringValue(String tag, CharSequence value) {
    	return toText(tag, value);
    }    
    
    /**
     * Only upper-cases the text with the root locale, so "red" finds RED but "dark-red" fails;
     * unlike parseEnumConstant, punctuation is not mapped.
     */
    public static Enum parseEnum(Class clazz, String tag, CharSequence value) throws SAXException {
    	final String str = toText(tag, value);
    	try {    	
    		return Enum.valueOf(clazz, str.toUpperCase(java.util.Locale.ROOT));
    	} catch(IllegalArgumentException e) {
    		throw XmlErrors.parseError(tag, str);
    	}
    }    
    
    /**
     * The cast to E is unchecked; it holds because parseEnumConstant looks the name up in clazz.
     */
    public static <E extends Enum> E getEnum(Class<? extends E> clazz, String tag, Attributes attributes, String name, E def) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	return (E) parseEnumConstant(clazz, tag, name, value);
        } else {
        	return def;
        }
    }

    
    public static <E extends Enum> E getRequiredEnum(Class<? extends E> clazz, String tag, Attributes attributes, String name) throws SAXException {
    	final String value = attributes.getValue(name);
        if(value != null) {
        	return (E) parseEnumConstant(clazz, tag, name, value);
        } else {
        	throw XmlErrors.missingAttribute(tag, name);
        }
    }

    /**
     * Normalises the value with toConstantName before the lookup, so "dark-red" finds DARK_RED; an
     * unknown name reports the original text, not the normalised one.
     */
    public static Enum parseEnumConstant(Class clazz, String tag, String name, String value) throws SAXException {
    	final String str = toConstantName(value);
    	try {    	
    		return Enum.valueOf(clazz, str);
    	} catch(IllegalArgumentException e) {
    		throw XmlErrors.invalidValue(tag, name, value);
    	}
    }    
    
    /**
     * Converts a string to a valid 
     * <code>enum</code> name.
     */
    public static String toConstantName(String value) {
    	final int last = value.length();
    	// An empty string is returned unchanged.
    	if(last == 0) {
    		return value;
    	}
    	final StringBuilder b = new StringBuilder(last);
    	// Each char that is not a letter or digit becomes an underscore and lower case is raised,
    	// so "slow speed-2" becomes "SLOW_SPEED_2".
    	for (int i = 0; i < last; i++) {
    		char ch = value.charAt(i);
    		if(!Character.isLetterOrDigit(ch)) {
    			b.append('_');
    		} else if(Character.isLowerCase(ch)) {
    			b.append(Character.toUpperCase(ch));
    		} else {
    			b.append(ch);
    		}
    	}
    	return b.toString();
    }
    
    public static String enumName(Enum value) {
    	return XmlNames.lowerName(value);
    }
    
    /**
     * No instances: all members are static.
     */
    private XmlAttributes() {
    }
    
}
