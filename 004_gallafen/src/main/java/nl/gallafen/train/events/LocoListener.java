package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;

/**
 * Locomotive event listener interface.
 */
public interface LocoListener extends Handler2 {

    /**
     * This value represents none.
     */
    int NONE = -1;

    /**
     * This method is called by an event when a locomotive was disconnected.
     * @param loco The locomotive that was released.
     */
    void onLocoReleased(LayoutCar loco);

    /**
     * This method is called by an event when the assigned locomotive has changed.
     */
    void onLocoAssigned(LayoutCar loco);

    /**
     * This method is called by an event when a locomotive speed has changed.
     *
     * @param loco  The locomotive.
     * @param speed The new speed entry.
     */
    void onLocoSpeedChanged(LayoutCar loco, float speed);

    /**
     * This method is called by an event when a locomotive direction has changed.
     * @param loco The locomotive.
     * @param dir The new direction.
     */
    void onLocoDirectionChanged(LayoutCar loco, int dir);

    /**
     * This method is called by an event when a locomotive functions have changed.
     * @param loco The locomotive.
     * @param fu The new functions.
     */
    void onLocoFunctionChanged(LayoutCar loco, int fu);

    /**
     * This method is called by an event when one of the locomotive properties have changed.
     * @param loco The locomotive.
     * @param property The property that was changed.
     * @param val The new/updated value.
     */
    void onLocoUpdated(LayoutCar loco, LocomotiveProperty property, Object val);
}
