/*
 * Renders Integer cell values as plain text in a bold form of the label's current font; the stored
 * owner panel is not consulted while rendering.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class IntegerRenderer extends nl.gallafen.swing.labels.AbstractRenderer {

    final SpeedTablePanel owner;

    IntegerRenderer(final SpeedTablePanel owner, final int aligmnent) {
        super(aligmnent);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Integer.class;
    }

    @Override
    protected void renderToLabel(final Object value, final JLabel label, final nl.gallafen.swing.labels.RenderContext context,
            final nl.gallafen.swing.labels.RenderStyle style) {
        // deriveFont keeps the label's font family and size and changes only the style to bold.
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        setPlainText(value, label);
    }
}
