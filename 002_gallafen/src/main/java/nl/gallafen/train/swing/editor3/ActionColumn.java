package nl.gallafen.train.swing.editor3;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.ElementProperties;

/**
 * Renders the item a problem is about by its name; the dialog opens the item on a click.
 */
final class ActionColumn extends AbstractRenderer
{
    final DiagnosisDialog owner;

    ActionColumn(DiagnosisDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public Class getValueClass()
    {
        return Object.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof ElementProperties)
            setPlainText(((ElementProperties)value).getName(), label);
        else
            setPlainText(value, label);
    }
}
