/*
 * Renders any value with the same fixed icon and no tooltip, using its toString text, or the
 * placeholder text when the value is null.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.StaticIcon;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.LabelRenderer;

/**
 * FixedIconRenderer is a LabelRenderer to render a fixed icon instance.
 */
public final class FixedIconRenderer extends LabelRenderer {

    private final StaticIcon icon;
    private final String placeholderText;

    public FixedIconRenderer(final StaticIcon icon, final String placeholderText) {
        this.icon = icon;
        this.placeholderText = placeholderText;
    }

    @Override
    public Class getType() {
        // Reports Icon as its type, although renderValue accepts any object and never checks its
        // class.
        return Icon.class;
    }

    @Override
    protected void renderValue(Object o,
            JLabel jLabel,
            RenderContext state,
            StyleTarget style) {
        jLabel.setText(o == null ? placeholderText : o.toString());
        jLabel.setToolTipText(null);
        jLabel.setIcon(icon);
    }
}
