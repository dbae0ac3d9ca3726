package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;

public final class MaxSpeedColumn extends MeasureColumn {

    public MaxSpeedColumn(final NumberEnumFormatter scale, final boolean isTrain) {
     super("speed.max", "speed.max", scale, isTrain);
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
        // A train's maximum speed depends on its location, while a locomotive shows its own
        // maximum speed.
        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         setValue(train.getConsist().getSpeedLimit().forDirection(train.getTrainLocation()));
         setActive(train.isActive());
        } else if (element instanceof Locomotive) {
         final Locomotive loc = (Locomotive) element;
         setValue(loc.getMaxSpeed());
         setActive(loc.isEnabled());
        } else {
         // Active state is left as it was for other elements.
         showNone();
        }
    }
}
