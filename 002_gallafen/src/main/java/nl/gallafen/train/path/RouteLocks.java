package nl.gallafen.train.path;

import java.util.Map;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.util.MapFactory;

/**
 * The locks on the accessories of the routes that lanes claim. An accessory is held by one route at
 * a time: a lock is taken for all steps of a route at once, and stays pending until it is confirmed
 * or unlocked.
 */
public final class RouteLocks {

    /**
     * Map from accessory to whether its lock is confirmed; guarded by this object's monitor.
     */
    private final Map locks = MapFactory.newHashMap();

    /**
     * @return true when no accessory of the route is locked
     */
    public synchronized boolean isAvailable(TrackRoute items) {
        for (AccessoryStep step : items) {
            if (locks.containsKey(step.getAccessory()))
                return false;
        }
        return true;
    }

    /**
     * Locks every accessory of the route, or none when one of them is already locked.
     *
     * @return true when the route was locked
     */
    public synchronized boolean tryLock(TrackRoute items) {
        if (!isAvailable(items))
            return false;
        for (AccessoryStep step : items)
            locks.put(step.getAccessory(), Boolean.FALSE);
        return true;
    }

    /**
     * Confirms the locks of the route's accessories; accessories it did not lock stay as they are.
     */
    public synchronized void confirm(TrackRoute items) {
        for (AccessoryStep step : items) {
            TrackElement accessory = step.getAccessory();
            if (locks.containsKey(accessory))
                locks.put(accessory, Boolean.TRUE);
        }
    }

    /**
     * Releases the locks of the route's accessories.
     */
    public synchronized void unlock(TrackRoute items) {
        for (AccessoryStep step : items)
            locks.remove(step.getAccessory());
    }
}
