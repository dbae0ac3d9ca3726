/*
 * Command carrying a locomotive's function bit mask, forwarded to setFunctions on a
 * ControllerListener.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Function was set command
 */
public final class SetFunction extends VehicleCommand {
	private final BitMask function;
	
	public SetFunction(Locomotive lc, BitMask f) {
		super(lc);
		function = f;
	}
	
	public BitMask getFunction() {
		return function;
	}
	
	/**
	 * matchesTarget is inherited from VehicleCommand, so any two function commands for one vehicle
	 * target the same thing regardless of mask.
	 */
	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof SetFunction) {
			SetFunction sf = (SetFunction)entry;
			// The mask uses equals, so equal masks in different objects match, while the vehicle
			// must be the same object.
			return vehicle == sf.vehicle && function.equals(sf.function);
		}		
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setFunctions((Locomotive)vehicle, function);
	}
	
	@Override
	public final void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", newFunction=");
		sb.append(function);
	}	
}
