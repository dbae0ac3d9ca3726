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
    protected void renderToLabel(final Object value, final JLabel c, final nl.gallafen.swing.labels.RenderContext column,
            final nl.gallafen.swing.labels.RenderStyle data) {
        // Step numbers are drawn in bold.
        c.setFont(c.getFont().deriveFont(Font.BOLD));
        setPlainText(value, c);
    }
}
