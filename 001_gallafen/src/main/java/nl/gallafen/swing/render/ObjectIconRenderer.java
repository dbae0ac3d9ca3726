package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Render for local graphics presented as an icon plus text.
 */
public final class ObjectIconRenderer extends AbstractRenderer {

    /**
     * The icon is shared, so setValue changes what every label that uses it paints.
     */
    private final ValueIcon icon; ///< Reference to an existing icon; shared.

    /**
     * Constructor for a label containing both an icon and a value.
     * @param icon Reference to an existing icon; shared.
     */
    public ObjectIconRenderer(final ValueIcon icon) {
        this.icon = icon;
    }

    /**
     * @return Class of objects this renderer was optimized for.
     */
    @Override
    public Class getValueClass() {
        return icon.getType();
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

        // Only render items of the expected class.
        final Class valueClass = getValueClass();
        // This throws if the item is null. An item of another class falls back to an empty default
        // label.
        if (valueClass.isAssignableFrom(item.getClass())) {
            // Let the icon know what it needs to paint.
            icon.setValue(valueClass.cast(item));

            // Assign the icon and its text to the label.
            label.setText(item.toString());
            label.setIcon(icon);
        } else {
            setPlainText("", label);
        }
    }
}
