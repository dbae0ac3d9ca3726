package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

/**
 * Action that sets the owner's locomotive to a fixed speed given in the internal unit.
 */
public final class SpeedAction extends AbstractAction {
	/**
	 * <p>
	 * Creeren van een actie voor het doorsturen van een {@code SPEED}.
	 * </p>
	 * 
	 * @param owner
	 *            De bediening waarvan de locomotief gebruikt wordt.
	 * @param value
	 *            De snelheid.
	 */
	public SpeedAction(SpeedControls owner, float value) {
		// The name is built from the speed, for example 20.0 gives "loc.speed.20.0".
		super("loc.speed." + value);
		this.owner = owner;
		this.speed = value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Locomotive2 locomotive = (Locomotive2) owner.getVehicle();
		if (locomotive != null) {
			// The stored speed is converted before it is set; nothing happens without a vehicle.
			locomotive.setSpeed(owner.toDisplay(speed));
		}
	}

	private static final long serialVersionUID = -4186371533145537304L;

	private final float speed;
	final SpeedControls owner;
}
