package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.connection.AddressRange;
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

    /**
     * @return the interface the accessory is switched through, or null
     */
    nl.gallafen.train.control.Controller getInterface();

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

    /**
     * The first of the outputs the accessory is switched through; the others follow by getNext().
     */
    default RailComEntry getFirstEntry() {
        return getRailCom();
    }

    /**
     * The address an extended accessory command goes to, 0 when the accessory has none.
     */
    default int getExtendedAddress() {
        final Address address = getAddress();
        return address != null ? address.getNumber() : 0;
    }

    /**
     * Sets the label shown for the accessory.
     */
    void setLabel(String label);

    /**
     * The range of addresses typed in for the accessory, or null when none is set.
     */
    AddressRange getAddressRange();
    void setAddressRange(AddressRange range);

    /**
     * The number the accessory has on the decoder list of its interface.
     */
    int getNumber();
    void setNumber(int number);

    nl.gallafen.train.control.Controller getController();
    void setController(nl.gallafen.train.control.Controller controller);

    void setBoosterType(BoosterType type);

    FlagSet getOrientation();
    void setOrientation(FlagSet orientation);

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

    /**
     * Adds the item to the items the accessory holds.
     */
    void addItem(Item item);

    /**
     * Replaces the items the accessory holds by the one item.
     */
    void setItem(Item item);

    /**
     * The layout element the accessory is, or null when it is none.
     */
    default TrackElement getItem() {
        return this instanceof TrackElement ? (TrackElement) this : null;
    }

    /**
     * The state the accessory shows: every lamp lit while its booster state is on, none while it
     * is off, and no state when it has no booster state.
     */
    default AccessoryState getAccessoryState() {
        final ControlAction state = getBoosterState();
        if (state == null) {
            return AccessoryState.NO;
        }
        return state.isOn() ? AccessoryState.ALL : AccessoryState.NONE;
    }

    Listener getType();
    void setType(Listener listener);
    /**
     * Lets callers test a type before setting it.
     */
    boolean canSetType(Listener check);
}
