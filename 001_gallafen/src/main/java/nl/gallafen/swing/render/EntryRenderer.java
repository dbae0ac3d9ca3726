package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.util.PlatformInfo;

/**
 * Renderer for platform information.
 */
public final class EntryRenderer extends BaseRenderer {

    @Override
    public Class getValueClass() {
        return PlatformInfo.class;
    }

    @Override
    protected void renderInto(final Object item,
            final JLabel label,
            final RenderContext context,
            final CellStyle style) {
        if (item instanceof PlatformInfo) {
            final PlatformInfo info = (PlatformInfo) item;
            label.setText(info.getDisplayName());
            // The tooltip joins the OS name, version and architecture with commas.
            label.setToolTipText(info.getOsName() + ", " + info.getVersionString() + ", " + info.getArchString());
        } else {
            renderDefault(item, label);
        }
    }
}
