package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Type of a relay: an ON_OFF relay switches between INACTIVE and ACTIVE, an A_B relay between
 * GREEN and RED. NONE has no states. Each state is mapped to its position in the list.
 */
public enum RelayKind implements RouteCategory {
    NONE(Messages.get("accessory.state.none")),
    ON_OFF(Messages.get("relay.type.onoff"), RelayState.INACTIVE, RelayState.ACTIVE),
    A_B(Messages.get("relay.type.ab"), RelayState.GREEN, RelayState.RED);

    private final String label;
    private final ImmutableList states;
    private final StateMapping mapping;

    RelayKind(String label, RelayState... values) {
        this.label = label;
        this.states = ImmutableList.copyOf(values);
        this.mapping = StateMapping.create(ElementType.RELAY,
                ImmutableList.generate(values.length, (int index) -> new PortEntry(values[index], index)));
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isOnOff() {
        return this == ON_OFF;
    }

    public boolean isAB() {
        return this == A_B;
    }

    /**
     * The sides a relay element of this kind can be connected with: none, each side of its
     * states, and all of them; NONE has none but NONE.
     */
    public ImmutableList getAvailableSides() {
        switch (this) {
        case ON_OFF:
            return ImmutableList.of(ConnectionSides.NONE, ConnectionSides.INACTIVE, ConnectionSides.ACTIVE, ConnectionSides.ALL);
        case A_B:
            return ImmutableList.of(ConnectionSides.NONE, ConnectionSides.GREEN, ConnectionSides.RED, ConnectionSides.ALL);
        default:
            return ImmutableList.of(ConnectionSides.NONE);
        }
    }

    @Override
    public ElementType getElementType() {
        return ElementType.RELAY;
    }

    @Override
    public Class getValueClass() {
        return RelayState.class;
    }

    @Override
    public ImmutableList getStates() {
        return this.states;
    }

    @Override
    public StateMapping getForward() {
        return this.mapping;
    }

    /**
     * Relays have no alternate mapping, so callers must handle null.
     */
    @Override
    public StateMapping getBackward() {
        return null;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
