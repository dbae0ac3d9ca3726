/*
 * Formats cell values as text and marks cells that the owner reports as selected with the owner's
 * icon and background colour.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

class StatusRenderer extends nl.gallafen.swing.labels.FormattedRenderer {

    final SpeedTablePanel owner;

    StatusRenderer(final SpeedTablePanel owner,
            final JFormattedTextField.AbstractFormatter formatter,
            final Class theClass, final int alignment, final String unit) {
        super(formatter, theClass, alignment, unit);
        this.owner = owner;
    }

    @Override
    protected void renderToLabel(final Object value, final JLabel component,
            final nl.gallafen.swing.labels.RenderContext column, final nl.gallafen.swing.labels.RenderStyle data) {
        if (this.owner.isCellSelected(column.getRow(), column.getColumn())) {
            component.setIcon(this.owner.getIcon());
            data.setBackgroundColor(this.owner.getColor());
        } else {
            // Icon and background are reset explicitly so that a label reused for an unselected
            // cell does not carry over an earlier highlight.
            component.setIcon(null);
            data.setBackgroundColor(null);
        }
        super.setLabelText(value, component);
    }
}
