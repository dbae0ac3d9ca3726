package nl.gallafen.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.swing.icons.ModeIcon;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for serial port information.
 */
public final class SerialStatusRenderer extends AbstractRenderer {

    private static final Color ERROR_COLOR = new Color(192, 0, 0); ///< Alarm color.

    private final ModeIcon driverIcon = new ModeIcon(IconSize.NORMAL); ///< Renderable driver type, shared.

    @Override
    public Class getValueClass() {
        return PortInfo.class;
    }

    @Override
    protected void renderToLabel(final Object item, final JLabel label, final RenderContext context, final RenderStyle style) {
        if (item instanceof PortInfo) {
            final PortInfo info = (PortInfo) item;
            // Network ports always show the network driver icon, whatever their driver type.
            driverIcon.setValue(info.isRemote() ? PortType.NETWORK : info.getPortType());
            label.setText(info.getLabel());
            label.setToolTipText(info.getDescriptionOrName());
            // Ports in use elsewhere (they carry an alias) are drawn in dark red. Passing null
            // restores the default foreground.
            style.setForegroundColor(info.hasAlias() ? ERROR_COLOR : null);
        } else {
            driverIcon.setValue(null);
            setPlainText(item, label);
            style.setForegroundColor((Color) null);
        }
        // The shared driver icon is set for every row, including rows that are not ports. Those
        // rows show it with a null driver type.
        label.setIcon(driverIcon);
    }
}
