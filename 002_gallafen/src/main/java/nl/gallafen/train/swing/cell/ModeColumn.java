package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainMode;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Shows whether a train runs as a train or shunts.
 */
public final class ModeColumn extends BaseColumn {

    public ModeColumn(boolean visible) {
        super("train.mode", visible);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2) item;
            TrainMode mode = train.getMode();
            setText(Messages.get(mode.isShunting() ? "train.mode.shunting" : "train.mode.train"));
            setGrayed(train.isEnabled());
        } else {
            clear();
        }
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
