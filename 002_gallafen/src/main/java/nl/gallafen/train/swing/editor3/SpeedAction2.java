package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.Train2;

/**
 * Select speed of control for the selected item.
 */
public final class SpeedAction2 extends AbstractAction {

	private static final long serialVersionUID = -4186371533145537304L;

	/** Numeric version of action. */
	private final float speed;

	/** Menu providing the selection. */
	final TrainMenu owner;

	/**
	 * Construct speed action.
	 * @param menu menu providing the selection
	 * @param setting speed setting of this action
	 */
	public SpeedAction2(final TrainMenu menu, final float setting) {
		// The action name is built from the float, for example 0.5 gives "loc.speed.0.5".
		super("loc.speed." + setting);
		owner = menu;
		speed = setting;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final ResourceItem selection;

		selection = (ResourceItem) owner.getSelectedItem();
		if (selection instanceof Train2) {
			final Train2 train;

			train = (Train2) selection;
			// The speed is applied only to a running train whose timetable is active; in any other
			// case the action does nothing.
			if (train.isRunning() && train.getTimetable().isActive())
				train.setAcceleration(owner.toDisplaySpeed(speed));
		} else if (selection instanceof SpeedDevice) {
			final SpeedDevice device;

			device = (SpeedDevice) selection;
			// A device that is not ready ignores the action; any other kind of selection is
			// ignored as well.
			if (device.isReady())
				device.setVolume(owner.toDisplaySpeed(speed));
		}
	}
}
