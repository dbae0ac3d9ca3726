package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.problems.ProblemType;

/**
 * Renders the level of a problem as its symbol, coloured by the level.
 */
public final class StatusRenderer extends TextRenderer {

    /**
     * A size in pixels.
     */
    public interface Spacing {
        int value();
    }

    /** Space in pixels kept free around the status symbol. */
    public static final Spacing padding = () -> 4;

    public StatusRenderer() {
        JLabel label = getLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        int gap = padding.value();
        label.setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    }

    @Override
    public Class getValueClass() {
        return ProblemType.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel renderer, RenderContext parameters, RenderStyle status) {
        Color color = null;
        if (value instanceof ProblemType) {
            ProblemType type = (ProblemType) value;
            appendString(type.getSymbol());
            renderer.setToolTipText(type.getLabel());
            switch (type) {
                case ERROR:
                    color = errorColor;
                    break;
                case WARNING:
                    color = Color.ORANGE;
                    break;
                default:
                    color = parameters.isSelected() ? highlightColor : defaultColor;
                    break;
            }
        } else {
            renderer.setToolTipText(null);
        }
        renderer.setText(takeText());
        renderer.setIcon(null);
        status.setForegroundColor(color);
    }
}
