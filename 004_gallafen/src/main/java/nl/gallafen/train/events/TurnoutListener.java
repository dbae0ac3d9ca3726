package nl.gallafen.train.events;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.layout.LocomotiveListener;
import nl.gallafen.train.model.LocomotiveProperty;

/**
 * Locomotive selection listener interface.
 */
public interface TurnoutListener extends Listener {

    /**
     * This method is called by an event when the parent object was created.
     * @param parent The parent object.
     */
    void onTurnoutCreated(LocomotiveListener parent);

    /**
     * This method is called by an event when a locomotive was set on the parent object.
     * @param locomotive The set locomotive.
     */
    void onTurnoutSet(LocomotiveListener parent, LayoutCar locomotive);

    /**
     * Method called when a locomotive property was changed.
     * @param parent The parent object.
     * @param locomotive The locomotive.
     * @param property The property that changed.
     * @param val The new value that was set.
     */
    void onTurnoutChanged(LocomotiveListener parent, LayoutCar locomotive, LocomotiveProperty property, Object val);

    /**
     * This method is called by an event when a locomotive was reset on the parent object.
     * @param locomotive The reset locomotive.
     */
    void onTurnoutReset(LocomotiveListener parent, LayoutCar locomotive);
}
