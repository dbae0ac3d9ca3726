/*
 * Queued command that programs a register of a decoder located in a track element, with a
 * ConfigurationAction as the value, forwarded to programInBlock. Unlike the vehicle commands, it
 * is keyed by the block it inherits and by a DecoderId, not by a vehicle object. matches relates
 * commands for the same block, a matching id and a matching register. absorb tightens the register
 * test to equals and adds an equal value.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ConfigurationAction;
import nl.gallafen.train.model.DecoderId;
import nl.gallafen.train.model.Register;

public final class ProgrammingCommand extends BlockCommand {
	private final DecoderId vehicleId;
	private final Register register;
	private final ConfigurationAction value;

	public ProgrammingCommand(final TrackElement block,
			final DecoderId vehicleId, final Register register,
			final ConfigurationAction value) {
		super(block);
		this.vehicleId = vehicleId;
		this.register = register;
		this.value = value;
	}

	@Override
	public boolean absorb(final Task other) {
		if (other instanceof ProgrammingCommand) {
			final ProgrammingCommand that = (ProgrammingCommand) other;
			// The block is compared by identity, the id with DecoderId.matches and the value with
			// equals; id, register and value must not be null.
			return (this.block == that.block)
					&& this.vehicleId.matches(that.vehicleId)
					&& this.register.equals(that.register)
					&& this.value.equals(that.value);
		}
		return false;
	}

	@Override
	public boolean matches(final Task other) {
		if (other instanceof ProgrammingCommand) {
			final ProgrammingCommand that = (ProgrammingCommand) other;
			return (this.block == that.block)
					&& this.vehicleId.matches(that.vehicleId)
					&& this.register.matches(that.register);
		}
		return false;
	}

	@Override
	public void accept(final CommandVisitor visitor) {
		visitor.programInBlock(this.block, this.vehicleId, this.register, this.value);
	}

	@Override
	public void describe(final StringBuilder sb) {
		super.describe(sb);
		sb.append(", id=");
		this.vehicleId.appendTo(sb);
		sb.append(", register=");
		sb.append(this.register);
		sb.append(", value=");
		sb.append(this.value);
	}
}
