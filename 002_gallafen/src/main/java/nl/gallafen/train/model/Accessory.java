package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.TrackListener;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

/**
 * Configuration surface of an accessory: address, relay, feedback, limits, booster state and type.
 */
public interface Accessory
        extends CheckHolder, Configurable, RouteHolder {

    /**
     * Registry of the option flags stored under the OPTIONS property.
     */
    FlagSet optionsRegistry = FlagSet.noneOf(BoosterOption.class);

    /**
     * Sets the listener through which state and type changes of the accessory are routed.
     */
    void setListener(TrackListener listener);

    ObjectType getKind();

    ControlType getControlType();

    /**
     * Whether the accessory is of a known type and so ready for use.
     */
    boolean isReady();

    /**
     * The option flags stored under the OPTIONS property.
     */
    FlagSet getOptions();

    AccessoryType getAccessoryType();
    void setAccessoryType(AccessoryType type);

    void addListener(ChangeListener2 listener);

    void removeListener(ChangeListener2 listener);

    /**
     * Stores the option flags under the OPTIONS property.
     */
    void setOptions(FlagSet options);

    @Override
    ResourceSet getResources();

    Address getAddress();
    void setAddress(Address value);

    /**
     * The first output of the accessory: the number and color of its address, or null when it has
     * no address.
     */
    default RailComEntry getRailCom() {
        final Address address = getAddress();
        return address != null ? RailComEntry.of(address.getNumber(), address.getDirection()) : null;
    }

    Relay getRelay();
    void setRelay(Relay relay);

    RailItem getFeedback();
    void setFeedback(RailItem item);

    BoosterLimits getBoosterLimits();
    void setLimits(BoosterLimits limits);

    ControlAction getBoosterState();
    void setBoosterState(ControlAction booster);
    /**
     * Lets callers test a booster state before setting it.
     */
    boolean canSetBoosterState(ControlAction check);

    BoosterType getBoosterType();

    Listener getType();
    void setType(Listener listener);
    /**
     * Lets callers test a type before setting it.
     */
    boolean canSetType(Listener check);
}
