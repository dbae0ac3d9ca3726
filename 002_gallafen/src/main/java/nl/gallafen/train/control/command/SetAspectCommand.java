package nl.gallafen.train.control.command;

import nl.gallafen.train.control.ControllerCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Block;
import nl.gallafen.util.entry.AbstractEntry;
import nl.gallafen.util.entry.Entry;

/**
 * Show an aspect on the accessory decoder at an address
 */
public final class SetAspectCommand extends AbstractEntry implements ControllerCommand {
	private final int address;
	private final Block aspect;

	public SetAspectCommand(int address, Block aspect) {
		this.address = address;
		this.aspect = aspect;
	}

	public int getAddress() {
		return address;
	}

	public Block getAspect() {
		return aspect;
	}

	/**
	 * Matches when the address and the aspect both agree.
	 */
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof SetAspectCommand) {
			SetAspectCommand cmd = (SetAspectCommand)entry;
			return address == cmd.address && aspect == cmd.aspect;
		}
		return false;
	}

	/**
	 * Ignores the aspect: a newer aspect for the same address replaces an older one.
	 */
	@Override
	public boolean matchesTarget(Entry entry) {
		if (entry instanceof SetAspectCommand) {
			return address == ((SetAspectCommand)entry).address;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setAspect(address, aspect);
	}

	@Override
	public void describe(StringBuilder sb) {
		sb.append("Aspect: address=");
		sb.append(address);
		sb.append(" -> ");
		sb.append(aspect);
	}
}
