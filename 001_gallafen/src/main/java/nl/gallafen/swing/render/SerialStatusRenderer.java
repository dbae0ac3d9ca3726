package nl.gallafen.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.communication.serial.DriverType;
import nl.gallafen.communication.serial.FtdiPortInfo;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.swing.icon.DriverIcon;

/**
 * Renderer for serial port information.
 */
public final class SerialStatusRenderer extends BaseRenderer {

    private static final Color ERROR_COLOR = new Color(192, 0, 0); ///< Alarm color.

    private final DriverIcon driverIcon = new DriverIcon(IconSize.NORMAL); ///< Renderable driver type, shared.

    @Override
    public Class getValueClass() {
        return FtdiPortInfo.class;
    }

    @Override
    protected void renderInto(final Object item, final JLabel label, final RenderContext context, final CellStyle style) {
        if (item instanceof FtdiPortInfo) {
            final FtdiPortInfo info = (FtdiPortInfo) item;
            // Network ports always show the network driver icon, whatever their driver type.
            driverIcon.setDriverType(info.isNetwork() ? DriverType.NETWORK : info.getDriverType());
            label.setText(info.getLabelText());
            label.setToolTipText(info.getTooltipText());
            // Error ports are drawn in dark red. Passing null restores the default foreground.
            style.setForeground(info.isError() ? ERROR_COLOR : null);
        } else {
            driverIcon.setDriverType(null);
            renderDefault(item, label);
            style.setForeground((Color) null);
        }
        // The shared driver icon is set for every row, including rows that are not ports. Those
        // rows show it with a null driver type.
        label.setIcon(driverIcon);
    }
}
