/*
 * Queued command that switches identification on or off for a decoder given by a DecoderId, passed
 * to the visitor's identify. It is not tied to a vehicle object: related commands are those whose
 * ids agree under DecoderId.matches, and duplicates also need the same on flag.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.Command;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.DecoderId;

public final class IdentifyCommand extends AbstractQueueItem implements Command {
    private final DecoderId id;
    private boolean on;

    public IdentifyCommand(final DecoderId id, final boolean on) {
        this.id = id;
        this.on = on;
    }

    public DecoderId getId() {
        return this.id;
    }

    public boolean getOn() {
        return this.on;
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof IdentifyCommand) {
            final IdentifyCommand that = (IdentifyCommand) other;
            // Ids are compared with matches rather than identity or equals, so duplicates follow
            // DecoderId's own matching rule.
            return (this.id.matches(that.id)) && (this.on == that.on);
        }
        return false;
    }

    @Override
    public boolean matches(final Task other) {
        if (other instanceof IdentifyCommand) {
            final IdentifyCommand that = (IdentifyCommand) other;
            return this.id.matches(that.id);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.identify(this.id, this.on);
    }

    @Override
    public void describe(final StringBuilder sb) {
        // The 0x prefix is written before the id's own appendTo output, followed by " -> on" or "
        // -> off".
        sb.append("Identify: ID=0x");
        this.id.appendTo(sb);
        sb.append(" -> ");
        sb.append(this.on ? "on" : "off");
    }
}
