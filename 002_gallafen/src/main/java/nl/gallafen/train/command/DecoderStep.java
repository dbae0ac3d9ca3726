/*
 * Command that carries a locomotive's decoder step together with its direction and passes both to
 * setVehicle on a ControllerListener. matches compares the vehicle by reference, plus the step and
 * direction. matchesTarget is inherited from VehicleCommand, so any two steps for the same vehicle
 * count as the same target.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.util.entry.Entry;

/**
 * Decoder step and direction command
 */
public final class DecoderStep extends VehicleCommand {
	private final int decoderStep;
	private final Direction2 direction;
	
	public DecoderStep(Locomotive lc, int step, Direction2 direction) {
		super(lc);
		this.decoderStep = step;
		this.direction = direction;
	}

	/**
	 * @return the decoderStep
	 */
	public final int getDecoderStep() {
		return decoderStep;
	}

	/**
	 * @return the direction
	 */
	public final Direction2 getDirection() {
		return direction;
	}

	@Override
	public final boolean matches(Entry entry) {
		if (entry instanceof DecoderStep) {
			DecoderStep ds = (DecoderStep)entry;
			return vehicle == ds.vehicle && decoderStep == ds.decoderStep && direction == ds.direction;
		}
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setVehicle((Locomotive)vehicle, decoderStep, direction);
	}

	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		// A negative step is not written, so a step of -1 adds nothing to the description.
		if (decoderStep >= 0) {
			sb.append(", decoderStep=");
			sb.append(decoderStep);
		}
		if (direction.isMoving()) {
			sb.append(", direction=");
			sb.append(direction);
		}
	}

}
