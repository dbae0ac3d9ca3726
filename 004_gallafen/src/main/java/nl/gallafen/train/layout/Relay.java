/*
 * Models a relay accessory whose initial state, relay type and connected direction live in the
 * inherited property store, with states taken from SignalState. Property change notices are fed
 * into setValue, where a relay-type change first brings the initial and current states into the
 * type's state list. findSegment turns a state into a route chain for the relay's address.
 * requestState maps an accessory number and direction back to a state using the same two-way and
 * one-way rules.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackSection;

/**
 * Contains the state and direction of a relay.
 */
public class Relay extends Accessory implements TrackSection
{
	public Relay(String name, String description, SignalState initialState, RelayType type)
	{
		super(name, description, initialState, AccessoryType.DEFAULT);
		
		putProperty(ObjectProperty.INITIAL_STATE, initialState);
		putProperty(ObjectProperty.RELAY_TYPE, type);
		// The connected direction starts as the relay type's lights value and is read back as an
		// AccessoryColor by getDirection.
		putProperty(ObjectProperty.CONNECTED_STATE, type.getLights());
	}
	
	public ItemType getAspect()
	{
		return ItemType.RELAY;
	}

	public Class getType()
	{
		return SignalState.class;
	}

	public RelayType getSignal()
	{
		return getTypedProperty(ObjectProperty.RELAY_TYPE, RelayType.class);
	}
	
	public void setSignal(RelayType signal)
	{
		applyProperty(ObjectProperty.RELAY_TYPE, signal);
	}

	public final AccessoryColor getDirection()
	{
		return getTypedProperty(ObjectProperty.CONNECTED_STATE, AccessoryColor.class);
	}
	
	public final void setDirection(AccessoryColor direction)
	{
		applyProperty(ObjectProperty.CONNECTED_STATE, direction);
	}
	
	@Override
	protected void setValue(ObjectProperty property, Object value)
	{
		// updateStates runs before super.setValue stores the new type.
		if(property == ObjectProperty.RELAY_TYPE)
			updateStates((RelayType)value);
		
		super.setValue(property, value);
	}

	private void updateStates(RelayType type)
	{
		ImmutableList states = getSignal().getStates();
		
		// A stored initial state outside the list is overwritten with the first entry through
		// setValue.
		if(!states.contains(getInitialState()))
			setValue((Property)ObjectProperty.INITIAL_STATE, states.get(0));

		// The current state goes through applyState rather than a plain store.
		if(!states.contains(getAccessoryState()))
			applyState((State)states.get(0));
	}

	public RouteChain findSegment(State state)
	{
		RouteChain result;
		Address address = getPosition();

		// An address that is not one-way gives no route chain, so callers receive null.
		if(!address.isOneWay())
			return null;
		
		AccessoryColor direction = getDirection();
		
		// Example: when the direction isBoth, GREEN or ACTIVE give a GREEN chain and any other
		// state a RED one. With a single direction, ACTIVE gives that direction and any other
		// state gives direction.opposite().
		if(direction.isBoth())
		{
			if(state == SignalState.GREEN || state == SignalState.ACTIVE)
				result = RouteChain.ofWithDirection(address.getNumber(), AccessoryColor.GREEN);
			else
				result = RouteChain.ofWithDirection(address.getNumber(), AccessoryColor.RED);
		}
		else if(state == SignalState.ACTIVE)
			result = RouteChain.ofWithDirection(address.getNumber(), direction);
		else
			result = RouteChain.ofWithDirection(address.getNumber(), direction.opposite());

		return result;
	}

	public State requestState(int accessoryId, AccessoryColor direction, boolean relocate)
	{
		State result = AccessoryState2.NO;
		
		Address position = getPosition();
		
		// A request for a different accessory number answers NO.
		if(position.getNumber() != accessoryId)
			return result;

		AccessoryColor needle = getDirection();
		
		// Here a direction other than GREEN or RED leaves the result as NO.
		if(needle.isBoth())
		{
			if(direction == AccessoryColor.GREEN)
				result = SignalState.GREEN;
			else if(direction == AccessoryColor.RED)
				result = SignalState.RED;
		}
		else
		{
			// This mirrors findSegment: matching the stored direction reports ACTIVE, and anything
			// else reports INACTIVE.
			if(needle == direction)
				result = SignalState.ACTIVE;
			else
				result = SignalState.INACTIVE;
		}
		
		return result;
	}

	public SignalState getAspectFor(int code)
	{
		return SignalState.fromCode(code);
	}

	public State stateOf(int code)
	{
		return getAspectFor(code);
	}

	@Override
	protected void notifyPropertyChanged(Property property, Object value)
	{
		// Each property change notice is routed through setValue, so a relay-type change also
		// passes through updateStates.
		setValue((ObjectProperty)property, value);
	}
}
