/*
 * Renders Function values as their label with an icon converted from the function object, aligned
 * left; other values use renderDefault and are centered.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Function;

/**
 * Renderer to display {@linkplain Function}s.
 * Displays the function label and its icon, left aligned; other values are centered.
 */
public class TextRenderer extends LabelRenderer {

    private static final long serialVersionUID = -3986451549930739866L;

    public Class getType() {
        return Function.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof Function) {
            Function function = (Function) value;
            label.setText(function.getLabel());
            label.setIcon(nl.gallafen.swing.icon2.ImageConverter.iconFromObject(function));
            // Alignment is set in both branches, so a label that last showed a function and now
            // shows another value, or the reverse, never keeps the old alignment.
            label.setHorizontalAlignment(SwingConstants.LEFT);
        }
        else {
            renderDefault(value, label);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

}
