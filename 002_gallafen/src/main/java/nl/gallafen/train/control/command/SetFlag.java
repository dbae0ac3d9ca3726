package nl.gallafen.train.control.command;

import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Switch one function of a vehicle on or off
 */
public final class SetFlag extends VehicleCommand {
	private final int function;
	private final boolean on;

	public SetFlag(Locomotive lc, int function, boolean on) {
		super(lc);
		this.function = function;
		this.on = on;
	}

	public int getFunction() {
		return function;
	}

	public boolean isOn() {
		return on;
	}

	/**
	 * Matches when the vehicle instance, the function and the on state all agree.
	 */
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof SetFlag) {
			SetFlag sf = (SetFlag)entry;
			return vehicle == sf.vehicle && function == sf.function && on == sf.on;
		}
		return false;
	}

	/**
	 * Ignores the on state: a newer command for the same function of the vehicle replaces an
	 * older one, while commands for other functions stay.
	 */
	@Override
	public boolean matchesTarget(Entry entry) {
		return super.matchesTarget(entry) && function == ((SetFlag)entry).function;
	}

	@Override
	public void dispatch(ControllerListener l) {
		// The cast holds because only a Locomotive can be passed to the constructor.
		l.setFunction((Locomotive)vehicle, function, on);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", function=");
		sb.append(function);
		sb.append(" -> ");
		sb.append(on ? "on" : "off");
	}
}
