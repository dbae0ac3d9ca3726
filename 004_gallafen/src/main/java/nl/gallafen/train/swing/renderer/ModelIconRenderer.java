package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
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

    public ModelIconRenderer(boolean clickable) {
        super(clickable);
    }

    public Class getValueClass() {
        return FeedbackType.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext renderContext,
                               RenderStyle styleTarget) {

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

}
