/*
 * Command carrying a register value for a locomotive's decoder, passing the locomotive, decoder
 * id, register and value to setVehicleConfiguration on a ControllerListener. It mirrors
 * RegisterValue but targets a vehicle instead of a track element. It replaces the class-equality
 * matchesTarget from VehicleCommand with its own test.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Register value command
 */
public final class VehicleRegisterValue extends VehicleCommand {
	/**
	 * Identifies the requested decoder
	 */
	private final Identifier addressId;

	/**
	 * Register to be read or written
	 */
	private final Register register;

	/**
	 * New value
	 */
	private final CvAction value;

	/**
	 * Constructor
	 */
	public VehicleRegisterValue(Locomotive lc,
			Identifier addressId,
			Register register,
			CvAction value) {
		super(lc);			
		this.addressId = addressId;
		this.register = register;
		this.value = value;
	}
	
	public Register getRegister() {
		return register;
	}
	
	public CvAction getValue() {
		return value;
	}

	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof VehicleRegisterValue) {
			VehicleRegisterValue sc = (VehicleRegisterValue)entry;
			// Full match needs the same vehicle object, an equal decoder id, an equal register and
			// an equal value.
			return vehicle == sc.vehicle && 
					addressId.equalsId(sc.addressId) && 
					register.equals(sc.register) && 
					value.equals(sc.value);
		}
		return false;
	}

	@Override
	public final boolean matchesTarget(Entry entry) {
		if (entry instanceof VehicleRegisterValue) {
			VehicleRegisterValue sc = (VehicleRegisterValue)entry;
			// The value is dropped and registers are compared by number only, so two writes of
			// different values to one register number on the same decoder of the same vehicle are
			// one target.
			return vehicle == sc.vehicle && 
					addressId.equalsId(sc.addressId) && 
					register.isSameNumber(sc.register);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		// The cast to Locomotive holds because the only constructor takes a Locomotive.
		l.setVehicleConfiguration((Locomotive)vehicle, addressId, register, value);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", id=");
		addressId.appendHex(sb);
		sb.append(", register=");
		sb.append(register);
		sb.append(", value=");
		sb.append(value);
	}	
}
