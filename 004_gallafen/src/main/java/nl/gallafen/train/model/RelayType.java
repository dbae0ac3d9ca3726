/*
 * Lists the relay types, each with a label, a light colour and the ordered signal states it cycles
 * through. of maps a RelayKind by name, and next steps through the states forwards or backwards
 * with wrap-around. NONE has no states and is the only type for which isConfigured is false.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.Messages;

public enum RelayType implements AccessoryKind, RelayConfig {

    NONE("None", AccessoryColor.BOTH),

    ON_OFF(Messages.getMessage("relay.type.onoff"), AccessoryColor.GREEN, SignalState.INACTIVE, SignalState.ACTIVE),

    A_B(Messages.getMessage("relay.type.ab"), AccessoryColor.BOTH, SignalState.GREEN, SignalState.RED);

    private final String label;
    private final AccessoryColor lights;
    private final ImmutableList states;

    private RelayType(String label, AccessoryColor lights, SignalState... states) {
        this.label = label;
        this.lights = lights;
        this.states = ImmutableList.ofArray(states);
    }

    /**
     * The relay type of the same name as the relay kind; null gives NONE.
     */
    public static RelayType of(RelayKind kind) {
        // valueOf throws IllegalArgumentException when the kind's name matches no constant here,
        // so each RelayKind name needs a constant of the same name.
        return kind != null ? valueOf(kind.name()) : NONE;
    }

    public boolean isConfigured() {
        return this != NONE;
    }

    public String getLabel() {
        return label;
    }

    public AccessoryColor getLights() {
        return lights;
    }

    public ItemType getType() {
        return ItemType.RELAY;
    }

    public Class getStateClass() {
        return SignalState.class;
    }

    public TransitionTable getMapping() {
        return null;
    }

    public ImmutableList getStates() {
        return states;
    }

    public boolean isOnOff() {
        return this == ON_OFF;
    }

    public boolean isAB() {
        return this == A_B;
    }

    /**
     * Example for ON_OFF, whose states are INACTIVE then ACTIVE: next(ACTIVE, false) gives (1 + 1)
     * % 2 = 0, which is INACTIVE. A state not in the list, such as NONE, starts at the first
     * state, or at the last when going backward.
     */
    public SignalState next(SignalState current, boolean backward) {
        int count = states.size();
        int idx = states.indexOf(current);
        int next;
        if(idx < 0) {
            next = backward? count - 1: 0;
        }
        else if(backward) {
            // Adding count before the modulo keeps the index non-negative: idx 0 with count 2
            // gives (0 - 1 + 2) % 2 = 1.
            next = (idx - 1 + count) % count;
        }
        else {
            next = (idx + 1) % count;
        }
        return (SignalState)states.get(next);
    }

    @Override
    public String toString() {
        return label;
    }
}
