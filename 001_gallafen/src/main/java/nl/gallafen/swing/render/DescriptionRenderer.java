package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.app.Version;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for a version descriptions.
 */
public final class DescriptionRenderer extends AbstractRenderer {

    /**
     * Return the class for this renderer.
     */
    @Override
    public Class getValueClass() {
        return Version.class;
    }

    /**
     * Default rendering performed by the subclass in case the value class testing passed.
     * @param item Value to format and render.
     * @param label Target of the rendering process.
     * @param context Cell properties.
     * @param style Styling information to apply before rendering into the label.
     */
    @Override
    protected void renderToLabel(final Object item,
            final JLabel label,
            final RenderContext context,
            final RenderStyle style) {
        if (item instanceof Version) {
            final Version version = (Version) item;
            // The table text uses the short format, and the tooltip holds the full version string.
            label.setText(version.formatWith(""));
            label.setToolTipText(version.getVersionString());
        } else {
            setPlainText(item, label);
        }
    }
}
