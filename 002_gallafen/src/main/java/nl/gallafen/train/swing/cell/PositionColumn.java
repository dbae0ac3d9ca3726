/*
 * Shows a train's position within its reserved block as a whole number, and shows no value for
 * locomotives and other items. For a train it looks up the train's TrainState in the reserved
 * block's train bag. If the train has no block or the bag does not hold it, the cell shows the
 * empty marker instead of a number.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventSource;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Block2;

public final class PositionColumn extends MeasureColumnBase {
    public PositionColumn(final nl.gallafen.swing.format.EnumFormatter units, final boolean isTrain) {
     super("item.position", units, isTrain);
    }

    /**
     * Updates the cell with the specified train information.
     *
     * @param element Element of this cell.
     */
    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
     if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         final Block2 block = train.getBlockReservation().getBlock();
         // With no reserved block there is nothing to search, so the null state leads to
         // showEmpty.
         final TrainState trainState = block != null ? block.getTrainBag().findTrain(train) : null;
         if (trainState != null) {
                 float position = trainState.getAdjustedPosition();
                 // NaN is passed through unrounded because Math.round(NaN) returns 0, which would
                 // show a false position; a value such as 12.6 becomes 13.0.
                 if (!Float.isNaN(position)) {
                  position = Math.round(position);
                 }
                 setValue(position);
         } else {
             showEmpty();
         }
         setActive(train.isActive());
     } else if (element instanceof Locomotive) {
         final Locomotive loc = (Locomotive) element;
         showNone();
         setActive(loc.isEnabled());
     } else {
         // Items that are neither trains nor locomotives show nothing but are still drawn as
         // active.
         showNone();
         setActive(true);
     }
    }

    @Override
    public void configure(EventSource source) {
        source.setValue(0.0);
    }
}
