package nl.gallafen.train.device.command;

import nl.gallafen.train.command.VehicleCommand;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Decoder step command, leaving the direction as it is
 */
public final class SetDecoderStep extends VehicleCommand {
	private final int decoderStep;

	public SetDecoderStep(Locomotive lc, int step) {
		super(lc);
		this.decoderStep = step;
	}

	public final int getDecoderStep() {
		return decoderStep;
	}

	/**
	 * Same vehicle instance and step are needed for a match.
	 */
	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof SetDecoderStep) {
			SetDecoderStep ds = (SetDecoderStep)entry;
			return vehicle == ds.vehicle && decoderStep == ds.decoderStep;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setDecoderStep((Locomotive)vehicle, decoderStep);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		sb.append(", decoderStep=");
		sb.append(decoderStep);
	}
}
