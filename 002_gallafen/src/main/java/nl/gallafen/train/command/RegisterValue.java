/*
 * Command carrying a register value for a decoder named by addressId on a track element, handing
 * all four parts to setAccessoryConfiguration on a ControllerListener. matches demands the same
 * element object, an equal id, an equal register and an equal value. matchesTarget drops the value
 * and compares registers only by isSameNumber.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.entry.Entry;

/**
 * Command: register value
 */
public final class RegisterValue extends TrackCommand {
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
	public RegisterValue(TrackElement elementName, Identifier addressId, Register register, CvAction value) {
		super(elementName);
		this.addressId = addressId;
		this.register = register;
		this.value = value;		
	}

	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof RegisterValue) {
			RegisterValue sc = (RegisterValue)entry;
			return elementName == sc.elementName &&
					addressId.equalsId(sc.addressId) && 
					register.equals(sc.register) &&
					value.equals(sc.value);
		}

		return false;
	}

	@Override
	public boolean matchesTarget(Entry entry) {
		if (entry instanceof RegisterValue) {
			RegisterValue sc = (RegisterValue)entry;
			// With the value left out, a newer write to the same register number of the same
			// decoder counts as the same target as an older one holding a different value.
			return elementName == sc.elementName &&
					addressId.equalsId(sc.addressId) &&
					register.isSameNumber(sc.register);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setAccessoryConfiguration(elementName, addressId, register, value);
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
