package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.problems.ProblemCheck;

/**
 * Renders the name of the check that found a problem.
 */
public final class ProblemCheckRenderer extends TextRenderer {

    @Override
    public Class getValueClass() {
        return ProblemCheck.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel renderer, RenderContext parameters, RenderStyle status) {
        if (value instanceof ProblemCheck) {
            appendString(((ProblemCheck) value).getName());
        }
        String text = takeText();
        renderer.setText(text);
        renderer.setToolTipText(text.isEmpty() ? null : text);
        renderer.setIcon(null);
        status.setForegroundColor(parameters.isSelected() ? highlightColor : defaultColor);
    }
}
