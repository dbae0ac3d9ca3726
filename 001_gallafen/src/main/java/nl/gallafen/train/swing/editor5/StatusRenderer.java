package nl.gallafen.train.swing.editor5;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

class StatusRenderer extends nl.gallafen.swing.render.FormattedRenderer {

    final SpeedTablePanel owner;

    StatusRenderer(final SpeedTablePanel owner,
            final JFormattedTextField.AbstractFormatter formatter,
            final Class theClass, final int alignment, final String unit) {
        super(formatter, theClass, alignment, unit);
        this.owner = owner;
    }

    @Override
    protected void customize(final Object value, final JLabel component,
            final nl.gallafen.swing.render.CellInfo column, final nl.gallafen.swing.render.CellStyle data) {
        // Selected cells get the owner's icon and colour. Both are cleared otherwise, because the
        // renderer instance is reused for every cell.
        if (this.owner.isCellSelected(column.getRow(), column.getColumn())) {
            component.setIcon(this.owner.getIcon());
            data.setBackground(this.owner.getColor());
        } else {
            component.setIcon(null);
            data.setBackground(null);
        }
        super.applyFormattedValue(value, component);
    }
}
