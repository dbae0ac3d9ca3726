/*
 * Static helpers for sensor mouse handling: toggling a sensor's visibility and building its
 * tooltip with locomotive address details.
 */
package nl.gallafen.train.swing.render;

import java.awt.event.MouseEvent;

import nl.gallafen.common.Messages;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.format.ItemFormatter;

public class SensorInteraction {
    /**
     * Looked up once, when the class loads.
     */
    private static final String locomotiveText = Messages.get("locomotive");

    /**
     * Flips visibility only when Alt is held or the sensor's locomotive slot has no connected
     * interface; a null sensor is ignored.
     */
    public static void toggleSensor(Sensor sensor, MouseEvent event) {
        if (sensor != null) {
            Slot controller = sensor.getLocomotive();
            Connection2 connection = controller != null ? controller.getInterface() : null;
            if (event.isAltDown() || connection == null || !connection.isConnected())
                sensor.setVisible(!sensor.isVisible());
        }
    }

    public static String getTooltip(SensorComponent component, MouseEvent event) {
        return buildTooltip(component.getSensor(), component.getLabelProvider(), event);
    }

    /**
     * helper must not be null; sensor may be null and is handed to formatSignal. For a LocoAddress
     * reference the text gains the address and, when polarity is known, a sign: base "X" with an
     * inverted address 3 becomes "X, " + locomotiveText + " = 3 -".
     */
    public static String buildTooltip(Sensor sensor, ItemFormatter helper, MouseEvent event) {
        String tooltip = helper.formatSignal(sensor);
        if (tooltip != null && sensor != null) {
            ObjectRef source = sensor.getRef();
            if (source instanceof LocoAddress) {
                StringBuilder sb = new StringBuilder(tooltip.length() + 24);
                LocoAddress locoAddress = (LocoAddress) source;
                OutputPolarity polarity = locoAddress.getPolarity();
                sb.append(tooltip);
                sb.append(", ");
                sb.append(locomotiveText);
                sb.append(" = ");
                sb.append(locoAddress.getAddress());

                if (polarity != null)
                    sb.append(polarity.isInverted() ? " -" : " +");

                tooltip = sb.toString();
            }
        }

        return tooltip;
    }

    private SensorInteraction() {
    }
}
