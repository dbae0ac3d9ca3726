/*
 * Models a relay whose kind is stored in its configuration and decides how a boolean output maps
 * to a state. Route info and category both return that kind. The first and second states, and the
 * state at an index, are RelayState values.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;

/**
 * Relay
 */
public class Relay extends AbstractMappedItem implements nl.gallafen.train.model.Relay {

    /**
     * Creates a relay.
     * 
     * @param address Relay address.
     * @param name Relay name.
     * @param direction Relay direction.
     * @param type Relay type.
     */
    public Relay(String address, String name, RelayState direction, RelayKind type) {
        // The relay kind supplies the initial mapping through getForward and is also stored as a
        // configuration value, which getType reads back.
        super(address, name, direction, type.getForward());
        setValue(ConfigField.RELAY_TYPE, type);
    }

    @Override
    public final ElementType getMeasurementType() {
        return ElementType.RELAY;
    }

    @Override
    public final Class getStateClass() {
        return RelayState.class;
    }

    @Override
    public final RelayState getFirstState2() {
        return (RelayState)super.getFirstState();
    }

    @Override
    public final RelayState getSecondState2() {
        return (RelayState)super.getSecondState();
    }

    public final RelayKind getRelayTypeValue() {
        return getType();
    }

    @Override
    public final RelayKind getType() {
        // Reads the stored kind on each call, so setType takes effect at once in stateForValue.
        return (RelayKind)getValue(ConfigField.RELAY_TYPE, RelayKind.class);
    }

    @Override
    public final void setType(RelayKind routeInfo) {
        updateValue(ConfigField.RELAY_TYPE, routeInfo);
    }

    public final RelayState relayForIndex(int index) {
        return RelayState.fromIndex(index);
    }

    /**
     * ON_OFF maps true to ACTIVE and false to INACTIVE, A_B maps true to GREEN and false to RED,
     * and any other kind yields NONE whatever the value.
     */
    protected final RelayState stateForValue(boolean value) {
        RelayState route;
        RelayKind info = getType();
        switch (info) {
        case ON_OFF:
            route = value ? RelayState.ACTIVE : RelayState.INACTIVE;
            break;

        case A_B:
            route = value ? RelayState.GREEN : RelayState.RED;
            break;

        default:
            route = RelayState.NONE;
            break;
        }
        return route;
    }

    @Override
    protected State toState(boolean value) {
        return stateForValue(value);
    }

    @Override
    public RouteCategory getRouteInfo() {
        return getRelayTypeValue();
    }

    @Override
    public State getPartAt(int index) {
        return relayForIndex(index);
    }

    @Override
    public State getSecondState() {
        return getSecondState2();
    }

    @Override
    public State getFirstState() {
        return getFirstState2();
    }

    @Override
    public DeviceCategory getCategory() {
        return getRelayTypeValue();
    }
}
