package nl.gallafen.swing.text;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Puts the localized text of a key on labels.
 */
public final class Labels
{
    private Labels()
    {
    }

    public static void setText(JLabel label, String id)
    {
        Localizer.setLabel(label, id);
    }

    public static void setLabel(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }
}
