/*
 * Queued command that sets a speed step on one decoder and forwards it through setDecoderStep.
 * Matching is inherited, so any two step commands for the same vehicle object are related.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Decoder;

public final class DecoderStepCommand extends VehicleCommand {
    private final int step;

    public DecoderStepCommand(final Decoder vehicle,
            final int step) {
        super(vehicle);
        this.step = step;
    }

    public int getStep() {
        return this.step;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof DecoderStepCommand) {
            final DecoderStepCommand that = (DecoderStepCommand) other;
            return (this.vehicleId == that.vehicleId)
                    && (this.step == that.step);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        // The cast holds because the only constructor takes a Decoder.
        visitor.setDecoderStep((Decoder) this.vehicleId,
                this.step);
    }

    @Override
    public void describe(final StringBuilder sb) {
        super.describe(sb);
        // Negative steps are left out of the text: step -1 gives just the vehicle part, while step
        // 14 appends ", decoderStep=14".
        if (this.step >= 0) {
            sb.append(", decoderStep=");
            sb.append(this.step);
        }
    }
}
