/*
 * Sensor predicate that accepts a sensor only when it reports isLocked; LayoutUtils.hasClearPath
 * uses it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.BlockPredicate;
import nl.gallafen.train.model.Sensor;

final class ActiveTrackFilter implements BlockPredicate {

    public boolean test(Sensor fb) {
        return fb.isLocked();
    }
}
