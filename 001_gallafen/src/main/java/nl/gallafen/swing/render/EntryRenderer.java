/*
 * Renders a PlatformInfo as its display name, with a tooltip that joins its OS name, version and
 * architecture; any other value is shown as plain text.
 */
package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.PlatformInfo;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for platform information.
 */
public final class EntryRenderer extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return PlatformInfo.class;
    }

    @Override
    protected void renderToLabel(final Object item,
            final JLabel label,
            final RenderContext context,
            final RenderStyle style) {
        if (item instanceof PlatformInfo) {
            final PlatformInfo info = (PlatformInfo) item;
            label.setText(info.getDisplayName());
            // OS "Linux", version "6.1" and architecture "amd64" give the tooltip "Linux, 6.1,
            // amd64".
            label.setToolTipText(info.getOsName() + ", " + info.getVersionString() + ", " + info.getArchString());
        } else {
            // Null and non-PlatformInfo values land here, since instanceof fails for both.
            setPlainText(item, label);
        }
    }
}
