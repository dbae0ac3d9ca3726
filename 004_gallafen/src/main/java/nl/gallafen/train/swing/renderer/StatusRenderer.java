/*
 * Renders serial port identifiers with the port name as text, its description as tooltip and a
 * port type icon, and switches the text to dark red when the port has a description.
 */
package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.serial.PortIdentifier;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

public class StatusRenderer extends LabelRenderer {

    private static final long serialVersionUID = 5284845113593766355L;

    private final static Color ALERT_COLOR = new Color(192, 0, 0);


    private final nl.gallafen.train.swing.icon.PortTypeIcon statusIcon =
        new nl.gallafen.train.swing.icon.PortTypeIcon(IconSize.NORMAL);


    public Class getType() {
        return PortIdentifier.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof PortIdentifier) {

            PortIdentifier port = (PortIdentifier) value;
            statusIcon.portIcon(port.getType());

            label.setText(port.getName());
            label.setToolTipText(port.getDescriptionOrNull());
            // The color 192, 0, 0 marks ports that carry a description; null restores the normal
            // style.
            styleTarget.setForeground(port.hasDescription() ? ALERT_COLOR : null);
        }
        else {

            // Non-port values still get the icon, reset with a null type, because the label's icon
            // is set after both branches.
            statusIcon.portIcon(null);
            renderDefault(value, label);
            styleTarget.setForeground((Color) null);
        }

        label.setIcon(statusIcon);
    }

}
