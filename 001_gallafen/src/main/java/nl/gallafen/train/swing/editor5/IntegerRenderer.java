package nl.gallafen.train.swing.editor5;

import java.awt.Font;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class IntegerRenderer extends nl.gallafen.swing.render.LabelRenderer {

    final SpeedTablePanel owner;

    IntegerRenderer(final SpeedTablePanel owner, final int aligmnent) {
        super(aligmnent);
        this.owner = owner;
    }

    @Override
    public Class getRenderedClass() {
        return Integer.class;
    }

    @Override
    protected void customize(final Object value, final JLabel c, final nl.gallafen.swing.render.CellInfo column,
            final nl.gallafen.swing.render.CellStyle data) {
        // Step numbers are drawn in bold.
        c.setFont(c.getFont().deriveFont(Font.BOLD));
        applyValue(value, c);
    }
}
