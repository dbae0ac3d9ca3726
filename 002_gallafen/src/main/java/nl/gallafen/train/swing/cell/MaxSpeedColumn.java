package nl.gallafen.train.swing.cell;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;

public final class MaxSpeedColumn extends SpeedColumnBase {

    public MaxSpeedColumn(final nl.gallafen.swing.util.Scale scale, final boolean isTrain) {
     super("speed.max", "speed.max", scale, isTrain);
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
        // A train's maximum speed depends on its location, while a locomotive's depends on its
        // direction.
        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         setValue(train.getConsist().forDirection(train.getTrainLocation()));
         setActive(train.isActive());
        } else if (element instanceof Locomotive) {
         final Locomotive loc = (Locomotive) element;
         setValue(loc.getSpeedModel().maxSpeed(loc.getDirection()));
         setActive(loc.isEnabled());
        } else {
         // Active state is left as it was for other elements.
         showNone();
        }
    }
}
