package nl.gallafen.util;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;

import nl.gallafen.swing.label.Localizer;

/**
 * Read messages from a resource bundle and format text.
 * 
 * <p>There is a single instance of this class which can switch locale
 * dynamically:</p>
 * <pre>
 *       Messages.forLocale(Locale.getDefault());
 * </pre>
 *
 * <p>The '&amp;' character in a message indicates a mnemonic. The markers
 * are removed when the text is read, keeping the marked character. A double
 * '&amp;&amp;' yields a single '&amp;'.</p>
 *
 * <p>This class is thread safe.</p>
 */
public final class Messages {


	/**
	 * Character in button text to indicate a mnemonic.
	 *
	 * @see #stripMnemonics(String)
	 */
	public static final char MNEMONIC_MARKER   = '&';


	/** The default resource bundled with the application. */
	public static final String BUNDLE_NAME = "messages.messages";


	
	/** The messages instance with the current locale. */
	private static volatile Messages instance = forBundle(
			BUNDLE_NAME, Locale.getDefault());


	/**
	 * Force switching of the message text to the specified locale.
	 *
	 * @param locale the new target locale; only effective when non-null.
	 * @return the updated Messages instance using the new bundle.
	 */
	public final static Messages forLocale(Locale locale) {
		if (locale != null) {
			// Switch to another locale if it is different from current
			Messages current = getInstance();

			// A new bundle is loaded only when the locale differs. The check and the write are not
			// atomic, so concurrent calls may each load a bundle, but only one result stays in
			// place.
			if (!locale.equals(current.getBundle().getLocale()))
				instance = forBundle(BUNDLE_NAME, locale);
		}

		return instance;
	}


	/**
	 * Return the single instance used through the application.
	 *
	 * @return the current instance of this class.
	 */
	public static Messages getInstance() { return instance; }


	/**
	 * Get the textual content of the specified message.
	 *
	 * <p>The message is converted by removing all mnemonic markers but keeping
	 * the marked character.</p>
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public static String getString(String key) {
		return getInstance().getText(key);
	}


	/**
	 * Same as {@link #getString(String)}: the message with the mnemonic
	 * markers removed.
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public static String get(String key) {
		return getString(key);
	}


	/**
	 * Get the localized label for the specified key, as
	 * {@link #getString(String)}.
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public static String localize(String key) {
		return getString(key);
	}


	/**
	 * Same as {@link #getString(String)}.
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public static String text(String key) {
		return getString(key);
	}


	/**
	 * Same as {@link #getFormatted(String, Object...)}: the message with the values filled in.
	 *
	 * @param key the resource string key;
	 * @param values the values of the placeholders;
	 * @return the formatted message
	 */
	public static String get(String key, Object... values) {
		return getFormatted(key, values);
	}

	/**
	 * Set the localized text of the specified key, with its mnemonic, on a button or menu item.
	 *
	 * @param button the button or menu item;
	 * @param key the resource string key;
	 */
	public static void localize(AbstractButton button, String key) {
		Localizer.localize(button, key);
	}


	/**
	 * Get the specified message and substitute one or more values using
	 * a <code>MessageFormat</code> instance.
	 *
	 * <p>Substitution in the template message is performed with a new
	 * MessageFormat instance.</p>
	 *
	 * @param key    the resource string key;
	 * @param values the text substitutions.
	 *
	 * @return the interpolated message or the key in <code>'!'</code> characters.
	 *
	 * @see MessageFormat
	 */
	public static String getFormatted(String key, Object... values) {
		return getInstance().format(key, values);
	}


	/**
	 * Return the MessageFormat instance for the specified key.
	 * 
	 * @param key the text resource to get
	 * @return a MessageFormat instance containing the template text.
	 */
	public static MessageFormat getFormat(String key) {
		return getInstance().getMessageFormat(key);
	}


	/**
	 * Get the date and time pattern for the current locale.
	 *
	 * @return the DateTimeFormatter for the current locale.
	 */
	public static DateTimeFormatter getDateTimeFormatter() {
		Locale locale = getInstance().getLocale();
		// Uses the legacy DateFormat to get the locale's medium pattern, then turns that into a
		// java.time formatter.
		DateFormat dateTime = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM, locale);

		// Format the pattern into a date time formatter
		DateTimeFormatter formatter = null;

		if (dateTime instanceof SimpleDateFormat) {
			String pattern = ((SimpleDateFormat)dateTime).toPattern();
			formatter = DateTimeFormatter.ofPattern(pattern, locale);

		} else {
			// A DateFormat that exposes no pattern falls back to ISO format, which ignores the
			// locale.
			formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
		}

		return formatter;
	}


	/**
	 * Create a new message instance for the specified message bundle.
	 * 
	 * @param bundlename the bundle name;
	 * @param locale     the current locale.
	 * @return a new Messages instance using the specified resource bundle.
	 */
	public static Messages forBundle(String bundlename, Locale locale) {
		ResourceBundle bundle;
		// Throws MissingResourceException if the bundle does not exist; when the class loads, this
		// would fail its initialization.
		bundle = ResourceBundle.getBundle(bundlename, locale);

		return new Messages(bundle);
	}


	/** The active resource bundle. */
	private final ResourceBundle bundle;


	/** Private constructor.
	 * Use the static factory methods to obtain a Messages instance. 
	 */
	private Messages(ResourceBundle bundle) {
		this.bundle = bundle;
	}


	/** @return a reference to the resource bundle exposed through this object. */
	public ResourceBundle getBundle() { return bundle; }


	/** @return the local connected to this message bundle */
	public Locale getLocale() { return bundle.getLocale(); }


	/** Lookup the resource bundle for a string with the specified key. */
	private String lookup(String key) {
		return bundle.getString(key);
	}


	/**
	 * Get the textual content of the specified message.
	 *
	 * <p>The message is converted by removing all mnemonic markers but keeping
	 * the marked character.</p>
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public String getText(String key) {
		String text;

		try {
			text = lookup(key);

		} catch (MissingResourceException exc) {
			// Missing keys give "!key!" instead of an exception, which makes gaps visible in the
			// UI.
			return '!' + key + '!'; 
		}

		return stripMnemonics(text);
	}


	/**
	 * Lookup a message and substitute one or more values using a
	 * <code>MessageFormat</code> object.
	 *
	 * @param key    the resource string key;
	 * @param values the text substitutions.
	 *
	 * @return the interpolated message or the key in <code>'!'</code> characters.
	 *
	 * @see MessageFormat
	 */
	public String format(String key, Object... values) {
		String text;

		try {
			text = lookup(key);

		} catch (MissingResourceException exc) {
			return '!'+ key + '!';
		}

		String result;

		try {
			// Each call builds a new MessageFormat, so no shared formatter is used across threads.
			MessageFormat format = new MessageFormat(text);
			result = format.format(values);

		} catch (IllegalArgumentException err) {
			// A malformed pattern falls back to the raw template; lookup never returns null here,
			// so the "???" branch does not run.
			result = (text != null) ? text : '!' + key + "! ???";
		}

		return result;
	}


	/**
	 * Return the MessageFormat instance for the specified key.
	 * 
	 * @param key the text resource. to get
	 * @return a MessageFormat instance containing the template text.
	 */
	public MessageFormat getMessageFormat(String key) {
		MessageFormat formatter;

		try {
			String template = lookup(key);
			formatter = new MessageFormat(template);
			
		} catch (MissingResourceException exc) {
			formatter = new MessageFormat('!' +  key + '!');
		}

		return formatter;
	}



	/**
	 * Remove all mnemonic markers but keep the marked character.
	 *
	 * @param text the definition source;
	 * @return a string with the mnemonic markers removed.
	 */
	public static String stripMnemonics(String text) {
		int mark = text.indexOf(MNEMONIC_MARKER);
		if (mark < 0)
			return text; // No processing needed

		String menu = text.substring(0, mark);
		// base is the index just after the last marker handled.
		int base  = mark + 1;
		int start = text.indexOf(MNEMONIC_MARKER, base);

		while (start >= 0) {
			// Text between two markers is copied; two adjacent markers add one literal '&'.
			if (start > base)
				menu += text.substring(base, start);

			else if (start == base) {
				menu += MNEMONIC_MARKER;
				// The pair is consumed; the next marker starts a new mnemonic.
				int next = text.indexOf(MNEMONIC_MARKER, start + 1);
				if (next >= 0) {
					menu += text.substring(start + 1, next);
					start = next;
				}
			}

			base  = start + 1;
			start = text.indexOf(MNEMONIC_MARKER, base);
		}

		// Example: "Save &&&As" becomes "Save &As"; a trailing "&" is dropped.
		return menu + text.substring(base);
	}



	/**
	 * Same as {@link #getString(String)}.
	 *
	 * @param key the resource string key;
	 * @return the message or the key in <code>'!'</code> characters;
	 */
	public static String getMessage(String key) {
		return getString(key);
	}



	/**
	 * Get the decimal separator of the locale of these messages.
	 *
	 * @return the decimal separator character.
	 */
	public char getDecimalSeparator() {
		return DecimalFormatSymbols.getInstance(getLocale()).getDecimalSeparator();
	}
}
