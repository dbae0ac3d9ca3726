/*
 * Enumerates accessory and relay states, each with an integer code and a label looked up from
 * messages when the enum is loaded. fromCode maps codes 1 to 4 back to their states and every
 * other code to NONE, so ALL never comes back from a code.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum SignalState implements State, SignalBody, PartVariant, Value {

    NONE(0, Messages.getMessage("accessory.state.none")),

    GREEN(1, Messages.getMessage("accessory.state.green")),
    RED(2, Messages.getMessage("accessory.state.red")),

    /**
     * INACTIVE has code 4 and ACTIVE has code 3, the reverse of declaration order, so ordinals and
     * codes cannot be used interchangeably.
     */
    INACTIVE(4, Messages.getMessage("relay.state.inactive")),
    ACTIVE(3, Messages.getMessage("relay.state.active")),

    ALL(-2, "All");

    public static SignalState fromCode(int code) {
        switch(code) {
        case 1:
            return GREEN;

        case 2:
            return RED;

        case 3:
            return ACTIVE;

        case 4:
            return INACTIVE;

        default:
            return NONE;
        }
    }

    private final int code;
    private final String label;

    SignalState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Every state reports RELAY, green and red included.
     */
    public ElementType getElementType() {
        return ElementType.RELAY;
    }

    /**
     * ALL counts as set too, since only NONE is excluded.
     */
    public boolean isSet() {
        return this != NONE;
    }

    /**
     * Inverse of isSet: only NONE has no state.
     */
    public boolean isNone() {
        return this == NONE;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isRed() {
        return this == RED;
    }

    public boolean isGreen() {
        return this == GREEN;
    }

    public boolean isActive() {
        return this == ACTIVE;
    }

    /**
     * Whether this state switches a light or relay on: green, or an active relay.
     */
    public boolean isOn() {
        return this == GREEN || this == ACTIVE;
    }

    /**
     * Whether this state stops trains: red, or an inactive relay.
     */
    public boolean isStop() {
        return this == RED || this == INACTIVE;
    }
}
