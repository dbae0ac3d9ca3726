/*
 * Shows Language values by display name, or the localized default-language text for
 * Language.DEFAULT; other values show their plain toString text.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.util.Language;
import nl.gallafen.util.Messages;

public final class LocaleRenderer extends AbstractRenderer
{
    public static final String DEFAULT_LANGUAGE_LABEL = Messages.getMessage("language.default");

    @Override
    public Class getValueClass()
    {
        return Language.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        // The identity check comes before the type check so the DEFAULT constant gets the message
        // text rather than its display name.
        if (value == Language.DEFAULT)
        {
            label.setText(DEFAULT_LANGUAGE_LABEL);
        }
        else if (value instanceof Language)
        {
            Language lang = (Language) value;
            label.setText(lang.getDisplayName());
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
