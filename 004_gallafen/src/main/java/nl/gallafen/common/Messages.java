package nl.gallafen.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import nl.gallafen.util.Language;

/**
 * Message texts for the current locale, read through {@link nl.gallafen.util.Messages} from the
 * application's message bundle. Missing keys give "!key!".
 */
public final class Messages {

    private static final Messages current = load(Locale.getDefault());

    private final nl.gallafen.util.Messages source;

    /** Loads the message bundle for the locale; the current instance stays as it is. */
    public static Messages load(Locale locale) {
        return new Messages(nl.gallafen.util.Messages.forBundle(
                nl.gallafen.util.Messages.BUNDLE_NAME, locale));
    }

    /** The instance used by the static lookups. */
    public static Messages current() {
        return current;
    }

    public static String get(String key) {
        return current.getText(key);
    }

    /** The message with the values put in its placeholders. */
    public static String get(String key, Object... args) {
        return current.source.format(key, args);
    }

    /** The language of the loaded messages; DEFAULT when it is none of the listed ones. */
    public static Language getLanguage() {
        return Language.fromCode(current.getBundle().getLocale().getLanguage());
    }

    public static String getString(String key) {
        return current.getText(key);
    }

    public static String getMessage(String key) {
        return current.getText(key);
    }

    public static String getMessage(String key, Object... args) {
        return current.source.format(key, args);
    }

    public static String message(String key) {
        return current.getText(key);
    }

    public static String format(String key, Object... args) {
        return current.source.format(key, args);
    }

    private Messages(nl.gallafen.util.Messages source) {
        this.source = source;
    }

    public ResourceBundle getBundle() {
        return source.getBundle();
    }

    /** The text without mnemonic markers, or "!key!" when the key is missing. */
    public String getText(String key) {
        return source.getText(key);
    }

    public MessageFormat getMessageFormat(String key) {
        return source.getMessageFormat(key);
    }
}
