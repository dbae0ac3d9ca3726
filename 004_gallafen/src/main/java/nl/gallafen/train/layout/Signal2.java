package nl.gallafen.train.layout;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;

/**
 * Defines a signal whose states and blink rate are given by its signal type.
 */
public final class Signal2 extends MappedAccessory implements SpeedControl
{
	public Signal2(String name, String description, SignalRules state, SymbolKind type)
	{
		super(name, description, state, type.getMapping());
		
		putProperty(ObjectProperty.SIGNAL_TYPE, type);
		// The blink rate starts from the type's blinking rate. After that, setSpeed can change it
		// on its own.
		setInt2(ObjectProperty.BLINK_RATE, type.getBlinking().getRate());
	}
	
	public ItemType getAspect()
	{
		return ItemType.SIGNAL;
	}

	public Class getType()
	{
		return SignalRules.class;
	}

	public SymbolKind getSymbolKind()
	{
		return getTypedProperty(ObjectProperty.SIGNAL_TYPE, SymbolKind.class);
	}

	@Override
	public SymbolKind getSignalType()
	{
		return getSymbolKind();
	}
	
	public void setRoute(SymbolKind type)
	{
		applyProperty(ObjectProperty.SIGNAL_TYPE, type);
	}
	
	public int getSpeed()
	{
		return getIntValue(ObjectProperty.BLINK_RATE);
	}
	
	public void setSpeed(int value)
	{
		putInt(ObjectProperty.BLINK_RATE, value);
	}

	@Override
	protected void setValue(ObjectProperty property, Object value)
	{
		// On a type change, the initial and current states are remapped through the new type's
		// mapping, matched by ordinal. This happens before super.setValue stores the property, so
		// getSymbolKind reads the type still stored at that point.
		if(property == ObjectProperty.SIGNAL_TYPE)
		{
			SymbolKind type = getSymbolKind();
			TransitionTable mapping = type.getMapping();
			
			SignalRules newInitial = type.getState(getInitialState().getCode(), mapping);
			SignalRules newDirection = type.getState(getAccessoryState().getCode(), mapping);
			
			// The initial state and the mapping are stored through setValue. The current state
			// goes through applyState instead.
			setValue((Property)ObjectProperty.INITIAL_STATE, newInitial);
			setValue((Property)ObjectProperty.STATE_MAPPING, mapping);
			applyState(newDirection);
		}
		
		super.setValue(property, value);
	}

	public State stateOf(int actualState)
	{
		// Converts a raw state through the current type and the direction given by getDirection.
		return getSymbolKind().getState(actualState, getStateMapping());
	}

	@Override
	protected void notifyPropertyChanged(Property property, Object value)
	{
		setValue((ObjectProperty)property, value);
	}
}
