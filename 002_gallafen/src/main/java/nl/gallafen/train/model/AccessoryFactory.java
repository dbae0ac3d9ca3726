package nl.gallafen.train.model;

/**
 * Creates accessories and attaches booster states and types to them.
 */
public interface AccessoryFactory extends NamedList {

    void attachBoosterState(Accessory accessory, Direction booster);
    void attachType(Accessory accessory, Listener listener);

    Accessory createAccessory(String name, String description);
}
