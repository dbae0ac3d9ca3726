/*
 * Renders a JavaRuntime as its short name, with the object's full toString text as the tooltip;
 * any other value is shown as plain text.
 */
package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.JavaRuntime;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for Java runtime information.
 */
public final class NamedRenderer extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return JavaRuntime.class;
    }

    @Override
    protected void renderToLabel(final Object item, final JLabel label, final RenderContext context,
            final RenderStyle style) {
        if (item instanceof JavaRuntime) {
            final JavaRuntime runtime = (JavaRuntime) item;
            label.setText(runtime.getName());
            // The cell shows only the name, so the fuller toString text is reachable only through
            // the tooltip.
            label.setToolTipText(runtime.toString());
        } else {
            // Null and any other type take this path, because instanceof is false for them.
            setPlainText(item, label);
        }
    }
}
