package nl.gallafen.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import nl.gallafen.swing.labels.AbstractRenderer;

/**
 * Specialized base renderer for objects resulting in a JLabel.
 */
public abstract class LabelRenderer extends AbstractRenderer {

    private final boolean showText; ///< Whether to show or hide the text.

    /**
     * Constructor for subclasses.
     * @param showText Whether to show or hide the text.
     */
    protected LabelRenderer(final boolean showText) {
        // When there is no text, the content is centred, so icon-only cells line up in the middle.
        super(showText ? SwingConstants.LEFT : SwingConstants.CENTER);
        this.showText = showText;
    }

    /**
     * Sets the text and tooltip for this specific content.
     * @param label
     *            Component to receive the text and tooltip.
     * @param value
     *            Value currently being rendered.
     */
    protected final void setLabelText(final JLabel label, final Object value) {
        if (showText) {
            // Show both text and a tooltip.
            if (value != null) {
                final String text = value.toString();
                label.setText(text);
                label.setToolTipText(text);
            } else {
                // The text is set to empty rather than null so the cell always has valid content.
                label.setText(""); // The table needs valid content.
                label.setToolTipText(null);
            }
        } else {
            // Show only a tooltip, no label content.
            label.setText("");
            label.setToolTipText((value != null) ? value.toString() : null);
        }
    }
}
