package nl.gallafen.train.model;

import nl.gallafen.common.item.ItemBase;

/**
 * A queued command that applies to no single item, such as stop or go. It never replaces another
 * command, so each one is sent in the order given.
 */
public abstract class EmptyItem extends ItemBase {

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public boolean isEqualTo(ItemBase that) {
        return false;
    }

    @Override
    public void describeTo(StringBuilder buf) {
        appendDescription(buf);
    }

    /**
     * Appends the details of the command.
     */
    public abstract void appendDescription(StringBuilder buf);
}
