package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.util.Messages;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for sound devices.
 */
public final class SoundDeviceRenderer extends AbstractRenderer {

    private static final String DEFAULT_LABEL = "< " + Messages.getString("sound.device.default") + " >"; ///< Label shown for the default device.

    /**
     * @return The actual class of the completed table items.
     */
    @Override
    public Class getValueClass() {
        return SoundDevice.class;
    }

    /**
     * Separate handling of end items.
     * @param value Current value handled by this specialization.
     * @param label Target where the text is rendered.
     * @param context Properties of the rendered item.
     * @param style Styling information to apply before rendering into the label.
     */
    @Override
    protected void renderToLabel(final Object value, final JLabel label, final RenderContext context, final RenderStyle style) {
        if (value instanceof SoundDevice) {
            final SoundDevice device = (SoundDevice) value;
            final String name = device.getName();
            final String description = device.getVendor();
            // An empty name marks the default device and is shown as the bracketed default label.
            // This throws if the name is null.
            label.setText((name.isEmpty()) ? DEFAULT_LABEL : name);
            // An empty vendor gives no tooltip.
            label.setToolTipText((description.isEmpty()) ? null : description);
        } else {
            setPlainText(value, label);
        }
    }
}
