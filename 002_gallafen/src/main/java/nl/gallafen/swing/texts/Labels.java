package nl.gallafen.swing.texts;

import javax.swing.AbstractButton;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Puts the localized text of a key on buttons and check boxes.
 */
public final class Labels
{
    private Labels()
    {
    }

    public static void apply(AbstractButton button, String id)
    {
        Localizer.setButton(button, id);
    }
}
