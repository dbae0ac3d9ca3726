/*
 * Formats cell values with the given formatter and adds the owning panel's highlight icon and
 * background to the single cell the panel reports as selected.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

class HighlightRenderer extends FormattedRenderer
{
    private static final long serialVersion = 1L;
    final SpeedStepPanel owner;

    HighlightRenderer(SpeedStepPanel theOwner, JFormattedTextField.AbstractFormatter fmt, Class type)
    { super(fmt, type); owner = theOwner; }


    @Override
    protected void renderValue(Object obj, JLabel target, RenderContext ctx, StyleTarget st)
    {
        // Every other cell gets a null icon and background, so the label carries no highlight over
        // from a cell drawn earlier.
        if (owner.isSelectedCell(ctx.getRow(), ctx.getColumn()))
        {
            target.setIcon(owner.getHighlightIcon());
            st.setBackground(owner.getHighlightColor());
        }
        else
        {
            target.setIcon(null);
            st.setBackground(null);
        }
        renderFormatted(obj, target);
    }

}
