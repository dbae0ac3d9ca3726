package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for network interfaces.
 */
public final class InterfaceListRenderer extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return InterfaceInfo.class;
    }

    @Override
    protected void renderToLabel(final Object value, final JLabel label, final RenderContext context, final RenderStyle style) {
        if (value instanceof InterfaceInfo) {
            final InterfaceInfo info = (InterfaceInfo) value;
            label.setText(info.getName());
            // The display name is shown as tooltip; an empty one gives no tooltip.
            final String displayName = info.getDisplayName();
            label.setToolTipText((displayName == null || displayName.isEmpty()) ? null : displayName);
        } else {
            setPlainText(value, label);
        }
    }
}
