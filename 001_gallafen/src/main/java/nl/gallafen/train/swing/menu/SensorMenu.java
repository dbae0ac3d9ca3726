package nl.gallafen.train.swing.menu;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.Sensor;

/**
 * The context menu of a feedback sensor: it turns the sensor on or off and inverts its reading.
 */
public final class SensorMenu extends PopupMenuBase {

	/**
	 * Adds the items of the sensor to the menu.
	 * @param menu the context menu
	 */
	public static void show(final JPopupMenu menu, final Sensor sensor) {
		new SensorMenu(menu).addSensorItems(sensor);
	}

	private SensorMenu(final JPopupMenu menu) {
		super(menu);
	}

	private void addSensorItems(final Sensor sensor) {
		appendSeparator();
		// The check marks show the state when the menu opened.
		addChoice(Localizer.getText("feedback.enabled"), sensor.isEnabled(),
				e -> sensor.setEnabled(!sensor.isEnabled()));
		addChoice(Localizer.getText("feedback.inverted"), sensor.isInverted(),
				e -> sensor.setInverted(!sensor.isInverted()));
	}
}
