/*
 * Queued command that carries the speed step and the direction for one decoder together and
 * forwards both in a single visitor call. Matching comes from VehicleCommand, so any two such
 * commands for the same vehicle object are related. Absorbing also needs an equal step and an
 * identical direction.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

/**
 * This message can be used to set a decoder speed step and direction in one
 * command.
 */
public final class DecoderStepDirectionCommand extends VehicleCommand {
	private final int step;
	private final Direction direction;

	public DecoderStepDirectionCommand(final Decoder vehicle,
			final int step, final Direction direction) {
		super(vehicle);
		this.step = step;
		this.direction = direction;
	}

	public final int getStep() {
		return this.step;
	}

	public final Direction getDirection() {
		return this.direction;
	}

	@Override
	public final boolean absorb(final Task other) {
		if (other instanceof DecoderStepDirectionCommand) {
			final DecoderStepDirectionCommand that = (DecoderStepDirectionCommand) other;
			// The direction is compared by identity, not by equals.
			return (this.vehicleId == that.vehicleId)
					&& (this.step == that.step)
					&& (this.direction == that.direction);
		}
		return false;
	}

	@Override
	public void accept(final CommandVisitor visitor) {
		visitor.setDecoderStepAndDirection((Decoder) this.vehicleId, this.step,
				this.direction);
	}

	@Override
	public void describe(final StringBuilder sb) {
		super.describe(sb);
		if (this.step >= 0) {
			sb.append(", decoderStep=");
			sb.append(this.step);
		}
		// The direction must not be null. A direction that is not known is left out of the text,
		// just as a negative step is above.
		if (this.direction.isKnown()) {
			sb.append(", direction=");
			sb.append(this.direction);
		}
	}
}
