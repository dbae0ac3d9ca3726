/*
 * Shows a Version as the text formatWith gives for an empty separator, with the BUILD_SEPARATOR
 * form as tool tip; other values show their plain toString text.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.app.Version;

public final class TextResourceRenderer extends AbstractRenderer
{
    @Override
    public Class getValueClass()
    {
        return Version.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof Version)
        {
            Version version = (Version) value;

            label.setText(version.formatWith(""));
            label.setToolTipText(version.formatWith(Version.BUILD_SEPARATOR));
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
