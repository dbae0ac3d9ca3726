package nl.gallafen.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Renderer for a number shown with the symbol of its time unit, aligned to the right.
 */
public final class UnitRenderer extends AbstractRenderer {

    private final TimeUnit2 unit;
    private final Class valueClass;

    /**
     * @param unit       the unit the values are given in
     * @param valueClass the class of the values rendered
     */
    public UnitRenderer(final TimeUnit2 unit, final Class valueClass) {
        super(SwingConstants.RIGHT);
        this.unit = unit;
        this.valueClass = valueClass;
    }

    @Override
    public Class getValueClass() {
        return valueClass;
    }

    @Override
    protected void renderToLabel(final Object item,
            final JLabel label,
            final RenderContext context,
            final RenderStyle style) {
        if (item instanceof Number) {
            label.setText(item + " " + unit.getLabel());
        } else {
            setPlainText(item, label);
        }
    }
}
