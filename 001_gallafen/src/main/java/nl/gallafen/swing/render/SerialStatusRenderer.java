package nl.gallafen.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.swing.icon.DriverIcon;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for serial port information.
 */
public final class SerialStatusRenderer extends AbstractRenderer {

    private static final Color ERROR_COLOR = new Color(192, 0, 0); ///< Alarm color.

    private final DriverIcon driverIcon = new DriverIcon(IconSize.NORMAL); ///< Renderable driver type, shared.

    @Override
    public Class getValueClass() {
        return PortInfo.class;
    }

    @Override
    protected void renderToLabel(final Object item, final JLabel label, final RenderContext context, final RenderStyle style) {
        if (item instanceof PortInfo) {
            final PortInfo info = (PortInfo) item;
            // Network ports always show the network driver icon, whatever their driver type.
            driverIcon.setDriverType(info.isNetwork() ? PortType.NETWORK : info.getDriverType());
            label.setText(info.getLabelText());
            label.setToolTipText(info.getTooltipText());
            // Error ports are drawn in dark red. Passing null restores the default foreground.
            style.setForeground(info.isError() ? ERROR_COLOR : null);
        } else {
            driverIcon.setDriverType(null);
            setPlainText(item, label);
            style.setForeground((Color) null);
        }
        // The shared driver icon is set for every row, including rows that are not ports. Those
        // rows show it with a null driver type.
        label.setIcon(driverIcon);
    }
}
