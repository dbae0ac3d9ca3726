package nl.gallafen.swing.text;

import javax.swing.JLabel;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Puts the localized text of a key on labels.
 */
public final class LabelTexts
{
    private LabelTexts()
    {
    }

    public static void setKeyText(JLabel label, String id)
    {
        Localizer.setLabel(label, id);
    }
}
