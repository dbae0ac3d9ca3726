package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.FeedbackType;

/**
 * Displays {@linkplain FeedbackType} values with their icon.
 */
public class ModelIconRenderer extends LabelRenderer {

    private static final long serialVersionUID = 5611601708736362245L;

    /**
     * One FeedbackTypeIcon is shared for all rows and rewritten on each render.
     */
    private final nl.gallafen.train.swing.icon.FeedbackTypeIcon icon = new nl.gallafen.train.swing.icon.FeedbackTypeIcon();

    /**
     * Whether the value's text is shown next to the icon; otherwise it is only the tooltip.
     */
    private final boolean showText;

    public ModelIconRenderer(boolean clickable) {
        // Without text the icon is centred, so icon-only cells line up in the middle.
        super(clickable ? JLabel.LEFT : JLabel.CENTER);
        this.showText = clickable;
    }

    public Class getType() {
        return FeedbackType.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        // Values that are not FeedbackType, null included, get no icon, so the reused label loses
        // any earlier icon.
        if (value instanceof FeedbackType) {
            FeedbackType type = (FeedbackType) value;
            icon.setType(type);
            label.setIcon(icon);
        }
        else {
            label.setIcon(null);
        }

        // The text is refreshed for every value, matching or not.
        setLabelText(label, value);

    }

    private void setLabelText(JLabel label, Object value) {
        String text = (value != null) ? value.toString() : null;
        // The text is empty rather than null so the cell always has valid content.
        label.setText(showText && text != null ? text : "");
        label.setToolTipText(text);
    }
}
