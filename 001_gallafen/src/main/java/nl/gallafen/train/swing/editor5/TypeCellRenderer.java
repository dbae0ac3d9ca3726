package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;

import nl.gallafen.swing.render.RenderContext;
import nl.gallafen.swing.render.RenderState;
import nl.gallafen.swing.render.ValueLabelRenderer;
import nl.gallafen.train.model.DecoderInfo;
import nl.gallafen.train.model.DecoderType;

/**
 * Renders the value column: the rule's label and a tooltip for a used item that has one, and blank
 * otherwise.
 */
final class TypeCellRenderer extends ValueLabelRenderer {

    public TypeCellRenderer() {
        super(0);
    }

    @Override
    public Class<?> getValueClass() {
        return DecoderItem.class;
    }

    @Override
    protected void renderLabel(final Object object, final JLabel label, final RenderState state,
                               final RenderContext context) {
        if (object instanceof DecoderItem) {
            final DecoderItem item = (DecoderItem) object;
            if (item.isUsed() && item.hasRule()) {
                final DecoderType type = item.getType();
                final int rule = item.getRule();

                label.setText(type.getLabel(rule));
                label.setToolTipText(DecoderInfo.tooltipFor(rule));
            } else {
                label.setText("");
                label.setToolTipText(null);
            }
        } else {
            // Anything other than an item falls back to the default rendering.
            renderDefault(object, label);
        }
    }
}
