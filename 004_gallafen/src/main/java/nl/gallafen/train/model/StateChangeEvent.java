package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Change of a signal's state, keyed by the signal; a later change to the same signal replaces a
 * pending one. The delay is the time in milliseconds the signal needs to switch.
 */
public abstract class StateChangeEvent extends ItemBase {

    protected final Signal item;
    protected final State newState;
    protected final int delay;

    public StateChangeEvent(Signal item, State newState, int delay) {
        this.item = item;
        this.newState = newState;
        this.delay = delay;
    }

    @Override
    public final Signal getItem() {
        return item;
    }

    @Override
    public final boolean isEqualTo(ItemBase evt) {
        if(evt instanceof StateChangeEvent) {
            StateChangeEvent other = (StateChangeEvent)evt;
            return item == other.item;
        }
        else {
            return false;
        }
    }

    public final int getDelay() {
        return delay;
    }

    @Override
    public void describeTo(StringBuilder buf) {
        buf.append("\nItem: ");
        buf.append(item);
        buf.append(", newState=");
        buf.append(newState);
        buf.append(", delay=");
        buf.append(delay);
    }
}
