package nl.gallafen.swing.i18n;

import javax.swing.AbstractButton;

/**
 * Localized texts of keys for the windows and dialogs, and the buttons and menu items that show
 * them.
 */
public final class SwingMessages
{
    private SwingMessages()
    {
    }

    public static String get(String id)
    {
        return Localizer.getText(id);
    }

    /**
     * The text of the key with the arguments put in its places.
     */
    public static String format(String id, Object... arguments)
    {
        return Localizer.format(id, arguments);
    }

    public static void localize(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }
}
