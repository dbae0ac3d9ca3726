package nl.gallafen.train.device.command;

import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Command that switches one function of a vehicle on or off
 */
public final class SetFunctionState extends VehicleCommand {
	private final int function;
	private final boolean state;

	public SetFunctionState(Locomotive lc, int function, boolean state) {
		super(lc);
		this.function = function;
		this.state = state;
	}

	public int getFunction() {
		return function;
	}

	public boolean getState() {
		return state;
	}

	/**
	 * Same vehicle instance, function index and state are needed for a match.
	 */
	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof SetFunctionState) {
			SetFunctionState sf = (SetFunctionState)entry;
			return vehicle == sf.vehicle && function == sf.function && state == sf.state;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setFunction((Locomotive)vehicle, function, state);
	}

	@Override
	public final void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", function=");
		sb.append(function);
		sb.append(", state=");
		sb.append(state);
	}
}
