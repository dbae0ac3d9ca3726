/*
 * Command telling a ControllerListener that a locomotive is handed over, passing along the
 * controller and identifier it had before. Two hand-over commands match whenever they name the
 * same vehicle object, whatever their old controller or id.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Hand-over vehicle command
 */
public final class HandOverVehicle extends VehicleCommand {
	private final Controller oldInterface;
	private final Identifier oldId;
	
	public HandOverVehicle(Locomotive lc, Controller interfaceBefore, Identifier oldId) {
		super(lc);
		oldInterface = interfaceBefore;
		this.oldId = oldId;
	}	
	
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof HandOverVehicle) {
			HandOverVehicle hv = (HandOverVehicle)entry;
			return vehicle == hv.vehicle;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.handOverVehicle((Locomotive)vehicle, oldInterface, oldId);
	}
	
	@Override
	public final void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", handOverVehicle");
		// oldInterface may be null and is then omitted, but oldId is used without a null check and
		// must be non-null.
		if (oldInterface != null) {
			sb.append(" oldIntf=");
			sb.append(oldInterface.getName());
		}
		if (oldId.isValid()) {
			sb.append(", oldId=");
			oldId.appendHex(sb);
		}
	}	
}
