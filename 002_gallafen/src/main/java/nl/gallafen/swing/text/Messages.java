package nl.gallafen.swing.text;

import java.util.Locale;

import javax.swing.AbstractButton;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Localized texts of keys, and the buttons and menu items that show them.
 */
public final class Messages
{
    private Messages()
    {
    }

    public static String getString(String id)
    {
        return Localizer.getText(id);
    }

    public static void setText(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }

    public static void setLabel(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }

    /**
     * Switches the texts to the locale; null keeps the current one.
     */
    public static void setLocale(Locale locale)
    {
        Localizer.forLocale(locale);
    }

    /**
     * @return the locale the texts are in
     */
    public static Locale getLocale()
    {
        return Localizer.getInstance().getBundle().getLocale();
    }
}
