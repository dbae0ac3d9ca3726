/*
 * Creates accessories from a name and description, and attaches booster states and types to them.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;

public interface AccessoryFactory extends NamedList {

    void attachBoosterState(Accessory accessory, ControlAction booster);
    void attachType(Accessory accessory, Listener listener);

    Accessory createAccessory(String name, String description);
}
