/*
 * Shows a LookAndFeelRegistry entry by its getName2 text with its class name as tool tip; other
 * values, strings included, fall back to plain toString text.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.swing.LookAndFeelRegistry;
import nl.gallafen.util.Messages;

public final class LafRenderer extends AbstractRenderer
{
    /**
     * Looked up from the messages under "laf.default" once, when the class is initialized.
     */
    public static final String DEFAULT_LAF_LABEL = Messages.getMessage("laf.default");

    @Override
    public Class getValueClass()
    {
        // The declared value class is String, while the rich display is only for LookAndFeelRegistry
        // values.
        return String.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof LookAndFeelRegistry)
        {
            LookAndFeelRegistry laf = (LookAndFeelRegistry) value;

            label.setText(laf.getName2());
            label.setToolTipText(laf.getClassName());
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
