/*
 * Command that switches identify on or off for one identifier and passes the new state to
 * notifyIdentifierChange on a ControllerListener. It derives from AbstractEntry directly rather
 * than VehicleCommand, so it supplies its own matchesTarget.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Set or clear identify for an identifier
 */
public final class Identify extends AbstractEntry implements ControllerCommand {
	private final Identifier identifier;
	private boolean on;
	
	public Identify(Identifier identifier, boolean newState) {
		this.identifier = identifier;
		this.on = newState;
	}
	
	/**
	 * Get identifier
	 * @return identifier of object
	 */
	public Identifier getIdentifier() {
		return identifier;
	}
	
	/**
	 * Get on state
	 * @return new on or off state
	 */
	public boolean isOn() {
		return on;
	}	

	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof Identify) {
			Identify id = (Identify)entry;
			// Identifiers are compared with equalsId rather than by reference, so two distinct
			// Identifier objects for the same id still match.
			return identifier.equalsId(id.identifier) && on == id.on;
		}
		return false;
	}

	@Override
	public boolean matchesTarget(Entry entry) {
		if (entry instanceof Identify) {
			Identify id = (Identify)entry;
			// The on state is ignored here, so an on and an off command for the same identifier
			// count as the same target.
			return identifier.equalsId(id.identifier);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.notifyIdentifierChange(identifier, on);
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Identify: ID=0x");
		identifier.appendHex(sb);
		sb.append(" -> ");
		sb.append(on ? "on" : "off");
	}

}
