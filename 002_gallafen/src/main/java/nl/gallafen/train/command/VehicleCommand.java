/*
 * Abstract base for commands aimed at one vehicle: it holds the vehicle, starts every description
 * with its name, and supplies a default matchesTarget.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Base for commands that target a vehicle
 */
public abstract class VehicleCommand extends AbstractEntry implements ControllerCommand {
	protected final VehicleModel vehicle;
	
	public VehicleCommand(VehicleModel vehicle) {
		this.vehicle = vehicle;
	}
	
	public final VehicleModel getVehicle() {
		return vehicle;
	}
	
	@Override
	public boolean matchesTarget(Entry e) {
		// Exact class equality, not instanceof, so a DecoderStep and a SetDirection for the same
		// vehicle never count as the same target.
		if (getClass() == e.getClass()) {
			return vehicle == ((VehicleCommand)e).vehicle;
		}
		
		return false;
	}
	
	@Override
	public void describe(StringBuilder sb) {
		sb.append("Vehicle: ");
		sb.append(vehicle.getName());		
	}
}
