/*
 * Table column that shows whether a train is locked or free as localized text and passes the
 * train's enabled flag to setGrayed.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Train2;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Shows whether a train is locked or free.
 */
public final class StateColumn extends BaseColumn {

    public StateColumn(boolean visible) {
        super("train.state", visible);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2) item;
            setText(Messages.get(train.getLockState().isLocked() ? "train.locked" : "train.free"));
            setGrayed(train.isEnabled());
        } else {
            // Rows whose item is not a Train2, including a null item, are cleared so no text from
            // an earlier row stays in the cell.
            clear();
        }
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
