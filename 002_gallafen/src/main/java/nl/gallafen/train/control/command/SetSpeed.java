package nl.gallafen.train.control.command;

import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Speed was set command
 */
public final class SetSpeed extends VehicleCommand {
	private final int speed;

	public SetSpeed(Locomotive lc, int speed) {
		super(lc);
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * Same vehicle instance and speed are needed for a match.
	 */
	@Override
	public boolean matches(Entry entry) {
		if (entry instanceof SetSpeed) {
			SetSpeed ss = (SetSpeed)entry;
			return vehicle == ss.vehicle && speed == ss.speed;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		// The cast holds because only a Locomotive can be passed to the constructor.
		l.setDecoderStep((Locomotive)vehicle, speed);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", speed=");
		sb.append(speed);
	}
}
