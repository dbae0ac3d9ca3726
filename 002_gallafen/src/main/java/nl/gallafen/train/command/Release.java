/*
 * Command releasing a locomotive, optionally under an explicit identifier and with an extra
 * object, forwarded to releaseVehicle on a ControllerListener.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Release a locomotive
 */
public final class Release extends VehicleCommand {
	private final Identifier vehicleId;
	private final Object object;
	
	public Release(Locomotive locomotive) {
		// This form takes the id from the locomotive itself, and both shorter constructors leave
		// object null.
		this(locomotive, locomotive.getId());
	}
	
	public Release(Locomotive locomotive, Identifier id) {
		this(locomotive, id, null);
	}	
	
	
	public Release(Locomotive locomotive, Identifier id, Object o) {
		super(locomotive);
		this.vehicleId = id;
		this.object = o;
	}
	
	@Override
	public void dispatch(ControllerListener l) {
		l.releaseVehicle((Locomotive)vehicle, vehicleId, object);
	}
	
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof Release) {
			// The extra object plays no part in matching; only the vehicle reference and id
			// equality count.
			return vehicle == ((Release)entry).vehicle && vehicleId.equalsId(((Release)entry).vehicleId);
		}
		return false;
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", release");
		// The id is printed only when isValid, and the object only when non-null.
		if (vehicleId.isValid()) {
			sb.append(" id=");
			vehicleId.appendHex(sb);
		}
		if (object != null) {
			sb.append(", object=");
			sb.append(object);
		}
	}
}
