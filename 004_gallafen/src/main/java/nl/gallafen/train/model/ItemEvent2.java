package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * Request about a signal, keyed by the signal; a pending request for the same signal makes a new
 * one redundant, so it is replaced.
 */
public abstract class ItemEvent2 extends ItemBase {

    protected final Signal item;

    public ItemEvent2(Signal item) {
        this.item = item;
    }

    @Override
    public final Signal getItem() {
        return item;
    }

    @Override
    public final boolean isEqualTo(ItemBase evt) {
        if(evt instanceof ItemEvent2) {
            ItemEvent2 other = (ItemEvent2)evt;
            return item == other.item;
        }
        else {
            return false;
        }
    }

    @Override
    public void describeTo(StringBuilder buf) {
        buf.append("\nItem: ");
        buf.append(item);
    }
}
