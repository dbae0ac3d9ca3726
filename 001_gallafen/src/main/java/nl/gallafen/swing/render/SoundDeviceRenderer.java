package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.sound.SoundDevice;
import nl.gallafen.util.Messages;

/**
 * Renderer for sound devices.
 */
public final class SoundDeviceRenderer extends BaseRenderer {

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
    protected void renderInto(final Object value, final JLabel label, final RenderContext context, final CellStyle style) {
        if (value instanceof SoundDevice) {
            final SoundDevice device = (SoundDevice) value;
            final String name = device.getName();
            final String description = device.getDescription();
            // An empty name marks the default device and is shown as the bracketed default label.
            // This throws if the name is null.
            label.setText((name.isEmpty()) ? DEFAULT_LABEL : name);
            // An empty description gives no tooltip.
            label.setToolTipText((description.isEmpty()) ? null : description);
        } else {
            renderDefault(value, label);
        }
    }
}
