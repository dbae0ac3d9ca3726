package nl.gallafen.swing.i18n;

import javax.swing.AbstractButton;

/**
 * Puts the localized text of a key on buttons and menu items, with the mnemonic that the text
 * marks.
 */
public final class Messages
{
    private Messages()
    {
    }

    public static void setText(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }

    public static void setButtonText(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }

    public static void localize(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }
}
