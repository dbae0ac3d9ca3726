package nl.gallafen.train.control.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Switch one output (address and colour) of an accessory decoder on or off
 */
public final class SetColorCommand extends AbstractEntry implements ControllerCommand {
	private final Address address;
	private final boolean on;

	public SetColorCommand(Address address, boolean on) {
		this.address = address;
		this.on = on;
	}

	/**
	 * @return address and colour of the output
	 */
	public Address getAddress() {
		return address;
	}

	/**
	 * Get on state
	 * @return new on or off state
	 */
	public boolean isOn() {
		return on;
	}

	/**
	 * Matches when the output and the on state both agree.
	 */
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof SetColorCommand) {
			SetColorCommand cmd = (SetColorCommand)entry;
			return address.equals(cmd.address) && on == cmd.on;
		}
		return false;
	}

	/**
	 * Ignores the on state: a newer command for the same output replaces an older one.
	 */
	@Override
	public boolean matchesTarget(Entry entry) {
		if (entry instanceof SetColorCommand) {
			return address.equals(((SetColorCommand)entry).address);
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setAddress(address, on);
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Output: ");
		sb.append(address);
		sb.append(" -> ");
		sb.append(on ? "on" : "off");
	}
}
