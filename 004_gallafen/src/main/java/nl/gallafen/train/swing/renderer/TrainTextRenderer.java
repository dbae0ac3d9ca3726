/*
 * Renders control connections: the name as text, a tooltip built from the name and control types,
 * a status icon, and a foreground color chosen from the connection's state. Other values get
 * default rendering with the normal color.
 */
package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.model.ControlType;

public class TrainTextRenderer extends LabelRenderer {

    private static final long serialVersionUID = 5284845113593766355L;

    private static final Color GRAY_TEXT = Color.GRAY;

    private static final Color NAVY_TEXT = new Color(0, 0, 128);


    private final nl.gallafen.train.swing.icon.StatusIcon
        icon =
        new nl.gallafen.train.swing.icon.StatusIcon(IconSize.NORMAL);


    public Class getType() {
        return Connection2.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof Connection2) {

            Connection2 connection = (Connection2) value;

            String text = buildLabel(connection);
            icon.statusIcon(connection);

            // renderDefault runs first, and the text, tooltip and icon set after it replace
            // whatever it put on the label.
            renderDefault(connection, label);
            label.setText(connection.getName());
            label.setToolTipText(text);
            label.setIcon(icon);
            // A disabled connection shows gray even when reserved; only an enabled, reserved one
            // shows navy, and null restores the normal color.
            if (!connection.isEnabled()) {
                styleTarget.setForeground(GRAY_TEXT);
            }
            else if (connection.isReserved()) {
                styleTarget.setForeground(NAVY_TEXT);
            }
            else {
                styleTarget.setForeground((Color) null);
            }
        }
        else {
            renderDefault(value, label);
            styleTarget.setForeground((Color) null);
        }
    }

    /**
     * Builds the tooltip: the name followed by the first letters of the control types in brackets.
     */
    private String buildLabel(Connection2 connection) {

        StringBuilder buffer = new StringBuilder();
        buffer.append(connection.getName());

        buffer.append(" [");
        // Each control type adds the first character of its enum name, so a connection named Main
        // with types whose names start with A and B gives "Main [AB]", and one with none gives
        // "Main []".
        for (ControlType controlType : (Iterable<ControlType>) connection.getControlTypes()) {
            buffer.append(controlType.name().charAt(0));
        }
        buffer.append("]");

        return buffer.toString();
    }
}
