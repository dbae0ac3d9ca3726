/*
 * Models an accessory whose state is an AccessoryColor. It stores its address as a single-element
 * RouteChain under the ADDRESS property and its control interface under INTERFACE. Index lookups
 * convert through AccessoryColor.fromCode, and state requests return the active mode unchanged.
 * Segment lookup returns the stored chain only when the chain's head address is one-way and
 * matches the requested state.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.State;

public class KeyAccessory extends Accessory {

	public KeyAccessory(RouteListener2 listener, int pos, AccessoryColor value) {
		// The short form builds its address from the position and state, uses the default output type
		// and has no control interface.
		this(listener, Address.of(pos, value), AccessoryType.DEFAULT, null);
	}

	public KeyAccessory(RouteListener2 listener, Address address, AccessoryType output, Slot slot) {
		// The accessory's direction is taken from the address itself.
		super("", "KeyAccessory", address.getDirection(), output);
		putProperty(ObjectProperty.ADDRESS, RouteChain.of(address));
		putProperty(ObjectProperty.INTERFACE, slot);
		setListener(listener);
	}

	@Override
	public ItemType getAspect() {
		return ItemType.UNKNOWN;
	}

	@Override
	public Class getType() {
		return AccessoryColor.class;
	}

	public AccessoryColor toAccessoryMode(State state) {
		// A state that is not an AccessoryColor maps to BOTH instead of failing.
		return (state instanceof AccessoryColor)
			? (AccessoryColor) state
			: AccessoryColor.BOTH;
	}

	@Override
	public RouteChain findSegment(State state) {
		RouteChain normal = getSegment();
		if(normal == null)
			return null;
		Address head = normal.getHead();
		// A head that is not one-way yields no segment for any state. A one-way head yields the
		// chain only for the state equal to its direction, so asking for the opposite state
		// returns null.
		if(head.isOneWay()) {
			return (head.getDirection() == state)
				? normal
				: null;
		} else {
			return null;
		}
	}

	/**
	 * Neither the previous index nor the active flag affects the result. The requested mode is
	 * returned as given.
	 */
	public AccessoryColor chooseMode(int old, AccessoryColor activeMode, boolean activeState) {
		return activeMode;
	}

	public AccessoryColor fromIndex(int index) {
		return AccessoryColor.fromCode(index);
	}

	@Override
	public String toString() {
		return "Key accessory: " + getPosition();
	}

	/**
	 * Index-to-state mapping goes through fromIndex, so the codes are those of
	 * AccessoryColor.fromCode.
	 */
	@Override
	public State stateOf(int index) {
		return fromIndex(index);
	}

	@Override
	public State requestState(int index, AccessoryColor activeMode, boolean activeState) {
		return chooseMode(index, activeMode, activeState);
	}
}
