package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.JavaRuntime;

/**
 * Renderer for Java runtime information.
 */
public final class NamedRenderer extends BaseRenderer {

    @Override
    public Class getValueClass() {
        return JavaRuntime.class;
    }

    @Override
    protected void renderInto(final Object item, final JLabel label, final RenderContext context,
            final CellStyle style) {
        if (item instanceof JavaRuntime) {
            final JavaRuntime runtime = (JavaRuntime) item;
            label.setText(runtime.getName());
            // The cell shows only the name, while the tooltip shows the full toString text.
            label.setToolTipText(runtime.toString());
        } else {
            renderDefault(item, label);
        }
    }
}
