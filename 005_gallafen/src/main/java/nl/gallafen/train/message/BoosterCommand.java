/*
 * Queued command that switches one Booster to a BoosterState and passes the pair to a
 * CommandVisitor. Commands are related when they hold the same Booster object, and duplicates also
 * need the same state. The hash follows the booster alone, so it stays consistent with matches.
 */
package nl.gallafen.train.message;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;
import nl.gallafen.train.command.Command;
import nl.gallafen.train.command.CommandVisitor;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterState;

public final class BoosterCommand extends AbstractQueueItem implements Command {
    private final Booster booster;
    private final BoosterState state;

    public BoosterCommand(final Booster booster, final BoosterState state) {
        this.booster = booster;
        this.state = state;
    }

    public Booster getBooster() {
        return this.booster;
    }

    public BoosterState getState() {
        return this.state;
    }

    @Override
    public int hashCode() {
        return this.booster.hashCode();
    }

    @Override
    public boolean absorb(final Task other) {
        if (other instanceof BoosterCommand) {
            final BoosterCommand that = (BoosterCommand) other;
            // Both checks use identity: a different Booster instance with equal content is not
            // treated as the same booster.
            return (this.booster == that.booster) && (this.state == that.state);
        }
        return false;
    }

    @Override
    public boolean matches(final Task other) {
        if (other instanceof BoosterCommand) {
            final BoosterCommand that = (BoosterCommand) other;
            return (this.booster == that.booster);
        }
        return false;
    }

    @Override
    public void accept(final CommandVisitor visitor) {
        visitor.setBooster(this.booster, this.state);
    }

    @Override
    public final void describe(final StringBuilder sb) {
        sb.append("Booster: ");
        sb.append(this.booster.getName());
        sb.append(" = ");
        sb.append(this.state);
    }
}
