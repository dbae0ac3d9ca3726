package nl.gallafen.train.control.command;

import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Add a vehicle to the controller, which sets it up for driving
 */
public final class AddVehicle extends VehicleCommand {

	public AddVehicle(Locomotive lc) {
		super(lc);
	}

	/**
	 * Same vehicle instance is all that is needed for a match.
	 */
	@Override
	public boolean matches(Entry entry) {
		return entry instanceof AddVehicle && vehicle == ((AddVehicle)entry).vehicle;
	}

	@Override
	public void dispatch(ControllerListener l) {
		// The cast holds because only a Locomotive can be passed to the constructor.
		l.initVehicle((Locomotive)vehicle);
	}
}
