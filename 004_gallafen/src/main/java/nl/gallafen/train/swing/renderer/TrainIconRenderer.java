package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.BlockType;

/**
 * Displays {@linkplain BlockType} values with their icon.
 */
public class TrainIconRenderer extends LabelRenderer {

    /**
     * One serialization id is shared by this renderer and several others; it is a fixed value and
     * carries no meaning of its own.
     */
    private static final long serialVersionUID = 5611601708736362245L;

    /**
     * A single icon instance is reused for every rendered value, so it only reflects the most
     * recently rendered type.
     */
    private final nl.gallafen.train.swing.icon.ShapeIcon icon =
        new nl.gallafen.train.swing.icon.ShapeIcon();

    /**
     * Whether the value's text is shown next to the icon; otherwise it is only the tooltip.
     */
    private final boolean showText;

    public TrainIconRenderer(boolean clickable) {
        // Without text the icon is centred, so icon-only cells line up in the middle.
        super(clickable ? JLabel.LEFT : JLabel.CENTER);
        this.showText = clickable;
    }

    public Class getType() {
        return BlockType.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        // Values that are not BlockType clear the icon, so a reused label never keeps the icon of
        // an earlier row.
        if (value instanceof BlockType) {
            BlockType type = (BlockType) value;
            icon.setStyle(type);
            label.setIcon(icon);
        }
        else {
            label.setIcon(null);
        }

        // The text is updated for every value, including non-matching ones and null.
        setLabelText(label, value);
    }

    private void setLabelText(JLabel label, Object value) {
        String text = (value != null) ? value.toString() : null;
        // The text is empty rather than null so the cell always has valid content.
        label.setText(showText && text != null ? text : "");
        label.setToolTipText(text);
    }
}
