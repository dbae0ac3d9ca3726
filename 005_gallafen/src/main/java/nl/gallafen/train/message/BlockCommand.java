package nl.gallafen.train.message;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.Command;
import nl.gallafen.train.model.TrackElement;

/**
 * Base for commands aimed at one block; subclasses add fields and their own equality.
 */
public abstract class BlockCommand extends AbstractQueueItem implements Command {
    protected final TrackElement block;

    public BlockCommand(final TrackElement block) {
        this.block = block;
    }

    public final TrackElement getBlock() {
        return this.block;
    }

    @Override
    public boolean matches(final Task other) {
        // Same class and the same block object, as for the vehicle commands.
        if (this.getClass() == other.getClass()) {
            final BlockCommand that = (BlockCommand) other;
            return (this.block == that.block);
        }
        return false;
    }

    @Override
    public void describe(final StringBuilder sb) {
        sb.append("Block: ");
        sb.append(this.block.getName());
    }
}
