/*
 * Sensor predicate that accepts only sensors of type OCCUPANCY; LayoutUtils.hasOccupancy tests a
 * block's feedback sensors with it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.BlockPredicate;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Sensor;

final class OccupancyFilter implements BlockPredicate {

    public boolean test(Sensor fb) {
        return fb.getType() == FeedbackType.OCCUPANCY;
    }
}
