/*
 * Renders value cells that hold a DecoderItem. A used item with a rule shows its type's label for
 * that rule and a tooltip for the rule number. An unused item, or one without a rule, shows empty
 * text and no tooltip. Any other value falls back to renderDefault.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.DecoderInfo;
import nl.gallafen.train.model.DecoderType;

final class TypeCellRenderer extends LabelRenderer {

    public TypeCellRenderer() {
        super(0);
    }

    @Override
    public Class<?> getType() {
        // Reports DecoderItem as the class it renders, which is the class of the value column's
        // cells.
        return DecoderItem.class;
    }

    @Override
    protected void renderValue(final Object object, final JLabel label, final RenderContext state,
                               final StyleTarget context) {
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
            renderDefault(object, label);
        }
    }
}
