/*
 * Renders cell values in bold through the default label rendering and reports Integer as the type
 * it handles.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Font;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

class IntegerRenderer extends LabelRenderer
{
    private static final long serialVersion = 1L;
    final SpeedStepPanel owner;

    IntegerRenderer(SpeedStepPanel theOwner, int textAlign) { super(textAlign); owner = theOwner; }

    public Class getType() { return Integer.class; }

    @Override
    protected void renderValue(Object obj, JLabel target, RenderContext ctx, StyleTarget styler)
    {
        // The bold font is derived from the label's current font, so its family and size stay the
        // same.
        target.setFont(target.getFont().deriveFont(Font.BOLD));
        renderDefault(obj, target);
    }
}
