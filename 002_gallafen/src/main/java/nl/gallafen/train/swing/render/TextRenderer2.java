/*
 * Shows a WagonType as an icon drawn by one shared WagonTypeIcon. The constructor flag decides
 * whether the wagon label appears as text next to the icon or only as a tooltip. The same flag
 * also sets the label's alignment through the base constructor. Other values go to renderDefault.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.swing.icon.WagonTypeIcon;

/**
 * Renders a wagon type as icon and, optionally, text.
 */

public final class TextRenderer2 extends LabelRenderer {

    private final WagonTypeIcon iconPainter;
    private final boolean showText;

    public TextRenderer2(boolean text) {
        // Left-aligned when text is shown next to the icon, and centred when the icon stands
        // alone.
        super(text ? SwingConstants.LEFT : SwingConstants.CENTER);
        this.iconPainter = new WagonTypeIcon(IconSize.NORMAL);
        this.showText = text;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        if (value instanceof WagonType) {
            WagonType item = (WagonType) value;
            String label = item.getLabel();
            // The painter is set before either branch, so the icon always matches this value,
            // whichever way the label is used.
            iconPainter.setValue(item);
            if (showText) {
                renderer.setText(label);
            } else {
                // Just the text as tooltip
                renderer.setToolTipText(label);
            }
            // The same WagonTypeIcon object is passed for every wagon, drawn with the value set
            // last.
            renderer.setIcon(iconPainter);
        } else {
            renderDefault(value, renderer);
        }
    }

    @Override
    public Class getType() {
        return WagonType.class;
    }
}
