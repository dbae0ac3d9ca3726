/*
 * A decoupler accessory whose state is one of the DecouplerState values, starting at NONE.
 * requestState maps a requested position to DECOUPLE, NONE or BooleanState.NO. setRequestedState
 * hands the state to the controller, which must be a RouteListener2, or applies it through isState
 * when no controller is set. isState turns a repeated DECOUPLE into NONE.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.State;

public class DecouplerFunction extends Accessory implements LayoutItem {

    public DecouplerFunction(String name, String description) {
        super(name, description, DecouplerState.NONE, AccessoryType.DEFAULT);
    }

    public ItemType getAspect() {
        return ItemType.DECOUPLER;
    }

    public Class getType() {
        return DecouplerState.class;
    }

    public final AccessoryColor getAccessoryState() {
        // The color comes from the current position's direction, and getType3 returns the same
        // value.
        return getPosition().getDirection();
    }

    public final AccessoryColor getType3() {
        return getAccessoryState();
    }

    /**
     * Returns the segment only while its head is one-way, otherwise null.
     */
    public RouteChain findSegment(State state) {
        RouteChain blockpath = getSegment();
        if (blockpath == null) {
            return null;
        }
        return blockpath.getHead().isOneWay() ? blockpath : null;
    }

    /**
     * Example: when the position matches code i and the color, flag true gives DECOUPLE and false
     * gives NONE. Any mismatch gives BooleanState.NO, whatever the flag.
     */
    public State requestState(int i, AccessoryColor accessorystate, boolean flag) {
        if (getPosition().matches(i, accessorystate)) {
            return flag ? (State) DecouplerState.DECOUPLE : DecouplerState.NONE;
        } else {
            return BooleanState.NO;
        }
    }

    public DecouplerState getDecoupleType(int i) {
        return DecouplerState.fromCode(i);
    }

    /**
     * Without a handler the state is applied directly. DECOUPLE_NO_DELAY is sent with switch time 0,
     * the no-state value goes through a position change, and the rest use this item's switch time.
     */
    @Override
    public void setRequestedState(State state) {
        // The cast needs the controller to be a RouteListener2 or null; any other type throws
        // ClassCastException.
        RouteListener2 handler = (RouteListener2)controller;
        if (handler == null) {
            isState(state);
        } else if (state == DecouplerState.DECOUPLE_NO_DELAY) {
            handler.onPosition(this, state, 0);
        } else if (state.isNone()) {
            handler.onPositionChange(this, state);
        } else {
            handler.onPosition(this, state, getSwitchTime());
        }
    }

    @Override
    public boolean isState(State state) {
        // Requesting DECOUPLE while already decoupling resets to NONE
        if (state == DecouplerState.DECOUPLE && getTargetState() == state) {
            return super.isState(DecouplerState.NONE);
        } else {
            return super.isState(state);
        }
    }

    @Override
    public String toString() {
        String name = getName2();
        String description = getDescription();
        // The initial capacity covers name, description and a few separator characters; the
        // builder grows if the chain text is longer. Output is the chain text, " : ", the name,
        // then " / " and the description only when the description is non-empty.
        StringBuilder stringbuilder = new StringBuilder(10 + name.length() + description.length());
        appendChain(stringbuilder, getSegment());
        stringbuilder.append(" : ");
        stringbuilder.append(name);
        if (description.length() > 0) {
            stringbuilder.append(" / ");
            stringbuilder.append(description);
        }
        return stringbuilder.toString();
    }

    public State stateOf(int i) {
        // Same as getDecoupleType, returned as a State.
        return (State)getDecoupleType(i);
    }
}
