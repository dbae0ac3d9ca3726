/*
 * Queued command that sets an accessory, identified by an integer address, to a Block value and
 * hands both to a CommandVisitor. matches treats two commands as related when their addresses are
 * equal. absorb also requires equal values, so any absorb hit is also a match.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.Command;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Block;

public final class AccessoryCommand extends AbstractQueueItem implements Command {
    private final int address;
    private final Block value;

    public AccessoryCommand(final int address, final Block value) {
        this.address = address;
        this.value = value;
    }

    @Override
    public final boolean matches(final Task other) {
        if (other instanceof AccessoryCommand) {
            final AccessoryCommand that = (AccessoryCommand) other;
            return (this.address == that.address);
        }
        return false;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof AccessoryCommand) {
            final AccessoryCommand that = (AccessoryCommand) other;
            // The value uses equals rather than identity, so distinct but equal Block objects
            // count as duplicates; the value must not be null.
            return (this.address == that.address) && this.value.equals(that.value);
        }
        return false;
    }

    @Override
    public void describe(final StringBuilder sb) {
        sb.append("Accessory: ");
        sb.append(this.address);
        sb.append(" = ");
        sb.append(this.value);
    }

    @Override
    public final void accept(final CommandVisitor visitor) {
        visitor.setAccessory(this.address, this.value);
    }
}
