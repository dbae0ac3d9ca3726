package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.util.ResourceItem;

/**
 * Shows the block the head of a train is in, and its speed there in the speed unit the user
 * chose; a dash while the train is in no block.
 */
public final class LocationColumn extends BaseColumn {

    private final NumberEnumFormatter speedUnit;

    public LocationColumn(NumberEnumFormatter speedUnit, boolean visible) {
        super("train.location", visible);
        this.speedUnit = speedUnit;
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        if (item instanceof Train2) {
            Train2 train = (Train2) item;
            Block2 block = train.getBlockReservation().getHead();
            if (block != null) {
                setTextAndTooltip(block.getName(), block.getName() + ", " + speedUnit.format(train.getAcceleration(), true));
            } else {
                showDash();
            }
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
