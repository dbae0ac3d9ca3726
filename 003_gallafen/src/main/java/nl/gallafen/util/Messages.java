package nl.gallafen.util;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Handler of resource bundles used for I18N. Instances are based on a combination of base name and
 * locale.
 */
public final class Messages {
  /** The default bundle name. */
  public static final String BUNDLE_NAME = "messages.messages";

  /**
   * Current messages instance. It is replaced when messages for another locale are requested.
   */
  private static volatile Messages INSTANCE = load(BUNDLE_NAME, Locale.getDefault());

  /**
   * The resource bundle with the raw messages.
   */
  private final ResourceBundle bundle;

  /**
   * The decimal formatting symbol. This is for numeric conversion with respect to the locale.
   */
  private final DecimalFormatSymbols symbols;

  // ------------------
  // STATIC FUNCTIONS
  // ------------------

  /**
   * Returns the I18N messages for the locale. The instance is kept globally so that the client code
   * is not expected to maintain a reference.
   *
   * @param locale
   *          The locale.
   * @return See above.
   */
  public static Messages forLocale(final Locale locale) {

    // Replaces the shared instance only when the locale differs from the bundle's locale; a null
    // locale keeps the current one.
    if ( locale != null && !locale.equals(INSTANCE.getBundle().getLocale()) ) {
      INSTANCE =
        load(Messages.BUNDLE_NAME, locale);
    }

    return INSTANCE;
  }

  /**
   * Return the current internal instance of the messages. This instance is set at a global level.
   *
   * @see #forLocale(Locale)
   * @return The current messages instance.
   */
  public static Messages current() {

    return INSTANCE;
  }

  /**
   * The message defined in the current locale or default one.
   */
  public static String getMessage(final String key) {

    return current().get(key);
  }

  /**
   * Return the formatted message.
   * <p>
   * Note: Locale dependent, but that is set in the the locale. Algorithm for arguments is derived
   * from that.
   *
   * @param key
   *          The key of the message
   * @param arguments
   *          The parameters for the message.
   * @return See above.
   */
  public static String formatMessage(final String key, final Object... arguments) {

    return current().format2(key, arguments);
  }

  /**
   * Creates a message format with the given message key. The message format may be used to create
   * localized messages or validation messages.
   *
   * @param key
   *          The message key.
   * @return The message format.
   */
  public static MessageFormat getFormat(final String key) {

    return current().createFormat(key);
  }

  /**
   * Get a formatter for date/time display in the current locale, representing both date and time in
   * the medium form.
   *
   * @return See above.
   */
  public static DateTimeFormatter getDateTimeFormatter() {

    final Locale locale = current().getLocale2();
    final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    if ( df instanceof SimpleDateFormat ) {
      // The medium date-time pattern is reused when the locale gives a SimpleDateFormat; otherwise
      // ISO local date-time is used.
      return DateTimeFormatter.ofPattern(((SimpleDateFormat)df).toPattern(), locale);
    } else {
      return DateTimeFormatter.ISO_LOCAL_DATE_TIME;
    }
  }

  /**
   * Loads the bundle for a base name and locale.
   *
   * @param baseName
   *          The base name of the resource bundle.
   * @param locale
   *          The locale.
   * @return The instance loaded from the bundle.
   */
  public static Messages load(final String baseName, final Locale locale) {

    final ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);
    final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);

    return new Messages(bundle, symbols);
  }

  // ---------------------
  // INSTANCE FUNCTIONS
  // ---------------------

  /**
   * Creates the messages from a bundle and the formatting symbols.
   *
   * @param bundle
   *          The resource bundle.
   * @param symbols
   *          The decimal formatting symbols.
   */
  private Messages(final ResourceBundle bundle, final DecimalFormatSymbols symbols) {

    this.bundle = bundle;
    this.symbols = symbols;
  }

  public ResourceBundle getBundle() {

    return bundle;
  }

  public Locale getLocale2() {

    return bundle.getLocale();
  }

  /**
   * Get the current decimal separator for the locale.
   *
   * @return See above.
   */
  public char getDecimalSeparator() {

    return symbols.getDecimalSeparator();
  }

  /**
   * The base variant for finding the message, if possible. There has to be a resolved binding for
   * the key. {@link MissingResourceException} exceptions are passed on to the caller.
   *
   * @param key
   *          The key to find the messaage.
   * @return See above.
   */
  private String lookup(final String key) {

    return bundle.getString(key);
  }

  /**
   * The message defined in the locale or default one.
   *
   * @throws NullPointerException
   *           if the specified key is null.
   */
  public String get(final String key) {

    String value;
    try {
      value = lookup(key);
    } catch ( final MissingResourceException xcp ) {
      // A missing key returns the key wrapped in exclamation marks instead of throwing.
      return '!' + key + '!';
    }

    return stripMarkers(value);
  }

  /**
   * Returns the formatted message, or the raw message when it cannot be formatted.
   *
   * @param key
   *          The key of the message
   * @param arguments
   *          The parameters for the message.
   * @return See above.
   */
  public String format2(final String key, final Object... arguments) {

    String value;
    try {
      value = lookup(key);
    } catch ( final MissingResourceException xcp ) {
      return '!' + key + '!';
    }

    try {
      // Arguments are formatted with MessageFormat, so a malformed pattern falls back to the raw
      // text.
      return new MessageFormat(value).format(arguments);
    } catch ( final IllegalArgumentException xcp ) {
      // value cannot be null here because lookup either returns a string or throws, so the raw
      // text is returned.
      return value != null ? value : '!' + key + "! ???";
    }
  }

  /**
   * Produces a message format, if possible from the pattern, or only the pattern. The format is not
   * cached.
   *
   * @param key
   *          The message key.
   * @return The format to use.
   */
  public MessageFormat createFormat(final String key) {

    try {
      return new MessageFormat(lookup(key));
    } catch ( final MissingResourceException xcp ) {
      return new MessageFormat('!' + key + '!');
    }
  }

  // ---------------------
  // STATIC HELPERS
  // ---------------------

  /** Marker prefix for accelerators in messages. */
  public static final char ACCELERATOR_MARKER = '&';

  /**
   * Strip all markers. A doubled marker results in a literal marker.
   *
   * @param message
   *          Message to strip.
   * @return See above.
   */
  public static String stripMarkers(final String message) {

    // Speed: Fast scan for accelerator.
    final int m = message.indexOf(ACCELERATOR_MARKER);
    if ( m < 0 ) {
      return message;
    }

    // b is the start of the text after the last marker; each marker is dropped and a doubled
    // marker keeps one, e.g. "&Save && Exit" becomes "Save & Exit".
    int b = m + 1;
    String strip = message.substring(0, m);

    for ( int e = message.indexOf(ACCELERATOR_MARKER, b); e >= 0; e = message.indexOf(ACCELERATOR_MARKER, b) ) {
      // An e less than b cannot happen because each search starts at b.
      if ( e > b ) {
        // ordinary copy [ .... [x] .... [x] ...
        strip += message.substring(b, e);
      } else if ( e == b ) {
        // Literal ACCELERATOR_MARKER [ ......& ...
        strip += ACCELERATOR_MARKER;
        // A marker right after a literal one starts a new pair and is dropped.
        if ( e + 1 < message.length() && message.charAt(e + 1) == ACCELERATOR_MARKER ) {
          e++;
        }
      }
      b = e + 1;
    }

    return strip + message.substring(b);
  }
}
